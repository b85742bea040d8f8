package com.midero.chat.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen to change the currency prices are shown in, opened from the More tab.
 */
public class CurrencyActivity extends AppCompatActivity {
}
