package com.midero.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.R;
import com.midero.chat.utils.AppUtils;

import java.util.ArrayList;

import app.chat.ChatService;
import app.chat.adapter.GroupChatAdapter;
import app.chat.listener.ChatScrollCallback;
import app.core.data.MessageSender;
import app.database.ChatDatabase;
import sdk.core.manager.UserSession;
import voip.sdk.constants.BroadcastActions;

/**
 * A group chat (extras Sender = the group id, IS_GROUP, supportchat, grpname): its messages from
 * the app's database through GroupChatAdapter, text sent through the chat engine, and the list
 * reloaded as the engine's broadcasts arrive (the adapter reports what it shows as read).
 * ChatAdvancedActivity is the one-to-one chat on the same screen.
 */
public class GroupChatAdvancedActivity extends AppCompatActivity implements ChatScrollCallback {

    /** The chat screen on show, which the adapters' static calls reach. */
    static GroupChatAdvancedActivity shown;

    boolean isGifMode;
    View fragmentContainer;
    /** The group id, or the number of a one-to-one chat. */
    String chatWith;
    String chatName;
    RecyclerView chatList;
    EditText messageEdit;
    GroupChatAdapter adapter;
    final MessageSender messageSender = new MessageSender();
    final ChatService chatService = new ChatService();
    final ArrayList<Integer> selection = new ArrayList<>();

    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_advanced);
        readExtras(getIntent());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(chatName);
        toolbar.inflateMenu(R.menu.chat_menu);
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        showMenu(toolbar.getMenu());
        fragmentContainer = findViewById(R.id.fragment_container);
        messageEdit = findViewById(R.id.chat_message);
        chatList = findViewById(R.id.chat_list);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setStackFromEnd(true);
        chatList.setLayoutManager(layout);
        adapter = new GroupChatAdapter(this, query(), chatWith, this);
        adapter.chatColumn = chatColumn();
        chatList.setAdapter(adapter);
        findViewById(R.id.chat_send).setOnClickListener(view -> send());
        IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_CHAT_ADDED);
        filter.addAction(BroadcastActions.ACTION_CHAT_UPDATED);
        filter.addAction(BroadcastActions.ACTION_CHAT_DELIVERED);
        filter.addAction(BroadcastActions.ACTION_CHAT_READ);
        filter.addAction(BroadcastActions.ACTION_CHAT_DELETED);
        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, filter);
    }

    /** The group from Sender; its name from the groups table, else grpname. */
    void readExtras(Intent intent) {
        chatWith = intent.getStringExtra("Sender");
        Cursor group = UserSession.getGroupCursor("group_id", chatWith);
        chatName = group.moveToFirst() ? group.getString(group.getColumnIndexOrThrow("group_name")) : intent.getStringExtra("grpname");
        group.close();
    }

    String chatColumn() {
        return "destination_groupid";
    }

    Cursor query() {
        return UserSession.getChats(chatColumn(), chatWith);
    }

    @Override
    protected void onResume() {
        super.onResume();
        shown = this;
        AppUtils.cancelChatNotification(this, chatWith);
        reload();
    }

    /** Whether the chat with this number or group is on screen. */
    public static boolean isShowing(String chat) {
        return shown != null && shown.chatWith.equals(chat);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shown == this) {
            shown = null;
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver);
        super.onDestroy();
    }

    void reload() {
        adapter.swapCursor(query(), false, "");
        if (adapter.getItemCount() > 0) {
            chatList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** Sends the typed text; an empty message is not sent. */
    void send() {
        String text = messageEdit.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.chat_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        sendText(text);
        messageEdit.setText("");
        reload();
    }

    boolean sendText(String text) {
        return messageSender.sendMessage(chatWith, text, true, "", "", "", chatName, false);
    }

    @Override
    public void scrollToPosition(int position) {
        chatList.scrollToPosition(position);
    }

    /** The adapter's selection changed: the menu offers the actions on the selected messages. */
    public static void updateSelection(ArrayList<Integer> positions) {
        if (shown != null) {
            shown.selection.clear();
            shown.selection.addAll(positions);
            shown.showMenu(((Toolbar) shown.findViewById(R.id.toolbar)).getMenu());
        }
    }

    /** A member picked from the @mention list: its name replaces the typed "@filter". */
    public static void onContactClicked(int position, boolean searchActive, String filter) {
        if (shown == null) {
            return;
        }
        Cursor members = UserSession.getGroupMembers("cgroup_id", shown.chatWith, true);
        String typed = searchActive ? filter : "";
        int index = 0;
        while (members.moveToNext()) {
            String name = members.getString(members.getColumnIndexOrThrow("groupcontactname"));
            if (name.toLowerCase().contains(typed.toLowerCase()) && index++ == position) {
                String text = shown.messageEdit.getText().toString();
                int at = text.lastIndexOf("@" + typed);
                shown.messageEdit.setText((at < 0 ? text + "@" : text.substring(0, at + 1)) + name + " ");
                shown.messageEdit.setSelection(shown.messageEdit.length());
                break;
            }
        }
        members.close();
    }

    void showMenu(Menu menu) {
        boolean selected = !selection.isEmpty();
        menu.findItem(R.id.chat_voice_call).setVisible(!selected);
        menu.findItem(R.id.chat_video_call).setVisible(!selected);
        for (int id : new int[]{R.id.chat_reply, R.id.chat_copy, R.id.chat_edit, R.id.chat_delete_me, R.id.chat_delete_all}) {
            menu.findItem(id).setVisible(selected);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
