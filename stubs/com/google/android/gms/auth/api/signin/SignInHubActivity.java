/*
 * Stand-in for Google Sign-In's account screen (see GoogleSignIn): it answers at once with the
 * device's first Google account (AccountManager, type com.google), or cancels when there is none.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {

    static final String EXTRA_EMAIL = "googleSignInAccountEmail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length > 0) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, accounts[0].name));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
