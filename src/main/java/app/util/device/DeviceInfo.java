package app.util.device;

import android.os.Build;

/**
 * The device as the chat server is told of it at login.
 */
public class DeviceInfo {

    public static String getDeviceDetails() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
