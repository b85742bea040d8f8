package com.midero.chat.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * What a tap on the chat backup's notification opens (extra "from" = "chatbackupnotification"):
 * nothing to show, so it closes and leaves the app as it was.
 */
public class EmptyActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        finish();
    }
}
