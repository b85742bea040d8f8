package com.midero.chat.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Not yet joined: the shared-contact screen GroupChatAdapter starts by class; the chat extras complete it.
 */
public class ContactViewActivity extends AppCompatActivity
{
}
