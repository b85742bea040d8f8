/*
 * Shows a keypad whose keys append to an editable number. Call and Video strip and check that
 * number, then start PlayAudioCallActivity or GroupVideoCallActivity as the caller. The balance
 * and status labels are public statics: onCreate sets them and onDestroy clears them, so other
 * code reaches live views only while this screen exists.
 */
package com.midero.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.GroupVideoCalls.GroupVideoCallActivity;
import com.midero.chat.R;
import com.midero.chat.utils.AppUtils;
import com.midero.chat.utils.PreferenceStore;

import sdk.core.manager.UserSession;

/**
 * The dial pad (extra "DialNumberFromAnotherApp": a number to dial). HomeScreenActivity writes the
 * registration status and the credit balance into these labels while the screen is open. Call
 * places a voice call, Video a video call, to the typed number.
 */
public class DialpadActivity extends AppCompatActivity {

    /**
     * Null before the first onCreate and after onDestroy.
     */
    public static TextView balanceText;
    public static TextView statusText;
    private EditText numberText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialpad);
        numberText = findViewById(R.id.et_dialpad_number);
        balanceText = findViewById(R.id.tv_dialpad_balance);
        statusText = findViewById(R.id.tv_dialpad_status);
        // The currency symbol from AppUtils, followed by the balance text stored under the
        // preference key named by a string resource.
        balanceText.setText(AppUtils.currencySymbol(this, "") + new PreferenceStore(getApplicationContext()).getString(getString(R.string.bal_trans_pref_avail_message)));
        statusText.setText(UserSession.isLoggedIn() ? R.string.registered : R.string.home_activity_not_registered_message);
        String dial = getIntent().getStringExtra("DialNumberFromAnotherApp");
        // Filled only when another app passed a number; otherwise the field starts empty.
        if (dial != null) {
            numberText.setText(dial);
        }
        GridLayout keys = findViewById(R.id.gl_dialpad_keys);
        // Twelve buttons in phone-key order; the grid's column count comes from the layout.
        for (final char key : "123456789*0#".toCharArray()) {
            Button button = new Button(this);
            button.setText(String.valueOf(key));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener appends the char captured when its button was made.
                    numberText.append(String.valueOf(key));
                }
            });
            keys.addView(button);
        }
        findViewById(R.id.tv_dialpad_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int length = numberText.length();
                // On an empty field Delete does nothing; otherwise it removes the last char.
                if (length > 0) {
                    numberText.getText().delete(length - 1, length);
                }
            }
        });
        findViewById(R.id.tv_dialpad_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(false);
            }
        });
        findViewById(R.id.tv_dialpad_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(true);
            }
        });
    }

    /** Calls the typed number; an empty or malformed one is refused with a message. */
    private void call(boolean video) {
        // Removes whitespace, parentheses and hyphens: "+1 (555) 010-0199" becomes "+15550100199".
        String number = numberText.getText().toString().replaceAll("[\\s()-]", "");
        if (number.isEmpty()) {
            Toast.makeText(this, R.string.bal_trans_mobile_not_empty, Toast.LENGTH_SHORT).show();
        } else if (!number.matches("\\+?\\d{6,15}")) {
            Toast.makeText(this, R.string.bal_trans_mobile_valid, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, video ? GroupVideoCallActivity.class : PlayAudioCallActivity.class);
            // isinitiatior marks the call as outgoing on the call screen.
            intent.putExtra("isinitiatior", true);
            intent.putExtra("dstnumber", number);
            intent.putExtra("callType", video ? "video" : "audio");
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so the statics do not keep views of a destroyed activity.
        balanceText = null;
        statusText = null;
        super.onDestroy();
    }
}
