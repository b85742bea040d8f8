/*
 * Runs a foreground service that keeps a low-importance chat backup notification on screen.
 * onStartCommand reads the "title" and "description" extras from the start intent, makes sure the
 * notification channel exists, and passes them to buildNotification. buildNotification replaces
 * the title with a stored contact name when the session's contact lookup finds a row. The
 * notification is then posted through startForeground under a fixed id, and binding returns an
 * empty binder.
 */
package com.midero.chat.foregroundservices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.midero.chat.R;
import com.midero.chat.activity.EmptyActivity;
import com.midero.chat.utils.AppLogger;

import sdk.core.manager.UserSession;

public class ForeGroundChatBackupService extends Service {

    CharSequence channelName = "softalk";
    String channelDescription = "";
    /**
     * The same id is used on every start, so a later start replaces the shown notification rather
     * than adding a second one.
     */
    int notificationId = 101;
    private final IBinder binder = new ChatBackupBinder();

    /**
     * Has no members, so a bound client gets only the connection and no methods to call.
     */
    public class ChatBackupBinder extends Binder {

    }

    private void createChannel(Context context) {
        try {

            // Notification channels exist only from Android O; older versions ignore the channel
            // id given to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                // This id must match the one passed to the builder below, or the notification has
                // no channel on Android O and later.
                NotificationChannel notificationChannel = new NotificationChannel("softalk_Channel", channelName, importance);
                notificationChannel.setDescription(channelDescription);
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(notificationChannel);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Notification buildNotification(Context mContext, String messageId, String body) {
        try {

            AppLogger.logger.info("ForeGroundChatService", "build chat Notification");

            AppLogger.logger.info("ForeGroundChatService", "build chat Notification title:" + messageId);
            AppLogger.logger.info("ForeGroundChatService", "build chat Notification description:" + body);

            createChannel(mContext);

            String title = messageId;
            String description = body;

            // Show the contact's name instead of the raw id when one is stored
            Cursor c = UserSession.findContactByNumber(title);

            // Only the first matching row is used; on an empty cursor the raw id stays as the
            // title.
            if (c.getCount() > 0) {

                c.moveToNext();
                title = c.getString(c.getColumnIndexOrThrow("contact_name"));

            }

            c.close();

            Intent i = new Intent(mContext, EmptyActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("from", "chatbackupnotification");
            // A timestamp action makes each intent unequal to earlier ones, so every call yields
            // its own PendingIntent rather than a cached one.
            i.setAction(Long.toString(System.currentTimeMillis()));

            PendingIntent contentItent = PendingIntent.getActivity(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder b = new NotificationCompat.Builder(mContext, "softalk_Channel");

            b.setContentTitle(title);
            b.setContentText(description);
            b.setSmallIcon(R.mipmap.ic_launcher_midero);
            b.setContentIntent(contentItent);
            b.setAutoCancel(false);

            // From Lollipop the launcher icon set above is replaced by a transparent drawable
            // tinted with the theme colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                b.setSmallIcon(R.drawable.ic_notification_transaperent);
                b.setColor(mContext.getResources().getColor(R.color.theme_color));
            } else {
                b.setSmallIcon(R.mipmap.ic_launcher_midero);
            }

            return b.build();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building throws; the caller then receives null.
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logger.info("ForeGroundChatService", "ForeGroundChatService onDestroy called");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        try {
            createChannel(getApplicationContext());
            String title = intent.getStringExtra("title");
            String description = intent.getStringExtra("description");
            Notification notification = buildNotification(getApplicationContext(), title, description);
            // On Android O and later a service started with startForegroundService must call this
            // promptly or the system stops it.
            startForeground(notificationId, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tells the system not to recreate the service after killing it unless new start intents
        // are pending.
        return START_NOT_STICKY;
    }
}
