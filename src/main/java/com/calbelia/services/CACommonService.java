/*
 * Long-lived background service that publishes the application context in a static field and
 * starts SyncService and KeepAliveService. It registers NWMonitor for connectivity and
 * connection-error events, and MyReceiver for the ConnectionManager alarm. Each start command
 * registers a contacts observer once. onDestroy sends a restart broadcast and unregisters what the
 * service registered.
 */
package com.calbelia.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract;

import background.KeepAliveService;
import background.SyncService;

import contacts.ContactsObserver;

import com.calbelia.receivers.MyReceiver;
import com.calbelia.receivers.NWMonitor;

import app.network.ConnectionManager;

import app.chat.ErrorReporter;

import app.core.AppState;

/**
 *
 * This class is for starting SyncService.java and KeepAliveService.java class
 */

public class CACommonService extends Service {
    /**
     * Shared with the receivers, which read it for system services and local broadcasts. It is
     * written in onCreate, onStartCommand and NWMonitor.onReceive.
     */
    public static Context appContext = null;

    private NWMonitor nwMonitor;
    private MyReceiver myReceiver;
    private ContactsObserver contactsObserver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppState.logger.info("service onCreate");
        // Must be set before register runs, because register uses this static field rather than
        // the service itself.
        appContext = this.getApplicationContext();
        Intent intent = new Intent(appContext, SyncService.class);
        appContext.startService(intent);
        Intent intent2 = new Intent(appContext, KeepAliveService.class);
        appContext.startService(intent2);
        // Network changes, the connection's errors and the auto-disconnect alarm reach only
        // receivers registered at run time.
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkFilter.addAction("com.ca.iamlivenetworkerror");
        nwMonitor = new NWMonitor();
        register(nwMonitor, networkFilter);
        myReceiver = new MyReceiver();
        register(myReceiver, new IntentFilter(ConnectionManager.ALARM_ACTION));


    }

    private static void register(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the flagged overload is used with RECEIVER_NOT_EXPORTED, so other apps
        // cannot send these actions to the receivers.
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        try {
            AppState.logger.info("onDestroy from CACommonService is called");
            // The restart request is broadcast before the receivers are removed. A failure to send
            // is ignored, so cleanup still runs.
            Intent broadcastintent = new Intent("com.ca.iamliverestartservice");
            sendBroadcast(broadcastintent);
        } catch (Exception e) {
        }
        // Both receivers are registered together in onCreate, so one null check covers both. They
        // are removed from the application context they were registered on.
        if (nwMonitor != null) {
            this.getApplicationContext().unregisterReceiver(nwMonitor);
            this.getApplicationContext().unregisterReceiver(myReceiver);
            nwMonitor = null;
            myReceiver = null;
        }
        if (contactsObserver != null) {
            this.getApplicationContext().getContentResolver().unregisterContentObserver(contactsObserver.observer);
            contactsObserver = null;
        }
    }

    /**
     * Registers an observer for changes to the device contacts.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            appContext = this.getApplicationContext();
            // Only one observer is registered per service instance; it is unregistered in onDestroy.
            if (contactsObserver == null) {
                ContactsObserver obs = new ContactsObserver(this.getApplicationContext());
                this.getApplicationContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, obs.observer);
                contactsObserver = obs;
            }
        } catch (Exception e) {
            try {
                ErrorReporter.report(e);
            } catch (Exception e1) {
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, which this method does not read.
        return START_STICKY;
    }


}
