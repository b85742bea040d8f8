package com.midero.chat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.R;

import app.chat.adapter.ContactSelectAdapter;
import sdk.core.manager.UserSession;

import java.util.ArrayList;

/**
 * Picks several app contacts with check marks; the numbers given under "contactnumbers" start
 * checked. Done returns the checked numbers under "contactnumbers".
 */
public class ShowAppContactsMultiSelectActivity extends AppCompatActivity {

    public static ArrayList<String> selectedContacts = new ArrayList<>();
    private ArrayList<String> checkedNumbers;
    private ContactSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_app_contacts_multi_select);
        selectedContacts = new ArrayList<>();
        checkedNumbers = getIntent().getStringArrayListExtra("contactnumbers");
        if (checkedNumbers == null) {
            checkedNumbers = new ArrayList<>();
        }
        adapter = new ContactSelectAdapter(checkedNumbers, this, UserSession.getContacts(false), 0, "");
        ListView list = findViewById(R.id.multi_select_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor row = (Cursor) adapter.getItem(position);
                String number = row.getString(row.getColumnIndexOrThrow("contact_number"));
                if (checkedNumbers.remove(number)) {
                    selectedContacts.remove(number);
                } else {
                    checkedNumbers.add(number);
                }
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.multi_select_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("contactnumbers", selectedContacts));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.changeCursor(null);
    }
}
