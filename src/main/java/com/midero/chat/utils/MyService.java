package com.midero.chat.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the home screen so that the app's process is kept (and restarted) while the chat
 * runs in the background.
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
