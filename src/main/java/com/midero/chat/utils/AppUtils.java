package com.midero.chat.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.ContactsContract;

import androidx.core.app.NotificationCompat;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.midero.chat.R;
import com.midero.chat.activity.HomeScreenActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Currency;

import app.core.HashUtil;

/**
 * The app's notifications, and the helpers the screens share: the credential hash, the app's
 * typefaces (the platform's own faces, the app ships no font files), the network state, phone
 * numbers and contact photos. The pending purchase records are AppUtils2's.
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

    /** The hash the HTTP API takes in place of a password. */
    public static String hash(String text) throws Exception {
        return HashUtil.hash(text);
    }

    /** The signature of the backup requests: the same hash. */
    public static String createSignature(String text) throws Exception {
        return hash(text);
    }

    /** Makes context the one the static helpers use. */
    public static void initialize(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }

    /** The faces are the platform's own: there is nothing to load. */
    public static void loadFonts(Context context) {
    }

    public static Typeface getTitleTypeface(Context context) {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    public static Typeface getBodyTypeface(Context context) {
        return Typeface.SANS_SERIF;
    }

    public static Typeface getSecondaryTypeface(Context context) {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
    }

    public static Typeface getVersionTypeface(Context context) {
        return Typeface.MONOSPACE;
    }

    /** The face of the glyph strings (icon_* and the like). */
    public static Typeface getIconTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    /** The face of the back-arrow glyphs. */
    public static Typeface getArrowTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface getTypeface(Context context) {
        return Typeface.SANS_SERIF;
    }

    public static Typeface getRegularTypeface(Context context) {
        return Typeface.SANS_SERIF;
    }

    public static Typeface getTextTypeface(Context context) {
        return Typeface.SANS_SERIF;
    }

    public static Typeface getContentTypeface(Context context) {
        return Typeface.SANS_SERIF;
    }

    public static Typeface getListItemTypeface(Context context) {
        return Typeface.SANS_SERIF;
    }

    public static Typeface getAppTypeface(Context context) {
        return Typeface.SANS_SERIF;
    }

    public static Typeface getNameTypeface(Context context) {
        return Typeface.SANS_SERIF;
    }

    public static Typeface getBoldTypeface(Context context) {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    public static Typeface getHeaderTypeface(Context context) {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    public static Typeface getButtonTypeface(Context context) {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    public static Typeface getLabelTypeface(Context context) {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    public static Typeface getNumberTypeface(Context context) {
        return Typeface.MONOSPACE;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The number in international form, for example "+44 20 7946 0000"; as given when it does not parse. */
    public static String formatNumber(String number) {
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            return util.format(util.parse(number, ""), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            return number;
        }
    }

    /** The phone-book photo of the contact, null when it has none. */
    public static Bitmap loadContactPhoto(Context context, long contactId) {
        try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId))) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The avatar drawn for a contact without a photo. */
    public static int defaultAvatarRes(int position) {
        return R.drawable.ic_contact_avatar;
    }

    /** The pattern of the time stamp in the names of the pictures the app takes. */
    public static String getDateFormatPattern(Context context) {
        return "yyyyMMdd_HHmmss";
    }

    public static boolean hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    /** The symbol of the currency chosen on the Currency screen ("currency"); none when none is chosen. */
    public static String currencySymbol(Context context, String none) {
        String code = new PreferenceStore(context).getString("currency");
        return code.isEmpty() ? none : Currency.getInstance(code).getSymbol();
    }
}
