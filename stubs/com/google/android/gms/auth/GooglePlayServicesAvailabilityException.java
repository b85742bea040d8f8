/* Stand-in for Google's OAuth token service (see GoogleAuthUtil): Play services missing. */
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    public GooglePlayServicesAvailabilityException(String message) {
        super(message);
    }

    public int getConnectionStatusCode() {
        return 0;
    }
}
