/*
 * Handles a missed call. It looks up the caller's contact name by number, falling back to the
 * number itself. It then sets the stored flag that Home reads to open on the call log, and posts
 * the notification under a fixed id.
 */
package com.midero.chat.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.midero.chat.R;
import com.midero.chat.utils.AppUtils;
import com.midero.chat.utils.PreferenceStore;

import sdk.core.manager.UserSession;

/**
 * A call that rang out unanswered (extras "number", "callid"): the missed-call notification. The
 * stored flag makes Home open on the call log.
 */
public class CSCallMissed extends BroadcastReceiver {

    /**
     * A fixed id, so each new missed call replaces the previous notification instead of stacking
     * another.
     */
    static final int NOTIFICATION_ID = 1005;

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra("number");
        String caller = number;
        Cursor contact = UserSession.findContactByNumber(number);
        // When no contact matches, caller keeps the raw number.
        if (contact.moveToFirst()) {
            caller = contact.getString(contact.getColumnIndexOrThrow("contact_name"));
        }
        // Closed whether or not a contact was found.
        contact.close();
        new PreferenceStore(context).putBoolean(context.getString(R.string.home_activity_intent_is_missed_call_notif), true);
        AppUtils.sendNotification(context, context.getString(R.string.call_missed_from, caller), number,
                context.getString(R.string.call_missed_title), "", NOTIFICATION_ID);
    }
}
