package com.midero.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midero.chat.R;

import app.chat.ChatService;
import app.database.ChatDatabase;
import app.model.PrivacyOption;

/**
 * The privacy settings: who sees my last seen, profile photo and about (each chosen in
 * LastSeenSettingsActivity), and whether read receipts are sent. Every change goes to the chat
 * server through ChatService.updatePrivacySettings and is kept in the app's settings.
 */
public class PrivacySettingsActivity extends ThemeActivity
{
    /** The settings that keep each choice (a PrivacyOption ordinal), in the order of the rows. */
    static final String[] KEYS = {"setings_chatprivacy_lastseen", "setings_chatprivacy_profilepic", "setings_chatprivacy_about"};
    static final String READ_RECEIPTS = "setings_chatprivacy_readrecipts";

    private ListView rows;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.binding_settings_privacy);
        rows = new ListView(this);
        rows.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (position < KEYS.length)
                {
                    startActivity(new Intent(PrivacySettingsActivity.this, LastSeenSettingsActivity.class).putExtra("option", position));
                }
                else
                {
                    ChatDatabase.setIntSetting(READ_RECEIPTS, readReceipts() ? 0 : 1);
                    send();
                    show();
                }
            }
        });
        setContentView(rows);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        show();
    }

    private void show()
    {
        String[] names = getResources().getStringArray(R.array.privacy_choices);
        rows.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.binding_last_seen) + ": " + names[choice(0).ordinal()],
                getString(R.string.privacy_profile_photo) + ": " + names[choice(1).ordinal()],
                getString(R.string.privacy_about) + ": " + names[choice(2).ordinal()],
                getString(R.string.privacy_read_receipts) + ": " + getString(readReceipts() ? R.string.privacy_on : R.string.privacy_off)}));
    }

    static PrivacyOption choice(int row)
    {
        String kept = ChatDatabase.getSetting(KEYS[row]);
        return kept.isEmpty() ? PrivacyOption.E_EVERYONE : PrivacyOption.values()[Integer.parseInt(kept)];
    }

    /** Read receipts are sent until they are turned off. */
    static boolean readReceipts()
    {
        return !"0".equals(ChatDatabase.getSetting(READ_RECEIPTS));
    }

    /** The kept choices, to the chat server. */
    static boolean send()
    {
        return new ChatService().updatePrivacySettings(choice(0), choice(1), choice(2), readReceipts());
    }
}
