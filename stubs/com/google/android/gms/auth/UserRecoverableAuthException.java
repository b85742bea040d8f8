/* Stand-in for Google's OAuth token service (see GoogleAuthUtil): a failure the user can mend. */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    public UserRecoverableAuthException(String message) {
        super(message);
    }

    public Intent getIntent() {
        return null;
    }
}
