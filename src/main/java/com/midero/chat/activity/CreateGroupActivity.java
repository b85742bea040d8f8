/*
 * Creates a chat group in three asynchronous steps joined by local broadcasts. Create calls
 * createGroup. The ACTION_GROUP_CREATED broadcast then supplies the new groupid, which triggers
 * addMembers with the picked numbers. Finally the ACTION_GROUP_MEMBERS_ADDED broadcast opens the
 * group chat and closes this screen. groupId and members carry state between those steps, and
 * members comes from GetMultipleContactsActivity's result. A broadcast whose RESULT is not
 * "success" shows a toast and leaves the screen open.
 */
package com.midero.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midero.chat.R;

import core.messaging.data.GroupHelper;
import voip.sdk.constants.BroadcastActions;

import java.util.ArrayList;

/**
 * New group: a name and members picked in GetMultipleContactsActivity. The group is created on the
 * chat server, the members are added, and the group chat opens.
 */
public class CreateGroupActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks before reading "contactnumbers".
     */
    private static final int PICK_MEMBERS = 1;
    private EditText groupNameInput;
    private TextView membersText;
    private ArrayList<String> members = new ArrayList<>();
    private String groupId;
    /**
     * One helper serves both createGroup and addMembers.
     */
    private GroupHelper groupHelper = new GroupHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        groupNameInput = findViewById(R.id.group_name);
        membersText = findViewById(R.id.group_members);
        findViewById(R.id.group_add_members).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CreateGroupActivity.this, GetMultipleContactsActivity.class), PICK_MEMBERS);
            }
        });
        findViewById(R.id.group_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that is blank after trimming, or an empty member list, stops here before
                // any server call.
                if (groupNameInput.getText().toString().trim().isEmpty() || members.isEmpty()) {
                    Toast.makeText(CreateGroupActivity.this, R.string.group_name_and_members, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only starts creation; what follows depends on groupReceiver getting the
                // broadcasts.
                groupHelper.createGroup(groupNameInput.getText().toString().trim(), "", "");
            }
        });
        IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_GROUP_CREATED);
        filter.addAction(BroadcastActions.ACTION_GROUP_MEMBERS_ADDED);
        // Registered here and removed in onDestroy, so broadcasts after the screen closes are not
        // handled. The field initializer runs at construction, so groupReceiver already exists
        // here.
        LocalBroadcastManager.getInstance(this).registerReceiver(groupReceiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_MEMBERS && resultCode == RESULT_OK) {
            // Each pick replaces the earlier list instead of adding to it.
            members = data.getStringArrayListExtra("contactnumbers");
            membersText.setText(getString(R.string.group_members_count, members.size()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupReceiver);
    }

    /**
     * Order of checks: a failed RESULT wins for either action, then group created, and any other
     * action is taken as members added.
     */
    private final BroadcastReceiver groupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"success".equals(intent.getStringExtra("RESULT"))) {
                Toast.makeText(CreateGroupActivity.this, R.string.group_not_created, Toast.LENGTH_SHORT).show();
            } else if (intent.getAction().equals(BroadcastActions.ACTION_GROUP_CREATED)) {
                // Kept for the members-added step, which opens the chat under this id.
                groupId = intent.getStringExtra("groupid");
                groupHelper.addMembers(groupId, members);
            } else {
                Intent chat = new Intent(CreateGroupActivity.this, GroupChatAdvancedActivity.class);
                chat.putExtra("Sender", groupId);
                chat.putExtra("IS_GROUP", true);
                // The name comes from the field's text at this moment, trimmed as on Create.
                chat.putExtra("grpname", groupNameInput.getText().toString().trim());
                startActivity(chat);
                // Tells the screen that opened this one that a group was made.
                CreateGroupActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    };
}
