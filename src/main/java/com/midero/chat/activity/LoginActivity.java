/*
 * Sends the typed number and password to ChatApiClient.login and waits for the LOGIN_RESULT
 * broadcast, which decides between going on to Home and showing an error. The receiver is
 * registered only while the activity is resumed, so a result that arrives while it is paused is
 * not seen.
 */
package com.midero.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midero.chat.R;
import com.midero.chat.utils.PreferenceStore;

import sdk.core.manager.ChatApiClient;
import voip.sdk.constants.BroadcastActions;

/**
 * Sign-in of a registered number (extra loginuser fills it in). A successful login stores the
 * login pref and opens Home.
 */
public class LoginActivity extends AppCompatActivity
{
    private final LoginResultReceiver receiver = new LoginResultReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        setTitle(R.string.login_title);
        // The signup layout is reused, with the country field hidden.
        findViewById(R.id.tv_country).setVisibility(View.GONE);
        final EditText numberInput = findViewById(R.id.et_number);
        final EditText passwordInput = findViewById(R.id.et_password);
        numberInput.setText(getIntent().getStringExtra("loginuser"));
        TextView submit = findViewById(R.id.btn_submit);
        submit.setText(R.string.login_submit);
        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The number is trimmed but the password is sent as typed.
                new ChatApiClient().login(numberInput.getText().toString().trim(), passwordInput.getText().toString(), false);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BroadcastActions.LOGIN_RESULT));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private class LoginResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("success".equals(intent.getStringExtra("RESULT")))
            {
                new PreferenceStore(getApplicationContext()).putBoolean(getString(R.string.splash_pref_is_already_login), true);
                // NEW_TASK with CLEAR_TASK removes this screen and everything below it from the
                // task, so Back from Home does not return to login.
                startActivity(new Intent(LoginActivity.this, HomeScreenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
            else
            {
                // Any RESULT but "success", including a missing one, shows the failure toast and
                // leaves the fields as they are for another try.
                Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
