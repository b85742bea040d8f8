/*
 * Shows a notification when a broadcast reports that a contact joined. onReceive saves the
 * application context in a static field, then a new thread reads the "name" and "number" extras
 * and labels the notification with the name if it is non-empty, else the number.
 */
package com.midero.chat.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.midero.chat.activity.HomeScreenActivity;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.AppUtils;

import sdk.core.manager.ChatApiClient;

public class CSUserJoined extends BroadcastReceiver {

    public CSUserJoined() {
        new ChatApiClient();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d("DATA_CHECK","onReceive 222");
        // The application context is stored rather than the receiver's, because the static field
        // outlives this call.
        HomeScreenActivity.appContext = context.getApplicationContext();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // This new thread has no Looper, and Android APIs that create a Handler on the
                // calling thread need one.
                Looper.prepare();
                try {
                    AppLogger.logger.info("CSUserJoined Received:"+ intent.getStringExtra("name"));
                    String name = intent.getStringExtra("name");
                    String mobile = intent.getStringExtra("number");
                    // Prefer the contact name over the number when one is given
                    if (name != null && !name.equals("")) mobile = name;

                    // With name null and number "555", the text is "555 joined midero".
                    AppUtils.sendNotification(context, mobile + " joined midero", mobile, "", "", 0);

                }catch (Exception ex){ex.printStackTrace();}
            }
        });
        // onReceive returns right after start, and exceptions from the thread are caught inside
        // it.
        thread.start();
    }

}
