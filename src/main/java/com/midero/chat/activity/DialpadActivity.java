package com.midero.chat.activity;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The dial pad (extra "DialNumberFromAnotherApp": a number to dial). HomeScreenActivity writes the
 * registration status and the credit balance into these labels while the screen is open.
 */
public class DialpadActivity extends AppCompatActivity {

    public static TextView balanceText;
    public static TextView statusText;
}
