/*
 * Writes to android.util.Log through one shared instance. It also holds call counters, call ids
 * and login and SIP fields as plain static fields, which screens read and write directly with no
 * locking.
 */
package com.midero.chat.utils;

import android.util.Log;

/**
 * The app's log and the call and login state that the screens share.
 */
public class AppLogger {

    public static final AppLogger logger = new AppLogger();

    /**
     * The tag used by info(message) and error(message).
     */
    private static final String TAG = "midero";

    public static int retryCount = 0;
    public static int inCallCount = 0;
    public static int activeCallCount = 0;
    public static int callCounter = 0;
    public static int activeCalls = 0;
    public static int callState = 0;
    public static String pendingCallId = "";
    public static String currentCallId = "";
    public static String callerNumber = "";
    public static String phoneNumber = "";
    public static String password = "";
    public static String loginId = "";
    public static String loginPassword = "";
    public static String sipUsername = "";
    public static String sipPassword = "";
    public static String sipServer = "";
    public static int sipPort = 0;

    public void info(String message) {
        Log.i(TAG, message);
    }

    /**
     * Logs under the caller's tag instead of the shared one.
     */
    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    public void error(String message) {
        Log.e(TAG, message);
    }
}
