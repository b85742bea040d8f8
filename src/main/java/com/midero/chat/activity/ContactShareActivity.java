/*
 * Lists the device contacts that UserSession returns in a ContactShareAdapter list. On Send, it
 * turns whatever is in the static selectedContacts list into JSON contact cards and returns them
 * to the caller. That list is reset in onCreate and read only by the Send handler, so it is the
 * one piece of state the list and the button share.
 */
package com.midero.chat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.adapter.ContactShareAdapter;
import app.chat.ui.model.ContactItem;
import sdk.core.manager.UserSession;

import java.util.ArrayList;

/**
 * Picks phone contacts to share in a chat. Send returns each picked contact as a contact card
 * ({"name", "numbers", "labels"}, the message body of a contact message) under "contacts".
 */
public class ContactShareActivity extends AppCompatActivity {

    /**
     * Static, so a pick lasts only until the next onCreate replaces the list.
     */
    public static ArrayList<ContactItem> selectedContacts = new ArrayList<>();
    public static Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_share);
        selectedContacts = new ArrayList<>();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.contact_share_title);
        ArrayList<ContactItem> contacts = new ArrayList<>();
        // Each row becomes one ContactItem from its contact_id, contact_name and contact_number
        // columns; the cursor is closed once all rows are read.
        Cursor cursor = UserSession.getContacts(true);
        while (cursor.moveToNext()) {
            ContactItem item = new ContactItem();
            item.setId(cursor.getString(cursor.getColumnIndexOrThrow("contact_id")));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow("contact_name")));
            item.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("contact_number")));
            contacts.add(item);
        }
        cursor.close();
        RecyclerView list = findViewById(R.id.contact_share_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ContactShareAdapter(this, contacts));
        findViewById(R.id.contact_share_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One JSON string per selected contact, in the order they sit in selectedContacts.
                ArrayList<String> cards = new ArrayList<>();
                try {
                    for (ContactItem item : selectedContacts) {
                        // For "Ann" with number "+15550100", this gives
                        // {"name":"Ann","numbers":["+15550100"],"labels":["mobile"]}, with a
                        // single number and the label fixed to mobile.
                        cards.add(new JSONObject().put("name", item.getName())
                                .put("numbers", new JSONArray().put(item.getNumber()))
                                .put("labels", new JSONArray().put("mobile")).toString());
                    }
                } catch (JSONException e) {
                    // A JSONException ends the loop, but cards built before it stay in the list
                    // and are still returned.
                    e.printStackTrace();
                }
                // With no card the result is RESULT_CANCELED, which GroupChatAdvancedActivity's
                // onActivityResult returns on without sending anything.
                setResult(cards.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra("contacts", cards));
                finish();
            }
        });
    }
}
