/*
 * Watches connectivity and connection-error broadcasts, decides whether wifi or mobile data
 * actually reaches the internet, and records the outcome in AppState's wifiConnected and
 * dataConnected flags. For each working network, a background thread tells the session manager,
 * checks the chat database for pending work and may start a login. A login starts when one is
 * required or pending items exist, and only one can start at a time because AppState.connecting
 * guards it. Connection-error events reset the login flags and, up to a retry limit, run the same
 * network check again. Every path reads CACommonService.appContext, so onReceive stores the
 * context there before any check runs.
 */
package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calbelia.services.CACommonService;

import app.chat.ErrorReporter;

import voip.sdk.constants.BroadcastActions;

import app.model.ChatMessage.AttachmentType;

import app.database.ChatDatabase;

import java.net.InetAddress;

import common.IntentActions;
import app.core.AppState;

/**
 *
 * This class is for listening network events
 */

public class NWMonitor extends BroadcastReceiver {

    /**
     * Wifi and data are judged separately, so with both up onNetworkUp runs twice, once per tag.
     * hasInternetAccess may also block twice, each time for up to its ping timeout, so this is
     * meant to run on the worker thread created in onReceive.
     */
    public void checkNetworkState() {

        // Because && short-circuits, hasInternetAccess is only evaluated when the link itself
        // reports connected.
        if (hasWifiConnection() && hasInternetAccess()) {
            AppState.wifiConnected = true;
            AppState.logger.info("Have Wifi Connection");
            onNetworkUp("wifi");
        } else {
            AppState.wifiConnected = false;
            AppState.logger.info("Don't have Wifi Connection");
        }
        if (hasDataConnection() && hasInternetAccess()) {
            AppState.dataConnected = true;
            AppState.logger.info("Have Data Connection");
            onNetworkUp("data");
        } else {
            AppState.dataConnected = false;
            AppState.logger.info("Don't have Data Connection");
        }
    }


    /**
     * Returns true as soon as the worker thread starts, and false only if creating or starting it
     * throws. The result says nothing about the login or database outcome, and checkNetworkState
     * does not read it.
     */
    boolean onNetworkUp(final String tag) {
        try {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        AppState.sessionManager.onNetworkAvailable();
                        boolean nwupconnect = false;
                        try {
                            // Each query below only feeds nwupconnect, and a row in any of them
                            // marks pending work. An exception in one query skips the remaining
                            // ones but keeps the flag already set.
                            Cursor chatsentcur = ChatDatabase.getChatCursor("status", 0);
                            AppState.logger.info("chatsentcur.getCount() on nw up:" + chatsentcur.getCount());
                            if (chatsentcur.getCount() > 0) {
                                nwupconnect = true;
                            }
                            chatsentcur.close();

                            Cursor chatdeliverycur = ChatDatabase.getChatCursor("status", 2);
                            AppState.logger.info("chatdeliverycur.getCount() on nw up:" + chatdeliverycur.getCount());
                            if (chatdeliverycur.getCount() > 0) {
                                nwupconnect = true;
                            }
                            chatdeliverycur.close();

                            Cursor chatreadcur = ChatDatabase.getChatReadCursor();
                            AppState.logger.info("chatreadcur.getCount() on nw up:" + chatreadcur.getCount());
                            if (chatreadcur.getCount() > 0) {
                                nwupconnect = true;
                            }
                            chatreadcur.close();

                            Cursor imagetumbailresendpendingcur = ChatDatabase.getThumbnailResendCursor(0, AttachmentType.E_IMAGE.ordinal(), AttachmentType.E_VIDEO.ordinal());
                            AppState.logger.info("Resending thumbainal count on nw up:" + imagetumbailresendpendingcur.getCount());
                            if (imagetumbailresendpendingcur.getCount() > 0) {
                                nwupconnect = true;
                            }
                            imagetumbailresendpendingcur.close();

                            Cursor imagependingdowncur = ChatDatabase.getChatsByField("imagependingdownload", "1");
                            AppState.logger.info("Retry download image count on nw up:" + imagependingdowncur.getCount());
                            if (imagependingdowncur.getCount() > 0) {
                                nwupconnect = true;
                            }
                            imagependingdowncur.close();

                            Cursor downloadpendingimagecur = ChatDatabase.getPendingFileDownloadCursor(AttachmentType.E_IMAGE.ordinal(), AttachmentType.E_VIDEO.ordinal(), AttachmentType.E_DOCUMENT.ordinal(), AttachmentType.E_AUDIO.ordinal());
                            AppState.logger.info("downloading pending files in chat count on nw up:" + downloadpendingimagecur.getCount());
                            if (downloadpendingimagecur.getCount() > 0) {
                                nwupconnect = true;
                            }
                            downloadpendingimagecur.close();

                            Cursor smssentcur = ChatDatabase.getSmsCursor("sms_status", 0);
                            AppState.logger.info("smssentcur.getCount() on nw up:" + smssentcur.getCount());
                            if (smssentcur.getCount() > 0) {
                                nwupconnect = true;
                            }
                            smssentcur.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The counter lives in AppState and is only increased here within this
                        // class. The lock on NWMonitor.class keeps concurrent wifi and data
                        // threads from losing an increment.
                        if (nwupconnect) {
                            synchronized (NWMonitor.class) {
                                AppState.backgroundAutoConnectCount++;
                            }
                        }
                        AppState.logger.info("pendingmesssagesarethere:" + nwupconnect + " backgroundpendingautoconnectcount:" + AppState.backgroundAutoConnectCount);
                        // Pending work triggers a login only while the counter is below 3.
                        // Starting from 0, the first two network-up events with pending items
                        // raise it to 1 and 2 and log in; the third raises it to 3 and does not. A
                        // required login bypasses this limit.
                        if (AppState.loginRequired
                                ||
                                (nwupconnect
                                        && AppState.backgroundAutoConnectCount < 3)) {

                            boolean startLogin = false;
                            // Testing and setting connecting in one locked step lets only one of
                            // two concurrent threads start the login; the login call itself runs
                            // outside the lock. Nothing starts if auto-connect is off or a
                            // connection attempt is already running.
                            synchronized (NWMonitor.class) {
                                if (AppState.autoConnectEnabled && !AppState.connecting) {
                                    AppState.connecting = true;
                                    startLogin = true;
                                }
                            }
                            if (startLogin) {
                                ErrorReporter.login();
                            }
                        }
                        // The update is broadcast with the network tag whether or not a login was
                        // started, unless a step outside the database block threw first.
                        Intent i = new Intent(IntentActions.NETWORK_STATE_UPDATE);
                        i.putExtra("nwtype", tag);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
            thread.start();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * A missing network of this type, or any exception, is read as not connected.
     */
    boolean hasDataConnection() {
        try {
            ConnectivityManager connManager = (ConnectivityManager) CACommonService.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Same check as hasDataConnection, for the wifi network type.
     */
    boolean hasWifiConnection() {
        try {
            ConnectivityManager connManager1 = (ConnectivityManager) CACommonService.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager1.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Two-stage probe: a ping first, then a DNS lookup only when the ping did not report success.
     */
    public boolean hasInternetAccess() {
        boolean ipAddr = true;
        int returnVal = -1;
        java.lang.Process proc = null;
        // One ping (of chat.ping.host, and the lookup of chat.lookup.host, when those settings are
        // given) with a 2-second reply timeout; exit status 0 means a reply came back.
        try {
            Runtime runtime = Runtime.getRuntime();
            proc = runtime.exec("/system/bin/ping -c 1 -W 2 " + System.getProperty("chat.ping.host", "8.8.8.8"));
            returnVal = proc.waitFor();
        } catch (Exception eContext) {
            // If the ping cannot be run, the failure is reported and the name lookup is tried
            // next; only a failure of the report itself ends the probe with false.
            try {
                ErrorReporter.report(eContext);
            } catch (Exception e) {
                return false;
            }

        } finally {
            if (proc != null) {
                // The ping process is destroyed on every path, so a ping that has not finished
                // does not stay running.
                proc.destroy();
            }
        }

        try {
            // Exit status 0 from ping is enough. Any other status, including -1 when the ping
            // never ran, falls back to the lookup.
            if (returnVal == 0) {
                return true;
            } else {
                // A lookup that resolves without throwing leads to true; one that throws, such as
                // for an unknown host, leads to false.
                InetAddress geocddip = InetAddress.getByName(System.getProperty("chat.lookup.host", "google.com"));
                ipAddr = !geocddip.equals("");

                return ipAddr;
            }

        } catch (Exception e) {
        }
        return false;
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {

        // The work moves off the main thread because the network check pings and waits. Any
        // exception inside it, including one from a null action, is swallowed.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {


                /* Prepares a Looper for this thread. */
                Looper.prepare();
                try {
                    AppState.logger.info("got network event");
                    // Stored first because every helper in this class reads the shared static
                    // context.
                    CACommonService.appContext = context.getApplicationContext();


                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        checkNetworkState();
                    }
                    if (intent.getAction().equals("com.ca.iamlivenetworkerror")) {
                        AppState.logger.info("N/W error");
                        // A missing "error" extra makes the comparison below throw, and the outer
                        // catch then drops the event.
                        String error = intent.getStringExtra("error");
                        AppState.logger.info("error:" + error);
                        // Any error other than "fixtheerror" clears connecting and re-enables
                        // auto-connect, so a later network-up can start a new login.
                        if (!error.equals("fixtheerror")) {
                            AppState.connecting = false;
                            AppState.autoConnectEnabled = true;
                            // If a login result is still awaited and no login is running, a
                            // success result is broadcast.
                            if (!AppState.loginInProgress && AppState.loginResultPending) {
                                Intent i=new Intent(BroadcastActions.LOGIN_RESULT);
                                i.putExtra("RESULT","success");
                                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);
                            }
						/*Save login status*/
                            ChatDatabase.saveSetting("setings_loginstatus", "0");
                            AppState.loginInProgress = false;
                            // Retries from this path are capped because loginRetryCount is only
                            // increased below. With the count at 4, one more recheck runs and
                            // raises it to 5, and later errors skip the recheck.
                            if (AppState.loginRetryCount < 5) {
                                boolean hasinternet = hasInternetAccess();
                                // A recheck runs only when the internet is reachable and there is
                                // work to do: a required login, or pending login or sync counts
                                // above zero.
                                if (hasinternet
                                        && (AppState.loginRequired
                                        || AppState.pendingLoginCount > 0
                                        || AppState.pendingSyncCount > 0
                                )) {
                                    AppState.logger.info("N/W error but internet available and app need to login");
                                    AppState.loginRetryCount++;
                                    checkNetworkState();
                                }
                            }
                        }
                    }

                } catch (Exception e) {

                }

            }
        });
        thread.start();

    }
}
