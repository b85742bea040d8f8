/* Stand-in for Google's OAuth token service (see GoogleAuthUtil): its failure. */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
