package com.midero.chat.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Not yet joined: the screen its callers start by class; the issue of its area completes it.
 */
public class MoreSettingsActivity extends AppCompatActivity
{
}
