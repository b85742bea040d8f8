package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import app.network.ConnectionManager;

import sdk.core.manager.ChatApiClient;

import app.core.AppState;

/**
 *
 * This class is for auto-disconnect service
 */
public class MyReceiver extends BroadcastReceiver {
    public MyReceiver() {
        new ChatApiClient();
    }


    @Override
    public void onReceive(final Context context, Intent intent) {
        // Work runs on a new thread so onReceive returns at once; any exception inside is
        // caught and logged.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                /* Prepares a Looper for this thread. */
                Looper.prepare();
                try {
                    if (!AppState.stayConnected) {
                        AppState.logger.info("disconnecting");
                        ConnectionManager connMan = new ConnectionManager();
                        connMan.disconnect();
                    } else {
                        AppState.logger.info("not disconnecting..Reschuduling alarm...");
                        ConnectionManager connMan = new ConnectionManager();
                        // The pending alarm is cancelled before a new one is scheduled.
                        connMan.cancelAlarm();
                        connMan.scheduleAlarm();
                    }
                } catch (Exception e) {
                    Log.e("MyReceiver", "auto-disconnect or alarm reschedule failed", e);
                }
            }
        });
        thread.start();
    }
}
