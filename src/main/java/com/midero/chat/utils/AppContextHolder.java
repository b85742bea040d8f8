package com.midero.chat.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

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
        startService(new Intent(this, CACommonService.class));
        // the sticker SDK: the app is known to it by its package name; no application token is held
        MJTInitializer.start(this, getPackageName(), "", "sticker_pack");
    }
}
