/*
 * Checks the typed old password against the one UserSession holds and refuses an empty new
 * password. Only then does it ask ChatApiClient.changePassword, and it closes the screen when that
 * returns true.
 */
package com.midero.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.midero.chat.R;

import sdk.core.manager.ChatApiClient;
import sdk.core.manager.UserSession;

/**
 * The screen to reset the account password, opened from the More tab: the old password, then the
 * new one the next login takes.
 */
public class ResetPasswordActivity extends ThemeActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        setTitle(R.string.more_activity_list_reset_password);
        final EditText oldInput = findViewById(R.id.et_old_password);
        final EditText newInput = findViewById(R.id.et_new_password);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The old password is compared exactly as typed, while the new one is trimmed, so
                // surrounding spaces never become part of the new password.
                String oldPassword = oldInput.getText().toString();
                String newPassword = newInput.getText().toString().trim();
                // The checks run in order, so a wrong old password is reported before an empty new
                // one, and neither case reaches the server.
                if (!oldPassword.equals(UserSession.getPassword()))
                {
                    Toast.makeText(ResetPasswordActivity.this, R.string.reset_password_wrong_old, Toast.LENGTH_SHORT).show();
                }
                else if (newPassword.isEmpty())
                {
                    Toast.makeText(ResetPasswordActivity.this, R.string.reset_password_empty_new, Toast.LENGTH_SHORT).show();
                }
                else if (new ChatApiClient().changePassword(oldPassword, newPassword))
                {
                    Toast.makeText(ResetPasswordActivity.this, R.string.reset_password_done, Toast.LENGTH_SHORT).show();
                    finish();
                }
                else
                {
                    // A false result from changePassword is shown as the network being
                    // unavailable, and the screen stays open for another try.
                    Toast.makeText(ResetPasswordActivity.this, R.string.network_unavail_message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
