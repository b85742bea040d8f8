package com.midero.chat.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midero.chat.activity.GroupChatAdvancedActivity;
import com.midero.chat.utils.AppUtils;

import app.database.ChatDatabase;

/**
 * A one-to-one message (extras "sender", "message") that the engine hands to the receiver Home
 * registers by name: shown as a notification unless its chat is on screen.
 */
public class ChatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String sender = intent.getStringExtra("sender");
        if (GroupChatAdvancedActivity.isShowing(sender)) {
            return;
        }
        String name = ChatDatabase.getContactName(sender);
        AppUtils.sendChatNotification(context, name.equals("Unknown") ? sender : name, intent.getStringExtra("message"), sender, false);
    }
}
