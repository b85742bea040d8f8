/*
 * Posts and removes one ongoing call notification. show builds the channel and the notification
 * and keeps the NotificationManager, and dismiss cancels through that kept manager, so dismiss
 * does nothing on an instance whose show has not run.
 */
package com.midero.chat.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.midero.chat.R;

/**
 * The ongoing notification of a call; a tap brings back the call's screen.
 */
public class CallNotifier {

    /**
     * A channel apart from the chat one, at low importance, so the call's notification stays
     * quiet.
     */
    private static final String CHANNEL_ID = "midero_calls";
    /**
     * Differs from the ids AppUtils uses (3, 1001, 1004), so it never replaces their
     * notifications.
     */
    private static final int ID = 1003;

    private NotificationManager manager;

    public void show(Activity activity, String callId, String number) {
        manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, activity.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
        }
        // Reopens the calling activity's class; with single-top an instance already on top gets
        // the intent instead of a new one.
        Intent back = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        manager.notify(ID, new NotificationCompat.Builder(activity, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_action_call)
                .setContentTitle(activity.getString(R.string.app_name))
                .setContentText("Call with " + number)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(activity, 0, back,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    public void dismiss() {
        if (manager != null) {
            manager.cancel(ID);
        }
    }
}
