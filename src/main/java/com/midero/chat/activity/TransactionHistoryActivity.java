package com.midero.chat.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The account's transaction history, opened from the More tab.
 */
public class TransactionHistoryActivity extends AppCompatActivity {
}
