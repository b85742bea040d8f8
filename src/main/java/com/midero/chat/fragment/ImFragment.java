/*
 * Lists every chat from ChatDao.getChatList as a two-line row: the title, with the unread count
 * when there is one, and below it the last message or the name of its media type. A tap opens the
 * group or the one-to-one chat screen, depending on the chattype column. The list reloads on each
 * resume. While the tab is resumed, a local broadcast for a chat added, read or updated also
 * reloads it. The receiver is registered in onResume and unregistered in onPause, so it only acts
 * while the tab is showing.
 */
package com.midero.chat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midero.chat.R;
import com.midero.chat.activity.ChatAdvancedActivity;
import com.midero.chat.activity.GroupChatAdvancedActivity;

import app.data.db.ChatDao;
import voip.sdk.constants.BroadcastActions;

/**
 * The IM tab: one row per chat, one-to-one or group, with its last message and unread count. A
 * tap opens the chat. A chat that arrives, is edited or is read while the tab shows reloads the list.
 */
public class ImFragment extends Fragment {

    /**
     * Static, so it holds the banner view from the most recent onCreateView and is shared by all
     * instances.
     */
    public static FrameLayout bannerContainer;

    /**
     * Set in onCreateView, and used by both the receiver and onResume, so they depend on the view
     * having been created.
     */
    private SimpleCursorAdapter adapter;

    /** A last message of types 3 to 8 shows as the chat's reply box calls it, not as its body. */
    public static final String[] TYPE_NAMES = {"Location", "Photo", "Video", "Contact", "Document", "Voice Message"};

    /**
     * Swaps in a fresh cursor, and changeCursor closes the old one.
     */
    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.changeCursor(ChatDao.getChatList());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        bannerContainer = v.findViewById(R.id.banner_container);
        ListView list = v.findViewById(R.id.lv_items);
        TextView empty = v.findViewById(R.id.tv_empty);
        empty.setText(R.string.im_no_chats);
        list.setEmptyView(empty);
        // Pairs "title" with text1 and "message" with text2; the flag 0 registers no observer, so
        // reloads come only from onResume and the receiver.
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[]{"title", "message"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int column) {
                // Read for every bound view, text1 and text2 alike, so both columns must be in the
                // chat list cursor.
                int unread = cursor.getInt(cursor.getColumnIndexOrThrow("unread"));
                int type = cursor.getInt(cursor.getColumnIndexOrThrow("message_type"));
                // Types 3 to 8 map onto TYPE_NAMES from index 0: type 4 shows "Photo", type 8
                // shows "Voice Message". Other types fall through and show the body.
                if (view.getId() == android.R.id.text2 && type >= 3 && type <= 8) {
                    ((TextView) view).setText(TYPE_NAMES[type - 3]);
                    return true;
                }
                // With unread above zero, the title goes through the im_unread string, which is
                // given the title and the count as its arguments.
                if (view.getId() == android.R.id.text1 && unread > 0) {
                    ((TextView) view).setText(getString(R.string.im_unread, cursor.getString(column), unread));
                    return true;
                }
                // Returning false lets the adapter write the column as it is.
                return false;
            }
        });
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the adapter's cursor moved to this position, so the reads below
                // are for the tapped row.
                Cursor cursor = (Cursor) adapter.getItem(position);
                Intent intent;
                // Only chattype 1 counts as a group; any other value opens a one-to-one chat.
                if (cursor.getInt(cursor.getColumnIndexOrThrow("chattype")) == 1) {
                    intent = new Intent(getActivity(), GroupChatAdvancedActivity.class);
                    // The group screen gets the group id under the "Sender" key, along with
                    // IS_GROUP.
                    intent.putExtra("Sender", cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid")));
                    intent.putExtra("IS_GROUP", true);
                } else {
                    intent = new Intent(getActivity(), ChatAdvancedActivity.class);
                    intent.putExtra("contactNumber", cursor.getString(cursor.getColumnIndexOrThrow("destination_number")));
                }
                startActivity(intent);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads before registering, so the list is current before any broadcast can arrive.
        adapter.changeCursor(ChatDao.getChatList());
        IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_CHAT_ADDED);
        filter.addAction(BroadcastActions.ACTION_CHAT_READ);
        filter.addAction(BroadcastActions.ACTION_CHAT_UPDATED);
        // Paired with the unregister in onPause, so each resume registers the receiver exactly
        // once.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(chatReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(chatReceiver);
    }
}
