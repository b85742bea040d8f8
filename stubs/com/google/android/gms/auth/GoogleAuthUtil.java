/*
 * Stand-in for Google's OAuth token service (play-services-auth, not served here), as
 * GoogleAccountCredential calls it: the token of an account is its name, which the Google Drive
 * stand-in (standin.DriveServer) takes as the owner of the files.
 */
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("no account");
        }
        return accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
