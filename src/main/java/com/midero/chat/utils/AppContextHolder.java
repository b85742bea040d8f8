package com.midero.chat.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calbelia.services.CACommonService;
import com.zenrovio.mojitokcore.MJTInitializer;

import app.database.ChatDatabase;

/**
 * The application: it holds the process-wide context that the static helpers read.
 */
public class AppContextHolder extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // a new process has no connection yet, so no one is logged in until the next login
        if (getDatabasePath(ChatDatabase.NAME).exists()) {
            ChatDatabase.saveSetting("setings_loginstatus", "0");
        }
        try {
            startService(new Intent(this, CACommonService.class));
        } catch (IllegalStateException e) {
            // the process was started in the background, where a service may not be started: it
            // starts with the first screen
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                    unregisterActivityLifecycleCallbacks(this);
                    startService(new Intent(AppContextHolder.this, CACommonService.class));
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        // the sticker SDK: the app is known to it by its package name; no application token is held
        MJTInitializer.start(this, getPackageName(), "", "sticker_pack");
    }
}
