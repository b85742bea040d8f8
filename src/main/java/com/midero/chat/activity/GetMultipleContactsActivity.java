/*
 * Shows the device contact list with a live search so the user can toggle any number of contacts.
 * Selected numbers are kept in selectedNumbers, which the adapter updates through
 * onContactToggled, and the toolbar subtitle shows the count. Done either returns the numbers to
 * the caller as an activity result or, when the "chatroom" extra is "true", starts a chain of
 * local broadcasts. In that chain, createGroup leads to a group-created broadcast, which adds the
 * selected members. A members-added broadcast then opens the new group chat. The receiver is
 * registered in onResume and unregistered in onPause, so replies only arrive while the screen is
 * in the foreground.
 */
package com.midero.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.R;

import core.messaging.data.GroupHelper;
import sdk.core.manager.UserSession;
import voip.sdk.constants.BroadcastActions;
import app.chat.adapter.AppContactsAdapter;
import app.chat.listener.ContactSelectionListener;
import app.chat.ui.model.ContactItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

public class GetMultipleContactsActivity extends AppCompatActivity implements ContactSelectionListener {

    private RecyclerView recyclerView;
    private AppContactsAdapter contactAdapter;
    private EditText searchEditText;
    private Toolbar toolbar;
    private Button doneButton;
    private TextView noContactsView;
    /**
     * Full list loaded once in onCreate; filtering never changes it, only the list handed to the
     * adapter.
     */
    private ArrayList<ContactItem> contacts = new ArrayList<>();
    /**
     * Holds each number at most once, in the order it was first selected.
     */
    private ArrayList<String> selectedNumbers = new ArrayList<>();
    GroupHelper groupHelper = new GroupHelper();
    /**
     * Set from the group-created broadcast and read when the members-added broadcast arrives.
     */
    String groupId;
    ContactsBroadcastReceiver receiver = new ContactsBroadcastReceiver();

    @Override
    public void onContactToggled(String number) {
        // Toggle: a number already present is removed, otherwise added. Selecting A and B gives "2
        // Contacts selected", and then deselecting A gives "1 Contact selected".
        if (!selectedNumbers.contains(number)) {
            selectedNumbers.add(number);
        } else {
            selectedNumbers.remove(number);
        }
        if (selectedNumbers.size() > 0) {
            if (selectedNumbers.size() == 1) {
                toolbar.setSubtitle(selectedNumbers.size() + " Contact selected");
            } else {
                toolbar.setSubtitle(selectedNumbers.size() + " Contacts selected");
            }
        } else {
            toolbar.setSubtitle("Select Contacts");
        }
    }

    /**
     * Rebuilds the matches from the full list on every call, so an empty query matches every
     * contact and restores the whole list.
     */
    public void filterContacts(String query) {
        ArrayList<ContactItem> filteredList = new ArrayList<>();
        // Filter the contacts list based on the name or phone number
        for (ContactItem contact : contacts) {
            // Name is matched case-insensitively, the number as typed
            if (contact.getName().toLowerCase().contains(query.toLowerCase()) ||
                    contact.getNumber().contains(query)) {
                filteredList.add(contact);
            }
        }

        // Update the RecyclerView with the filtered list
        if (contactAdapter != null) {
            contactAdapter.updateContacts(filteredList);  // Update the adapter with filtered contacts
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_multiple_contacts);
        recyclerView = findViewById(R.id.contactRecyclerView);
        doneButton = findViewById(R.id.button_done);
        toolbar = findViewById(R.id.toolbar);
        noContactsView = findViewById(R.id.tv_nocontacts);
        searchEditText = (EditText) findViewById(R.id.search_contacts);
        toolbar.setTitle("Chatterbox");
        // Keeps the keyboard hidden when the screen opens, even though the search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setSubtitle("Select Contacts");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the search first fires the text watcher and restores the full list,
                // then the keyboard is hidden before leaving.
                searchEditText.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);  // Hide keyboard
                onBackPressed();
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter contacts as the text changes
                String query = s.toString();
                filterContacts(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No action needed here
            }
        });
        // Each row needs the contact_number, contact_id and contact_name columns;
        // getColumnIndexOrThrow throws if one is absent.
        Cursor mCursor = UserSession.getContacts(false);
        if (mCursor.getCount() > 0){
            while (mCursor.moveToNext()) {
                // Hidden again for each row, which is enough because any row means there are
                // contacts to show.
                noContactsView.setVisibility(View.GONE);
                ContactItem item = new ContactItem();
                item.setNumber(mCursor.getString(mCursor.getColumnIndexOrThrow("contact_number")));
                item.setId(mCursor.getString(mCursor.getColumnIndexOrThrow("contact_id")));
                item.setName(mCursor.getString(mCursor.getColumnIndexOrThrow("contact_name")));
                contacts.add(item);
            }
        } else {
            noContactsView.setVisibility(View.VISIBLE);
        }
        // Closed once all rows are copied into ContactItem objects, since the adapter works from
        // that list and not from the cursor.
        mCursor.close();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Passing this makes the adapter report each tap to onContactToggled.
        contactAdapter = new AppContactsAdapter(getApplicationContext(), this, contacts);
        recyclerView.setAdapter(contactAdapter);
        doneButton.setOnClickListener(view -> {
            // With no "chatroom" extra, the selected numbers go back under "contactnumbers" with
            // RESULT_OK.
            if (getIntent().getStringExtra("chatroom") == null) {
                Intent intent = new Intent();
                intent.putExtra("contactnumbers", selectedNumbers);
                setResult(RESULT_OK, intent);
                finish();
            } else if (getIntent().getStringExtra("chatroom") != null &&
                    getIntent().getStringExtra("chatroom").equalsIgnoreCase("true")) {
                // Group creation completes asynchronously; the follow-up happens in
                // ContactsBroadcastReceiver on ACTION_GROUP_CREATED. A "chatroom" value other than
                // "true" makes Done do nothing.
                groupHelper.createGroup("Chat Room","", "");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Exceptions are swallowed, so unregistering a receiver that was never registered has
            // no visible effect.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A fresh receiver each time replaces the field, so the next onPause unregisters
            // exactly the one registered here.
            receiver = new ContactsBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(BroadcastActions.ACTION_REFRESH);
            IntentFilter cr = new IntentFilter(BroadcastActions.ACTION_GROUP_CREATED);
            IntentFilter ur = new IntentFilter(BroadcastActions.ACTION_GROUP_MEMBERS_ADDED);
            IntentFilter lr = new IntentFilter(BroadcastActions.ACTION_GROUP_UPDATED);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, cr);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, ur);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, lr);
        } catch (Exception e) {

        }
    }

    /**
     * Handles the replies to group creation. Any exception inside onReceive, such as a missing
     * action or RESULT extra, is caught and ignored.
     */
    public class ContactsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.i("GetMutipleContcats", "Yes Something receieved in RecentReceiver:" + intent.getAction().toString());

                // ACTION_REFRESH is logged but otherwise ignored.
                if (!intent.getAction().equals(BroadcastActions.ACTION_REFRESH)) {
                    if (intent.getAction().equals(BroadcastActions.ACTION_GROUP_CREATED)) {
                        if (intent.getStringExtra("RESULT").equals("success")) {
                            groupId = intent.getStringExtra("groupid");
                            Log.i("CreateGroupActivity", "mGroupId:" + groupId);
                            // With no contacts selected there is nothing to add, so the screen
                            // simply closes.
                            if (selectedNumbers.size() > 0) {
                                groupHelper.addMembers(groupId, selectedNumbers);
                            } else {
                                Log.i("CreateGroupActivity", "NO ADD CONTACTS TO GROUP IS CALLED");
                                onBackPressed();
                            }
                        }
                    } else if (intent.getAction().equals(BroadcastActions.ACTION_GROUP_MEMBERS_ADDED)) {
                        if (intent.getStringExtra("RESULT").equals("success")) {
                            // Open the newly created chat room
                            if (!groupId.isEmpty() && groupId != null) {
                                Intent i = new Intent(context.getApplicationContext(), GroupChatAdvancedActivity.class);
                                // The start goes through the application context, which is not an
                                // activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("Sender", groupId);
                                i.putExtra("IS_GROUP", true);
                                i.putExtra("supportchat", true);
                                i.putExtra("grpname", "chatRoom");
                                context.startActivity(i);
                                finish();
                            }
                        } else {
                            // A failed member addition closes the screen instead of opening the
                            // chat.
                            onBackPressed();
                        }
                    } else if (intent.getAction().equals(BroadcastActions.ACTION_GROUP_UPDATED)) {
                        intent.getStringExtra("RESULT").equals("success");
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
