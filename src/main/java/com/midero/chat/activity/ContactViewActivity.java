/*
 * Shows one contact-card message and lets the user save it. onCreate finds the chat row by the
 * chatId extra and parses its JSON body. The name goes into name, every number is shown one per
 * line, and the first number is kept in number. The Add button then hands name and number to the
 * system's new-contact screen.
 */
package com.midero.chat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.ChatDatabase;

/**
 * A contact card of a chat (extra "chatId", the message's body {"name", "numbers", "labels"}):
 * shows the name and the numbers, and adds the contact through the phone's contacts app.
 */
public class ContactViewActivity extends AppCompatActivity {

    /**
     * Both stay "" when no row matches or the body fails to parse, so Add then opens a blank form.
     */
    private String name = "";
    private String number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_view);
        Cursor cursor = ChatDatabase.queryByColumn("chat_id", getIntent().getStringExtra("chatId"));
        StringBuilder numbers = new StringBuilder();
        if (cursor.moveToFirst()) {
            try {
                JSONObject card = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("message")));
                name = card.getString("name");
                JSONArray all = card.getJSONArray("numbers");
                for (int i = 0; i < all.length(); i++) {
                    // ["+15550100", "+15550101"] shows as two lines, with no newline before the
                    // first.
                    numbers.append(i == 0 ? "" : "\n").append(all.getString(i));
                }
                // Only the first number reaches the contact form; an empty numbers array leaves it
                // "".
                number = all.length() > 0 ? all.getString(0) : "";
            } catch (JSONException e) {
                // A failure after "name" was read keeps the name, so a partial card still shows
                // it.
                e.printStackTrace();
            }
        }
        cursor.close();
        ((TextView) findViewById(R.id.contact_view_name)).setText(name);
        ((TextView) findViewById(R.id.contact_view_numbers)).setText(numbers);
        findViewById(R.id.contact_view_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_INSERT on the contacts URI opens the contacts app's new-contact form,
                // filled from the Insert extras; nothing is saved until the user confirms there.
                Intent insert = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                insert.putExtra(ContactsContract.Intents.Insert.NAME, name);
                insert.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                startActivity(insert);
            }
        });
    }
}
