/*
 * Drives a two-step exchange through one ChatApiClient and one receiver. The verify button sends
 * the entered code with registerDevice, and an ACTIVATION_RESPONSE success triggers onActivated,
 * sets the country code and logs in. The following LOGIN_RESULT success finishes with RESULT_OK.
 * Both broadcasts come to the same receiver, which is registered only while the screen is resumed.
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
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.PreferenceStore;

import sdk.core.manager.ChatApiClient;
import voip.sdk.constants.BroadcastActions;

/**
 * Activation of a new number (extras phoneNumber and region): the code the server sent, then the
 * first login. A successful login stores the login pref and returns RESULT_OK.
 */
public class PasswordActivity extends AppCompatActivity
{
    /**
     * Shared by the verify button and the receiver, so the same client carries the activation and
     * the login that follows it.
     */
    private final ChatApiClient sessionManager = new ChatApiClient();
    private final ActivationReceiver receiver = new ActivationReceiver();
    private String phoneNumber, region;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        setTitle(R.string.password_title);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        region = getIntent().getStringExtra("region");
        ((TextView) findViewById(R.id.tv_info)).setText(getString(R.string.password_info, phoneNumber));
        final EditText codeInput = findViewById(R.id.et_code);
        findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The same AppLogger.password is reused as the login password once activation
                // succeeds.
                sessionManager.registerDevice(AppLogger.password, codeInput.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        IntentFilter filter = new IntentFilter(BroadcastActions.ACTIVATION_RESPONSE);
        filter.addAction(BroadcastActions.LOGIN_RESULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private class ActivationReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            boolean success = "success".equals(intent.getStringExtra("RESULT"));
            // Any action other than ACTIVATION_RESPONSE reaching here is LOGIN_RESULT, the only
            // other action in the filter.
            if (BroadcastActions.ACTIVATION_RESPONSE.equals(intent.getAction()))
            {
                if (success)
                {
                    sessionManager.onActivated();
                    // The region has its "+" removed and is parsed, so "+44" gives 44. The region
                    // must be digits with an optional plus, or parseInt throws
                    // NumberFormatException.
                    sessionManager.setCountryCode(true, Integer.parseInt(region.replace("+", "")));
                    sessionManager.login(phoneNumber, AppLogger.password, false);
                }
                else
                {
                    // A RESULTCODE of 13 shows the internet error text. Any other code, or none,
                    // shows the initialisation failure text.
                    Toast.makeText(PasswordActivity.this, intent.getIntExtra("RESULTCODE", 0) == 13
                            ? R.string.internet_error : R.string.initialisation_failed, Toast.LENGTH_SHORT).show();
                }
            }
            else if (success)
            {
                new PreferenceStore(getApplicationContext()).putBoolean(getString(R.string.splash_pref_is_already_login), true);
                // The caller gets RESULT_OK only on this path; leaving any other way returns the
                // default RESULT_CANCELED.
                PasswordActivity.this.setResult(RESULT_OK);
                finish();
            }
            else
            {
                Toast.makeText(PasswordActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
