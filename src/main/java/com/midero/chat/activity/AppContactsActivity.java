/*
 * Lists the contacts returned by UserSession.getContacts(false) and acts on the one tapped.
 * onCreate copies each cursor row's id, name and number into a ContactItem. It gives the list to
 * AppContactsAdapter with this activity as its ContactSelectionListener, so a tap comes back
 * through onContactToggled.
 */
package com.midero.chat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.R;
import com.midero.chat.utils.PreferenceStore;

import app.chat.adapter.AppContactsAdapter;
import app.chat.listener.ContactSelectionListener;
import app.chat.ui.model.ContactItem;
import sdk.core.manager.UserSession;

import java.util.ArrayList;

/**
 * The contacts who are on the app. With "isForChat" a tap opens the chat with that contact;
 * otherwise the tapped number is returned to the caller under its balance-transfer key.
 */
public class AppContactsActivity extends AppCompatActivity implements ContactSelectionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_contacts);
        ArrayList<ContactItem> contacts = new ArrayList<>();
        Cursor cursor = UserSession.getContacts(false);
        while (cursor.moveToNext()) {
            ContactItem item = new ContactItem();
            item.setId(cursor.getString(cursor.getColumnIndexOrThrow("contact_id")));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow("contact_name")));
            item.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("contact_number")));
            contacts.add(item);
        }
        // The cursor is closed as soon as its rows are copied; the adapter only uses the list.
        cursor.close();
        RecyclerView list = findViewById(R.id.app_contacts_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AppContactsAdapter(this, this, contacts));
    }

    @Override
    public void onContactToggled(String number) {
        if (getIntent().getBooleanExtra("isForChat", false)) {
            Intent chat = new Intent(this, ChatAdvancedActivity.class);
            chat.putExtra("contactNumber", number);
            // The "CallRunning" preference goes along as "videoCallRunning" so the chat can show
            // the running call's timer.
            chat.putExtra("videoCallRunning", new PreferenceStore(this).getBoolean("CallRunning"));
            startActivity(chat);
        } else {
            // The number is returned under the key held in the bal_trans_pref_app_compat string
            // resource.
            setResult(RESULT_OK, new Intent().putExtra(getString(R.string.bal_trans_pref_app_compat), number));
        }
        // Both paths close this screen, so a single tap ends the selection.
        finish();
    }
}
