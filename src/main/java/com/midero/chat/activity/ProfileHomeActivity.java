/*
 * Loads my name and picture id from the first profile row and my about from AccountState, lets a
 * tap on the photo pick a new picture through ShowImagesActivity, and saves on the button. The
 * picked file is copied into the profile picture folder under a fresh id, and that id replaces
 * picId only once the copy succeeds. Saving first sends name, picture media and about through
 * ChatService.updateAccount; only when that returns true is the local profile table written and
 * the screen closed.
 */
package com.midero.chat.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.midero.chat.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.chat.AccountState;
import app.chat.ChatService;
import app.database.ChatDatabase;
import sdk.core.manager.UserSession;

/**
 * Home's profile: my name, picture and about. A change goes to the chat server through the
 * engine's profile update, the picture's file inside it, which tells my contacts.
 */
public class ProfileHomeActivity extends ThemeActivity
{
    /**
     * Request code that onActivityResult matches to tell the picker's result apart from any other.
     */
    private static final int PICK_PICTURE = 31;
    /**
     * Id of the shown picture, empty until the profile row or a successful pick sets it; it is
     * sent and stored with the profile on save.
     */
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
        // a tap on the photo picks a picture, as the chat's attach does
        findViewById(R.id.iv_profile).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivityForResult(new Intent(ProfileHomeActivity.this, ShowImagesActivity.class), PICK_PICTURE);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String name = nameInput.getText().toString().trim();
                if (!new ChatService().updateAccount(name, UserSession.getProfilePicMedia(picId), aboutInput.getText().toString().trim()))
                {
                    Toast.makeText(ProfileHomeActivity.this, R.string.network_unavail_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("sUserName", name);
                values.put("sProfilePicId", picId);
                // The update has no where clause, so it rewrites every profile row; when none
                // exists yet it counts 0 and the row is inserted instead.
                if (ChatDatabase.db().update("profile", values, null, null) == 0)
                {
                    ChatDatabase.db().insert("profile", null, values);
                }
                finish();
            }
        });
    }

    /** The picked picture, copied where getProfilePicPath looks, is shown and saved with the profile. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null)
        {
            return;
        }
        File picked = new File(data.getStringArrayListExtra("selectedList").get(0));
        // The current time in milliseconds prefixes the picked name, so picking a.jpg gives an id
        // like 1234_a.jpg that differs from earlier picks of the same file.
        String id = System.currentTimeMillis() + "_" + picked.getName();
        File picture = new File(UserSession.getProfilePicPath(id));
        // Creates the profile picture folder first, since the copy cannot write into a missing
        // parent.
        picture.getParentFile().mkdirs();
        try
        {
            Files.copy(picked.toPath(), picture.toPath());
        }
        catch (IOException e)
        {
            Toast.makeText(this, R.string.draw_image_unreadable, Toast.LENGTH_SHORT).show();
            // On a failed copy picId keeps its old value, so a later save still sends the previous
            // picture.
            return;
        }
        picId = id;
        ((ImageView) findViewById(R.id.iv_profile)).setImageBitmap(UserSession.getProfilePicture(picId));
    }
}
