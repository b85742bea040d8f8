package com.calbelia.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.ContactsContract;

import background.KeepAliveService;
import background.SyncService;

import contacts.ContactsObserver;

import app.chat.ErrorReporter;

import app.core.AppState;

/**
 *
 * This class is for starting SyncService.java and KeepAliveService.java class
 */

public class CACommonService extends Service {
    /**
     * Shared application context read by the receivers; it stays null until this service or
     * NWMonitor sets it.
     */
    public static Context appContext = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppState.logger.info("service onCreate");
        appContext = this.getApplicationContext();
        Intent intent = new Intent(appContext, SyncService.class);
        appContext.startService(intent);
        Intent intent2 = new Intent(appContext, KeepAliveService.class);
        appContext.startService(intent2);


    }

    @Override
    public void onDestroy() {
        try {
            AppState.logger.info("onDestroy from CACommonService is called");
            // Lets a receiver of this action start the service again after it is destroyed.
            Intent broadcastintent = new Intent("com.ca.iamliverestartservice");
            sendBroadcast(broadcastintent);
        } catch (Exception e) {
        }
    }

    /**
     * Registers an observer for changes to the device contacts.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            appContext = this.getApplicationContext();
            // Each start command registers another observer; none are unregistered in this class.
            ContactsObserver obs = new ContactsObserver(this.getApplicationContext());
            this.getApplicationContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, obs.observer);
        } catch (Exception e) {
            try {
                ErrorReporter.report(e);
            } catch (Exception e1) {
            }
        }
        // The system recreates the service after killing it and may call this with a null intent.
        return START_STICKY;
    }


}
