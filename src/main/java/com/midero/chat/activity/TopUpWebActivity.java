package com.midero.chat.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The web top-up and send-money page (extras "amount" and "sendmoney"), opened from the More tab
 * and from SendMoneyActivity.
 */
public class TopUpWebActivity extends AppCompatActivity {
}
