package com.midero.chat.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.PreferenceStore;
import com.midero.chat.utils.CallUtils;

public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            AppLogger.logger.info("CallReceiver", "CallReceiver called "+AppLogger.callState);
            Log.i("CallReceiver", "onReceive: "+AppLogger.callState +" run "+new PreferenceStore(context).getBoolean("CallRunning"));
       // callState follows the stored flag, so a running call survives loss of the in-memory state
       // and an ended one no longer counts.
       AppLogger.callState = new PreferenceStore(context).getBoolean("CallRunning") ? 1 : 0;
            if (AppLogger.callState > 0) {
                CallUtils.handleCall(context, intent, true);
            }
            else { //handle calls
                CallUtils.handleCall(context, intent, false);
            }
            // Sent after either branch, but skipped if handleCall throws.
            context.sendBroadcast(new Intent("stopMediaPlayer"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
