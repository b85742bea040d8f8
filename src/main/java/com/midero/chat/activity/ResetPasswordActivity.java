package com.midero.chat.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen to reset the account password, opened from the More tab.
 */
public class ResetPasswordActivity extends AppCompatActivity {
}
