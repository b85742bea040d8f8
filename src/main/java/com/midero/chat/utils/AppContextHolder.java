package com.midero.chat.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.calbelia.services.CACommonService;

/**
 * The application: it holds the process-wide context that the static helpers read.
 */
public class AppContextHolder extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        startService(new Intent(this, CACommonService.class));
    }
}
