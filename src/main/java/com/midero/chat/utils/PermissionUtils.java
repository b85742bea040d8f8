/*
 * Holds the permissions the app requests at start and checks whether all of a given set are
 * granted. STORAGE picks its entries once, when the class loads, and PERMISSIONS appends them to
 * four fixed ones through withStorage; the single checks all go through hasPermissions.
 */
package com.midero.chat.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

/**
 * The runtime permissions the app asks for at start, and checks of single ones.
 */
public class PermissionUtils {

    /** Picture and video access: READ_MEDIA_IMAGES and READ_MEDIA_VIDEO from SDK 33, else READ_EXTERNAL_STORAGE. */
    public static final String[] STORAGE = Build.VERSION.SDK_INT >= 33
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Must stay below STORAGE: static fields initialize in order, and withStorage reads STORAGE.
     * Five entries below SDK 33, six from it.
     */
    public static final String[] PERMISSIONS = withStorage(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

    /**
     * The answer reaches the activity's onRequestPermissionsResult with this code.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * True only if every entry is granted; it stops at the first that is not, and an empty array
     * gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }

    public static boolean isContactPermissionGranted(Context context) {
        return hasPermissions(context, new String[]{Manifest.permission.READ_CONTACTS});
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermissions(context, STORAGE);
    }

    /** These permissions and then the storage ones. */
    public static String[] withStorage(String... permissions) {
        // Example: one permission below SDK 33 gives an array of two, whose last slot copyOf
        // leaves null until arraycopy puts READ_EXTERNAL_STORAGE there.
        String[] all = Arrays.copyOf(permissions, permissions.length + STORAGE.length);
        System.arraycopy(STORAGE, 0, all, permissions.length, STORAGE.length);
        return all;
    }

    public static boolean hasCameraPermission(Context context) {
        return hasPermissions(context, new String[]{Manifest.permission.CAMERA});
    }
}
