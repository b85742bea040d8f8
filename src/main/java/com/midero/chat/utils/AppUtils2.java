package com.midero.chat.utils;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.midero.chat.InappPurchase.PurchaseRecord;
import com.midero.chat.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Currency;

import app.core.HashUtil;

/**
 * Helpers the screens share: the credential hash, the app's typefaces (the platform's own faces,
 * the app ships no font files), the network state, phone numbers and contact photos.
 */
public class AppUtils2 {

    private static final String KEY_PURCHASE_RECORDS = "purchaseRecords";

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

    /** The purchases whose verification is still to be done, kept in the settings. */
    public static ArrayList<PurchaseRecord> loadPurchaseRecords(Context context) {
        String json = new PreferenceStore(context).getString(KEY_PURCHASE_RECORDS);
        ArrayList<PurchaseRecord> records = new Gson().fromJson(json, new TypeToken<ArrayList<PurchaseRecord>>() {
        }.getType());
        return records == null ? new ArrayList<>() : records;
    }

    public static void savePurchaseRecords(Context context, ArrayList<PurchaseRecord> records) {
        new PreferenceStore(context).putString(KEY_PURCHASE_RECORDS, new Gson().toJson(records));
    }

    /** The symbol of the currency chosen on the Currency screen ("currency"); none when none is chosen. */
    public static String currencySymbol(Context context, String none) {
        String code = new PreferenceStore(context).getString("currency");
        return code.isEmpty() ? none : Currency.getInstance(code).getSymbol();
    }
}
