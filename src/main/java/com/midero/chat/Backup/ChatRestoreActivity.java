package com.midero.chat.Backup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Not yet joined: the screen its callers start by class; the issue of its area completes it.
 */
public class ChatRestoreActivity extends AppCompatActivity
{
}
