package com.midero.chat.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The support screen, opened from the More tab.
 */
public class SupportActivity extends AppCompatActivity {
}
