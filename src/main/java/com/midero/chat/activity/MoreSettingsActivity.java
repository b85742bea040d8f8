/*
 * Binds each row of the settings layout to the screen it opens. The open method gives every row a
 * click listener that starts its class, and nothing else happens here.
 */
package com.midero.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.midero.chat.Backup.ChatBackUpActivity;
import com.midero.chat.R;

import app.ui.databinding.ActivitySettingsBinding;

/**
 * The settings Home's popup opens (activity_settings): privacy, theme, storage and data, chat
 * backup and the change of number.
 */
public class MoreSettingsActivity extends ThemeActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivitySettingsBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_settings);
        open(binding.privacyLayout, PrivacySettingsActivity.class);
        open(binding.themeLayout, ThemeSettingsActivity.class);
        open(binding.storageLayout, StorageAndDataActivity.class);
        open(binding.backupLayout, ChatBackUpActivity.class);
        open(binding.changeNumberLayout, NumberChangeActivity.class);
    }

    /**
     * Captures the target class in the listener, so each row keeps its own screen. Calling it
     * again for the same row replaces the earlier listener.
     */
    private void open(View row, final Class<?> screen)
    {
        row.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MoreSettingsActivity.this, screen));
            }
        });
    }
}
