package com.midero.chat.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Incoming calls handed over by the call engine's receiver.
 */
public class CallUtils {

    /**
     * Opens the incoming-call screen with the engine's extras; with a call already in progress
     * it shows as a second call (extra "secondcall").
     */
    public static void handleCall(Context context, Intent intent, boolean callInProgress) {
        Intent screen = new Intent().setClassName(context, "com.midero.chat.activity.CallScreenActivity");
        if (intent.getExtras() != null) {
            screen.putExtras(intent.getExtras());
        }
        screen.putExtra("secondcall", callInProgress);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(screen);
    }
}
