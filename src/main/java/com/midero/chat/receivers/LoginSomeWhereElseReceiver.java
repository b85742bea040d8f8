/*
 * Signs this device out. It stores the current login id as the remembered username and calls the
 * engine's logout, resetting three flags if that call returns. It then clears the logged-in flag
 * and opens the login screen in a new task, passing the same login id.
 */
package com.midero.chat.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.midero.chat.R;
import com.midero.chat.activity.LoginActivity;
import com.midero.chat.utils.PreferenceStore;

import sdk.core.manager.ChatApiClient;
import sdk.core.manager.UserSession;

/**
 * The chat engine's word that the same number logged in on another device: this one signs out
 * as the More tab's sign-out does and opens the login screen.
 */
public class LoginSomeWhereElseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceStore preferences = new PreferenceStore(context);
        // Saved before logout, so the login screen can offer the same username.
        preferences.putString("loginUsername", UserSession.getLoginId());
        try {
            new ChatApiClient().logout();
            // These three flags are reset only when logout returns without throwing; if it throws,
            // they keep their values.
            preferences.putBoolean("restorebackup", false);
            preferences.putBoolean("OfflineUsers", false);
            preferences.putBoolean("NIDscreenlogin", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs whether logout succeeded or threw, so the next start does not treat the app as
        // logged in.
        preferences.putBoolean(context.getString(R.string.splash_pref_is_already_login), false);
        Toast.makeText(context, R.string.login_elsewhere_message, Toast.LENGTH_LONG).show();
        Intent login = new Intent(context, LoginActivity.class);
        login.putExtra("loginuser", UserSession.getLoginId());
        // A receiver's context is not an activity, so NEW_TASK is needed to start one; CLEAR_TASK
        // drops the screens already open, so Back cannot return to the signed-out app.
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(login);
    }
}
