package com.midero.chat.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The notification settings screen, opened from the More tab.
 */
public class NotificationsActivity extends AppCompatActivity {
}
