/*
 * Shows a group's name and member list from the local database and sends member changes through
 * GroupHelper, but never edits the list itself. Each action only calls the helper, and the screen
 * redraws when a matching group broadcast reports success. The numbers list and the adapter are
 * filled together in showMembers, so a tapped row's position indexes the number it shows. The
 * leaving flag ties the leave button to the next successful broadcast, which then closes the
 * screen instead of reloading it.
 */
package com.midero.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midero.chat.R;

import core.messaging.data.GroupHelper;
import sdk.core.manager.UserSession;
import voip.sdk.constants.BroadcastActions;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A group's members (extra "groupid"): add members, remove one or make one an admin, or leave the
 * group. The list is reloaded from the database whenever the server reports a change.
 */
public class GroupInfoActivity extends AppCompatActivity {

    private static final int PICK_MEMBERS = 1;
    private final GroupHelper groupHelper = new GroupHelper();
    /**
     * Member numbers in the same order as the adapter's rows, so numbers.get(position) is the
     * number behind the tapped label.
     */
    private final ArrayList<String> numbers = new ArrayList<>();
    private ArrayAdapter<String> membersAdapter;
    private String groupId;
    /**
     * Set by the leave button, so a later success broadcast for this group finishes the activity.
     * A failure clears it again, so later successes reload the list.
     */
    private boolean leaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        groupId = getIntent().getStringExtra("groupid");
        membersAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView members = findViewById(R.id.group_info_members);
        members.setAdapter(membersAdapter);
        members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String number = numbers.get(position);
                // The dialog's item order decides the action: index 0 makes the member an admin,
                // and any other index removes them.
                new AlertDialog.Builder(GroupInfoActivity.this).setItems(new String[]{getString(R.string.group_make_admin),
                        getString(R.string.group_remove_member)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            groupHelper.makeAdmins(groupId, Collections.singletonList(number));
                        } else {
                            groupHelper.removeMember(groupId, number);
                        }
                    }
                }).show();
            }
        });
        findViewById(R.id.group_info_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked numbers come back in onActivityResult under "contactnumbers", matched
                // by PICK_MEMBERS.
                startActivityForResult(new Intent(GroupInfoActivity.this, GetMultipleContactsActivity.class), PICK_MEMBERS);
            }
        });
        findViewById(R.id.group_info_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaving = true;
                groupHelper.leave(groupId);
            }
        });
        IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_GROUP_UPDATED);
        filter.addAction(BroadcastActions.ACTION_GROUP_MEMBERS_ADDED);
        // Registered here and removed in onDestroy, so group updates are received for the whole
        // life of the activity, not only while it is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(groupReceiver, filter);
        showMembers();
    }

    private void showMembers() {
        // The group row is looked up by "group_id", while members are matched on "cgroup_id". If
        // no group row is found, the name view keeps its current text.
        Cursor group = UserSession.getGroupCursor("group_id", groupId);
        if (group.moveToFirst()) {
            ((TextView) findViewById(R.id.group_info_name)).setText(group.getString(group.getColumnIndexOrThrow("group_name")));
        }
        group.close();
        // Both lists are cleared before refilling, so a reload after a change replaces the rows
        // instead of appending to them.
        numbers.clear();
        membersAdapter.clear();
        Cursor cursor = UserSession.getGroupMembers("cgroup_id", groupId, true);
        while (cursor.moveToNext()) {
            String number = cursor.getString(cursor.getColumnIndexOrThrow("groupcontact"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("groupcontactname"));
            numbers.add(number);
            // My own login id shows as "You", and an empty name or "Unknown" shows the bare
            // number. Any other name shows with its number, for example "Sam (5550100)".
            membersAdapter.add(number.equals(UserSession.getLoginId()) ? "You" : name.isEmpty() || name.equals("Unknown") ? number : name + " (" + number + ")");
        }
        cursor.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_MEMBERS && resultCode == RESULT_OK) {
            ArrayList<String> picked = data.getStringArrayListExtra("contactnumbers");
            // A null or empty pick sends nothing.
            if (picked != null && !picked.isEmpty()) {
                groupHelper.addMembers(groupId, picked);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupReceiver);
    }

    private final BroadcastReceiver groupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other groups are ignored; both registered actions share this handler.
            if (!groupId.equals(intent.getStringExtra("groupid"))) {
                return;
            }
            // Any RESULT other than "success", including a missing one, counts as failure and
            // shows a toast without reloading.
            if (!"success".equals(intent.getStringExtra("RESULT"))) {
                leaving = false;
                Toast.makeText(GroupInfoActivity.this, R.string.group_change_failed, Toast.LENGTH_SHORT).show();
            } else if (leaving) {
                finish();
            } else {
                showMembers();
            }
        }
    };
}
