package com.midero.chat.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The runtime permissions the app asks for at start, and checks of single ones.
 */
public class PermissionUtils {

    public static final String STORAGE = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    public static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, STORAGE};

    private static final int REQUEST_CODE = 100;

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
        return hasPermissions(context, new String[]{STORAGE});
    }

    public static boolean hasCameraPermission(Context context) {
        return hasPermissions(context, new String[]{Manifest.permission.CAMERA});
    }
}
