package com.midero.chat.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Not yet joined: the chat screen its callers start by class; the chat screens' issue completes it.
 */
public class GroupChatAdvancedActivity extends AppCompatActivity
{
}
