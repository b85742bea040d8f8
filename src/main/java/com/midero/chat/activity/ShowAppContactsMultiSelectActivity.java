package com.midero.chat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.R;

import java.util.ArrayList;

import app.chat.adapter.ContactSelectAdapter;
import app.database.ChatDatabase;

/**
 * Picks contacts on the app (ContactSelectAdapter rows; a tap checks or unchecks one). Extra
 * "selected": the numbers checked at the start; Done returns the checked ones under the same key.
 */
public class ShowAppContactsMultiSelectActivity extends AppCompatActivity {

    /** The checked numbers that the list has shown. */
    public static ArrayList<String> selectedContacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_app_contacts_multiselect);
        selectedContacts = new ArrayList<>();
        final ArrayList<String> selected = getIntent().getStringArrayListExtra("selected");
        Cursor contacts = ChatDatabase.db().rawQuery("SELECT rowid AS _id, * FROM contacts WHERE isAppContact='1'"
                + " ORDER BY contact_name COLLATE NOCASE", null);
        final ContactSelectAdapter adapter = new ContactSelectAdapter(selected, this, contacts, 0, "");
        ListView list = findViewById(R.id.contacts_multiselect_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Cursor row = (Cursor) adapter.getItem(position);
            String number = row.getString(row.getColumnIndexOrThrow("contact_number"));
            if (!selected.remove(number)) {
                selected.add(number);
            }
            selectedContacts.remove(number);
            adapter.notifyDataSetChanged();
        });
        findViewById(R.id.contacts_multiselect_done).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("selected", selected));
            finish();
        });
    }
}
