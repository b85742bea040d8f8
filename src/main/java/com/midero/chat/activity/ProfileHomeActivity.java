package com.midero.chat.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.midero.chat.R;

import app.chat.AccountState;
import app.chat.ChatService;
import app.database.ChatDatabase;
import sdk.core.manager.UserSession;

/**
 * Home's profile: my name, picture and about. A change goes to the chat server through the
 * engine's profile update, which tells my contacts.
 */
public class ProfileHomeActivity extends ThemeActivity
{
    private String picId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_home);
        setTitle(R.string.profile_title);
        final EditText nameInput = findViewById(R.id.et_profile_name);
        final EditText aboutInput = findViewById(R.id.et_profile_about);
        Cursor profile = UserSession.getProfileCursor();
        if (profile.moveToFirst())
        {
            nameInput.setText(profile.getString(profile.getColumnIndexOrThrow("sUserName")));
            picId = profile.getString(profile.getColumnIndexOrThrow("sProfilePicId"));
        }
        profile.close();
        aboutInput.setText(AccountState.status);
        Bitmap picture = UserSession.getProfilePicture(picId);
        if (picture != null)
        {
            ((ImageView) findViewById(R.id.iv_profile)).setImageBitmap(picture);
        }
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String name = nameInput.getText().toString().trim();
                if (!new ChatService().updateAccount(name, picId, aboutInput.getText().toString().trim()))
                {
                    Toast.makeText(ProfileHomeActivity.this, R.string.network_unavail_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("sUserName", name);
                values.put("sProfilePicId", picId);
                if (ChatDatabase.db().update("profile", values, null, null) == 0)
                {
                    ChatDatabase.db().insert("profile", null, values);
                }
                finish();
            }
        });
    }
}
