package com.midero.chat.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.midero.chat.activity.GroupChatAdvancedActivity;
import com.midero.chat.utils.AppUtils;

import sdk.core.manager.UserSession;

/**
 * A group message (extras "groupid", "sender", "message") that the engine hands to the receiver
 * Home registers by name: shown as a notification under the group's name unless the group's chat
 * is on screen.
 */
public class CSGroupNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String groupId = intent.getStringExtra("groupid");
        if (GroupChatAdvancedActivity.isShowing(groupId)) {
            return;
        }
        Cursor group = UserSession.getGroupCursor("group_id", groupId);
        String title = group.moveToFirst() ? group.getString(group.getColumnIndexOrThrow("group_name")) : groupId;
        group.close();
        AppUtils.sendChatNotification(context, title, intent.getStringExtra("sendername") + ": " + intent.getStringExtra("message"),
                groupId, true);
    }
}
