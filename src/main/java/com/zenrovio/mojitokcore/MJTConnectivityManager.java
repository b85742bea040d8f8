/*
 * Keeps a static online or offline status for the SDK. init takes the ConnectivityManager,
 * registers a default-network callback and reads the state once; each callback and each direct
 * refreshConnections call posts a new ConnectivityStatus, and observers of getDistinctStatus see
 * only changes.
 */
package com.zenrovio.mojitokcore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

/**
 * Network state for the SDK: online while the device has a connected network.
 */
public final class MJTConnectivityManager {

    /**
     * Null until init; refreshConnections then reports offline.
     */
    private static ConnectivityManager connectivityManager;
    private static final MutableLiveData<ConnectivityStatus> status = new MutableLiveData<>();
    /**
     * Drops a value equal to the last one, through ConnectivityStatus.equals: two online posts in
     * a row, as when the default network moves from Wi-Fi to mobile data, reach observers once.
     */
    private static final LiveData<ConnectivityStatus> distinctStatus = Transformations.distinctUntilChanged(status);

    private MJTConnectivityManager() {
    }

    public static void init(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                refreshConnections();
            }

            @Override
            public void onLost(Network network) {
                refreshConnections();
            }
        });
        // Posts a first status even when no network exists and neither callback ever fires.
        refreshConnections();
    }

    public static LiveData<ConnectivityStatus> getDistinctStatus() {
        return distinctStatus;
    }

    public static void refreshConnections() {
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        ConnectivityStatus current = new ConnectivityStatus(info != null && info.isConnected());
        MJTLogger.instance.debug("MJTConnectivityManager: " + current);
        // postValue, since the callbacks run off the main thread; several values posted before the
        // main thread runs collapse into the last one.
        status.postValue(current);
    }

    public static final class ConnectivityStatus {
        private final boolean online;

        public ConnectivityStatus(boolean online) {
            this.online = online;
        }

        public boolean isOnline() {
            return online;
        }

        @Override
        public boolean equals(Object o) {
            // Only online counts, which is what the distinct filter compares.
            return o instanceof ConnectivityStatus && ((ConnectivityStatus) o).online == online;
        }

        @Override
        public int hashCode() {
            return online ? 1 : 0;
        }

        @Override
        public String toString() {
            return "ConnectivityStatus(isOnline=" + online + ")";
        }
    }
}
