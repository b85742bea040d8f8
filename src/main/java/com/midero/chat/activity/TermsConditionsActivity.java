package com.midero.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.R;

/**
 * First screen for users who are not logged in: the terms, and an accept that goes on to sign-up.
 */
public class TermsConditionsActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        setTitle(R.string.terms_title);
        findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(TermsConditionsActivity.this, SignupActivity.class));
                finish();
            }
        });
    }
}
