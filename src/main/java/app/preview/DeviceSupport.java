/*
 * Decides once per process whether the device is supported, from its API level and manufacturer.
 * The answer is cached in static fields, so later calls return it without checking or logging
 * again.
 */
package app.preview;

import android.os.Build;

import com.zenrovio.mojitokcore.MJTLogger;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceSupport {
    public static volatile boolean checked;
    /**
     * This starts true and is only ever set to false. Later calls return it once checked is set.
     */
    public static boolean supported = true;

    public static final boolean isDeviceSupported() {
        if (checked) {
            return supported;
        }
        String manufacturer = Build.MANUFACTURER;
        MJTLogger.instance.info("isDeviceSupported: \nAcme Device Info =>\nmanufacturer=[" + Build.MANUFACTURER + "]\nmodel=[" + Build.MODEL + "]\nversion=[" + Build.VERSION.SDK_INT + "]");
        // Examples: API 19 on any device gives false. API 21 with exactly the compared
        // manufacturer string gives false, and API 22 from that maker gives true. areEqual is
        // case-sensitive, so the same name in a different case counts as supported.
        checked = true;
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 21, and API 21 on samsung devices, are not supported
        if (sdkInt >= 21) {
            if (sdkInt == 21) {
                if (Intrinsics.areEqual(manufacturer, "samsung")) {
                    MJTLogger.instance.error("isDeviceSupported: Unsupported Device");
                    supported = false;
                    return false;
                }
            }
            MJTLogger.instance.info("isDeviceSupported: Supported Device");
            return true;
        }
        MJTLogger.instance.error("isDeviceSupported: Unsupported Device");
        supported = false;
        return false;
    }
}
