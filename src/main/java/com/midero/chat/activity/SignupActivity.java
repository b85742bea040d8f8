/*
 * Shows the device's country and its code, lets ZoneSelectActivity change it, and on submit sends
 * code plus number and the password to ChatApiClient.verifyPhoneNumber. The answer comes back as a
 * local broadcast that SignupResultReceiver handles only while the screen is resumed. A failure
 * shows a toast, response E_202_OK offers LoginActivity with the number, and any other success
 * opens PasswordActivity for a result, whose RESULT_OK leads to StatusActivity as a fresh login.
 * The number and password are kept in AppLogger fields so the receiver can read them after the
 * request.
 */
package com.midero.chat.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import com.midero.chat.utils.PermissionUtils;

import java.util.Locale;

import sdk.core.manager.ChatApiClient;
import voip.sdk.constants.BroadcastActions;

/**
 * Sign-up: country, number and password go to the chat server. A new number goes on to
 * PasswordActivity for its activation code; one already registered is sent to LoginActivity.
 */
public class SignupActivity extends AppCompatActivity
{
    /**
     * Request codes that onActivityResult uses to tell the country picker from the password step.
     */
    private static final int ZONE_SELECT = 999;
    private static final int PASSWORD = 998;

    private TextView countryView;
    private EditText numberInput, passwordInput;
    /**
     * Dialling code with its plus sign, prefixed to the typed number on submit and passed to
     * PasswordActivity as region.
     */
    private String countryCode;
    private final SignupResultReceiver receiver = new SignupResultReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        setTitle(R.string.signup_title);
        // Asked as the number change asks it, so the contacts can be read when Home first opens.
        PermissionUtils.requestPermissions(this);
        countryView = findViewById(R.id.tv_country);
        numberInput = findViewById(R.id.et_number);
        passwordInput = findViewById(R.id.et_password);
        String region = Locale.getDefault().getCountry();
        // The country comes from the default locale's region, and its code is looked up in
        // ZoneSelectActivity.countryCodeMap and shown with a plus sign.
        showCountry(new Locale("", region).getDisplayCountry(), "+" + ZoneSelectActivity.countryCodeMap.get(region));
        countryView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivityForResult(new Intent(SignupActivity.this, ZoneSelectActivity.class), ZONE_SELECT);
            }
        });
        TextView submit = findViewById(R.id.btn_submit);
        submit.setText(R.string.signup_submit);
        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // These fields must be set before the request, since the receiver reads them to
                // open the next screen.
                AppLogger.phoneNumber = countryCode + numberInput.getText().toString().trim();
                AppLogger.password = passwordInput.getText().toString();
                new ChatApiClient().verifyPhoneNumber(AppLogger.phoneNumber, AppLogger.password);
            }
        });
    }

    private void showCountry(String name, String code)
    {
        countryCode = code;
        countryView.setText(name + "(" + code + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ZONE_SELECT && data != null)
        {
            String zone = data.getStringExtra(getString(R.string.zone_intent_zone));
            // A picked zone reads like France(+33): the part before the bracket is the name, and
            // the part between the bracket and the last character is the code +33.
            showCountry(zone.split("\\(")[0], zone.substring(zone.indexOf('(') + 1, zone.length() - 1));
        }
        else if (requestCode == PASSWORD && resultCode == RESULT_OK)
        {
            // Success of the password step starts StatusActivity with isFreshLogin and closes
            // sign-up.
            startActivity(new Intent(this, StatusActivity.class).putExtra("isFreshLogin", true));
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The receiver is registered here and removed in onPause, so a response is handled only
        // while this screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BroadcastActions.SIGNUP_RESPONSE));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private class SignupResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (!"success".equals(intent.getStringExtra("RESULT")))
            {
                // retcode 12 picks the invalid-number message; any other value, including a
                // missing one read as 0, gets the general failure message.
                Toast.makeText(SignupActivity.this, intent.getIntExtra("retcode", 0) == 12
                        ? R.string.signup_invalid_number : R.string.signup_failure, Toast.LENGTH_SHORT).show();
            }
            else if ("E_202_OK".equals(intent.getStringExtra("responsecode")))
            {
                new AlertDialog.Builder(SignupActivity.this).setMessage(R.string.signup_registered_message)
                        .setPositiveButton(R.string.splash_network_alert_ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                startActivity(new Intent(SignupActivity.this, LoginActivity.class)
                                        .putExtra("loginuser", AppLogger.phoneNumber));
                                finish();
                            }
                        }).show();
            }
            else
            {
                startActivityForResult(new Intent(SignupActivity.this, PasswordActivity.class)
                        .putExtra("phoneNumber", AppLogger.phoneNumber).putExtra("region", countryCode), PASSWORD);
            }
        }
    }
}
