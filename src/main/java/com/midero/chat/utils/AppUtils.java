package com.midero.chat.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.midero.chat.R;
import com.midero.chat.activity.HomeScreenActivity;

/**
 * The app's notifications; the typeface helpers are AppUtils2's.
 */
public class AppUtils extends AppUtils2 {

    /** The id of the notification of a new promotional message. */
    public static final int PROMOTION_NOTIFICATION_ID = 3;

    private static final String CHANNEL_ID = "midero_chat";
    private static final int INCOMING_CALL_ID = 1001;
    private static final int SECOND_CALL_ID = 1004;

    private static NotificationManager channel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH));
        }
        return manager;
    }

    private static PendingIntent callAction(Context context, String operation, int requestCode) {
        Intent intent = new Intent("NotificationHandleReceiver").setPackage(context.getPackageName())
                .putExtra("operationToPerform", operation);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Shows the ringing call with Answer and End buttons, which send the in-app broadcast
     * "NotificationHandleReceiver" with "operationToPerform" AnswerCall or EndCall. Returns the
     * notification's id.
     */
    public static int showIncomingCallNotification(Context context, String caller, String title, boolean secondCall) {
        int id = secondCall ? SECOND_CALL_ID : INCOMING_CALL_ID;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle(title)
                .setContentText(caller)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .addAction(0, "Answer", callAction(context, "AnswerCall", id * 2))
                .addAction(0, "End", callAction(context, "EndCall", id * 2 + 1));
        channel(context).notify(id, builder.build());
        return id;
    }

    /**
     * Shows message under title (the app's name when empty); a tap opens the app with the extra
     * "number".
     */
    public static void sendNotification(Context context, String message, String number, String title, String summary,
                                        int notificationId) {
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title.isEmpty() ? context.getString(R.string.app_name) : title)
                .setContentText(message)
                .setAutoCancel(true);
        if (!summary.isEmpty()) {
            builder.setSubText(summary);
        }
        if (open != null) {
            open.putExtra("number", number);
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        channel(context).notify(notificationId, builder.build());
    }

    /** Shows a promotional message; a tap opens the app on the promotions (extra "PromotionalNotification"). */
    public static void sendPromotionNotification(Context context, String message) {
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.promotional_title))
                .setContentText(message)
                .setAutoCancel(true);
        if (open != null) {
            open.putExtra("PromotionalNotification", "PromotionalNotification");
            builder.setContentIntent(PendingIntent.getActivity(context, PROMOTION_NOTIFICATION_ID, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        channel(context).notify(PROMOTION_NOTIFICATION_ID, builder.build());
    }

    /** The promotions are on screen: their notification goes. */
    public static void refreshPromotionState(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(PROMOTION_NOTIFICATION_ID);
    }

    /**
     * Shows a chat message from sender (a number, or a group id with group) under title; a tap
     * opens Home with the extras "Notification", "Sender" and IS_GROUP, and Home opens the chat.
     */
    public static void sendChatNotification(Context context, String title, String message, String sender, boolean group) {
        Intent open = new Intent(context, HomeScreenActivity.class).putExtra("Notification", message)
                .putExtra("Sender", sender).putExtra("IS_GROUP", group)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, sender.hashCode(), open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        channel(context).notify(sender, 0, builder.build());
    }

    /** The chat with sender is on screen: its notification goes. */
    public static void cancelChatNotification(Context context, String sender) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(sender, 0);
    }
}
