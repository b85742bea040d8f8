/*
 * Runs a service in the foreground with an ongoing notification while a call lasts. start() passes
 * the title, text and type as intent extras, and onStartCommand builds the notification from the
 * title and text. stop() ends the service.
 */
package com.midero.chat.foregroundservices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

/**
 * Keeps the app in the foreground while a call runs, with a notification of the other party
 * ("title"), a line of text and the call type ("VIDEO" or "AUDIO").
 */
public class CallForegroundService extends Service {

    private static final String CHANNEL_ID = "midero_call_service";
    private static final int NOTIFICATION_ID = 102;

    public void start(Context context, String title, String text, String type) {
        // startForegroundService obliges the started service to call startForeground soon after,
        // which onStartCommand does on every start.
        ContextCompat.startForegroundService(context, new Intent(context, CallForegroundService.class)
                .putExtra("title", title).putExtra("text", text).putExtra("type", type));
    }

    public void stop(Context context) {
        context.stopService(new Intent(context, CallForegroundService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from Android 8.0; creating a channel whose id already
        // exists has no further effect, so repeating it on each start is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Calls", NotificationManager.IMPORTANCE_LOW));
        }
        // A later start reuses the fixed id, so it replaces the shown notification instead of
        // adding a second one.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_action_call)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("text"))
                .setOngoing(true)
                .build());
        // If the system kills the process, the service is not recreated on its own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
