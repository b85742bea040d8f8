/*
 * Waits for Continue, then opens HomeScreenActivity in a new task that replaces the whole back
 * stack, and closes itself.
 */
package com.midero.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.R;

/**
 * Shown after a fresh login (extra isFreshLogin): the account is ready, and Continue opens Home.
 */
public class StatusActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // NEW_TASK with CLEAR_TASK removes the screens below, such as sign-up, so Back
                // from Home does not return to them.
                startActivity(new Intent(StatusActivity.this, HomeScreenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }
}
