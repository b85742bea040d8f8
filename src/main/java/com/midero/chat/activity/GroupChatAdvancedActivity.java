/*
 * Runs the group chat screen. onCreate reads the group from the extras, builds the toolbar menus,
 * and fills a bottom-anchored list from query(). It also registers for the chat engine's local
 * broadcasts, each of which calls reload(). send() branches on editChatId and replyChatId, which
 * the menu handler and the reply bar set, so those two fields are shared state between them.
 * Media, contact cards and locations come back through onActivityResult or a dialog and go out
 * through MessageSender, ChatService or ConnectionManager. The static shown field points at the
 * resumed instance, so the adapters' static calls reach the screen on show.
 */
package com.midero.chat.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.midero.chat.GroupVideoCalls.GroupVideoCallActivity;
import com.midero.chat.R;
import com.midero.chat.fragment.ImFragment;
import com.midero.chat.utils.AppLogger;
import com.zenrovio.mojitokcore.schema.event.MJTStickerInfo;
import com.midero.chat.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

import app.chat.ChatService;
import app.chat.adapter.GroupChatAdapter;
import app.chat.adapter.PlacesAutocompleteAdapter;
import app.chat.core.model.SharedItem;
import app.chat.listener.ChatScrollCallback;
import app.core.AppState;
import app.core.data.MessageSender;
import app.data.db.ChatDao;
import app.database.ChatDatabase;
import app.emoji.model.StickerChoiceViewModel;
import app.network.ConnectionManager;
import app.protocol.ChatMediaTypes;
import app.protocol.RequestFactory;
import sdk.core.manager.UserSession;
import voip.sdk.constants.BroadcastActions;

/**
 * A group chat (extras Sender = the group id, IS_GROUP, supportchat, grpname): its messages from
 * the app's database through GroupChatAdapter, text sent through the chat engine, and the list
 * reloaded as the engine's broadcasts arrive (the adapter reports what it shows as read).
 * ChatAdvancedActivity is the one-to-one chat on the same screen.
 */
public class GroupChatAdvancedActivity extends AppCompatActivity implements ChatScrollCallback {

    /**
     * Request codes matched in onActivityResult; PICK_MEDIA's result starts PREVIEW_MEDIA.
     */
    static final int PICK_MEDIA = 21, PREVIEW_MEDIA = 22, SHARE_CONTACT = 23;

    /** The chat screen on show, which the adapters' static calls reach. */
    static GroupChatAdvancedActivity shown;

    /**
     * Read by GroupMediaTask to force image/gif as the content type, and cleared when a media task
     * finishes.
     */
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
    /**
     * Cursor positions of the selected rows, replaced by updateSelection and read by showMenu and
     * onOptionsItemSelected.
     */
    final ArrayList<Integer> selection = new ArrayList<>();
    /** The message the next send replies to, or edits; "" for none. */
    String replyChatId = "";
    String editChatId = "";

    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered action, for any chat, re-runs the query; the broadcast's extras are
            // not read.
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
        // Both menus go into one toolbar menu; showMenu then decides which items are visible.
        toolbar.inflateMenu(R.menu.chat_extras_menu);
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        showMenu(toolbar.getMenu());
        fragmentContainer = findViewById(R.id.fragment_container);
        messageEdit = findViewById(R.id.chat_message);
        chatList = findViewById(R.id.chat_list);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        // Fills from the bottom, so a short chat sits against the input.
        layout.setStackFromEnd(true);
        chatList.setLayoutManager(layout);
        adapter = new GroupChatAdapter(this, query(), chatWith, this);
        adapter.chatColumn = chatColumn();
        chatList.setAdapter(adapter);
        findViewById(R.id.chat_send).setOnClickListener(view -> send());
        findViewById(R.id.chat_attach).setOnClickListener(view -> attach());
        findViewById(R.id.reply_close).setOnClickListener(view -> showReply(""));
        findViewById(R.id.chat_sticker).setOnClickListener(view -> showStickers());
        IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_CHAT_ADDED);
        filter.addAction(BroadcastActions.ACTION_CHAT_UPDATED);
        filter.addAction(BroadcastActions.ACTION_CHAT_DELIVERED);
        filter.addAction(BroadcastActions.ACTION_CHAT_READ);
        filter.addAction(BroadcastActions.ACTION_CHAT_DELETED);
        // Removed again in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, filter);
        // the sticker chosen in the panel is sent
        new ViewModelProvider(this).get(StickerChoiceViewModel.class).getStickerInfo().observe(this, stickerObserver());
    }

    /** The group from Sender; its name from the groups table, else grpname. */
    void readExtras(Intent intent) {
        chatWith = intent.getStringExtra("Sender");
        Cursor group = UserSession.getGroupCursor("group_id", chatWith);
        // When the groups table has no row for this id, the name comes from the grpname extra
        // instead.
        chatName = group.moveToFirst() ? group.getString(group.getColumnIndexOrThrow("group_name")) : intent.getStringExtra("grpname");
        group.close();
    }

    String chatColumn() {
        return "destination_groupid";
    }

    Cursor query() {
        // The rows whose destination_groupid equals this group's id, in the order the adapter
        // positions follow.
        return UserSession.getChats(chatColumn(), chatWith);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the adapters' static calls reach whichever chat screen is in
        // front.
        shown = this;
        // The chat's notification is dismissed while it is on screen.
        AppUtils.cancelChatNotification(this, chatWith);
        reload();
    }

    /** Whether the chat with this number or group is on screen. */
    public static boolean isShowing(String chat) {
        // A null argument gives false, as equals(null) is false.
        return shown != null && shown.chatWith.equals(chat);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared only if shown is still this instance, so a chat screen that has already set
        // shown keeps it.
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
        // A new cursor each time, then a scroll to the last row so the newest message is visible.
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
        if (!editChatId.isEmpty()) {
            sendEdit(text);
            // the edit went out under the edited message's id, but the builder stored a copy: the edited row stays
            ChatDatabase.db().delete("chats", "rowid=(SELECT MAX(rowid) FROM chats WHERE isSender=1) AND chat_id!=?",
                    new String[]{editChatId});
            // Edit mode lasts for one send.
            editChatId = "";
        } else if (replyChatId.isEmpty()) {
            sendText(text);
        } else if (sendReply(text)) {
            quote(replyChatId);
        }
        // After any send the reply bar is hidden and replyChatId reset to "".
        showReply("");
        messageEdit.setText("");
        reload();
    }

    boolean sendText(String text) {
        return messageSender.sendMessage(chatWith, text, group(), "", "", "", chatName, false);
    }

    /** A reply goes out with the id of the message it quotes, which ChatService would take for an edited message's. */
    boolean sendReply(String text) {
        RequestFactory requests = new RequestFactory();
        // A fresh random id for the reply message itself; the quoted id goes in as replyChatId.
        String id = UUID.randomUUID().toString();
        // The group form uses the reply request; the other branch uses the one-to-one chat request
        // with the same arguments.
        return new ConnectionManager().send(group()
                ? requests.buildReplyMessageRequest(id, chatWith, text, AppState.clock.now(), ChatMediaTypes.ChatType.E_TEXTPLAIN, "", "", "", "", chatName, replyChatId, "", "", false)
                : requests.buildChatMessageRequest(id, chatWith, text, AppState.clock.now(), ChatMediaTypes.ChatType.E_TEXTPLAIN, "", "", "", "", chatName, replyChatId, "", "", false));
    }

    boolean group() {
        return true;
    }

    /** What the sticker panel (shown in fragmentContainer) tells of the sticker chosen in it. */
    public Observer<MJTStickerInfo> stickerObserver() {
        return new GroupZenrovioStickerObserver(this);
    }

    /** Picks pictures or videos to send (ShowImagesActivity, then captions in ChatImagePreviewActivity). */
    void attach() {
        startActivityForResult(new Intent(this, ShowImagesActivity.class), PICK_MEDIA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or missing data ends here, including ContactShareActivity's RESULT_CANCELED
        // when nothing was picked.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_MEDIA) {
            ArrayList<String> uris = new ArrayList<>();
            for (String path : data.getStringArrayListExtra("selectedList")) {
                // Plain paths from the picker become file: URIs for the preview screen.
                uris.add(Uri.fromFile(new File(path)).toString());
            }
            startActivityForResult(new Intent(this, ChatImagePreviewActivity.class).putStringArrayListExtra("URL", uris)
                    .putExtra("type", data.getStringExtra("type")), PREVIEW_MEDIA);
        } else if (requestCode == PREVIEW_MEDIA) {
            // One background task per previewed item, each with its own caption and the shared
            // type.
            for (SharedItem item : (ArrayList<SharedItem>) data.getSerializableExtra("URL")) {
                GroupMediaTask task = new GroupMediaTask(Uri.parse(item.getPath()), data.getStringExtra("type"));
                task.caption = item.getCaption();
                task.execute();
            }
        } else if (requestCode == SHARE_CONTACT) {
            // Each card goes out as its own message; the list reloads once after all of them.
            for (String card : data.getStringArrayListExtra("contacts")) {
                sendContact(card);
            }
            reload();
        }
    }

    /** A contact card picked in ContactShareActivity, sent as a contact message (type 6). */
    boolean sendContact(String card) {
        return group() ? chatService.sendTypedMessage(chatWith, card, 6, chatName, "", "", "", false)
                : chatService.sendChatMessage(chatWith, card, 6, chatName, "", "", "", false);
    }

    /** A place found by the typed text (PlacesAutocompleteAdapter), sent once picked as a location message. */
    void pickLocation() {
        GeoDataClient places = Places.getGeoDataClient(this);
        PlacesAutocompleteAdapter found = new PlacesAutocompleteAdapter(this, places, null, null);
        AutoCompleteTextView search = new AutoCompleteTextView(this);
        search.setHint(R.string.chat_location_hint);
        search.setAdapter(found);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.chat_location).setView(search).show();
        // The picked place is fetched by id, and its point and full address are sent.
        search.setOnItemClickListener((parent, view, position, rowId) -> {
            AutocompletePrediction place = found.getItem(position);
            places.getPlaceById(place.getPlaceId()).addOnSuccessListener(result -> {
                LatLng point = result.get(0).getLatLng();
                // The place buffer is released once the point has been read from it.
                result.release();
                sendLocation(String.valueOf(point.latitude), String.valueOf(point.longitude), place.getFullText(null).toString());
                dialog.dismiss();
                // Dialog dismissal and reload happen only on success; a failed lookup leaves the
                // dialog open.
                reload();
            });
        });
    }

    /** A location message (type 3): the body {lat, lon, address} that the list shows, the point in latitude and longitude. */
    boolean sendLocation(String latitude, String longitude, String address) {
        // Coordinates are written as JSON strings and the address is escaped with quote. For
        // 48.85, 2.35 and "Paris" the body is {"lat":"48.85","lon":"2.35","address":"Paris"}.
        String body = "{\"lat\":\"" + latitude + "\",\"lon\":\"" + longitude + "\",\"address\":" + JSONObject.quote(address) + "}";
        return group() ? chatService.sendTypedMessage(chatWith, body, 3, chatName, "", latitude, longitude, false)
                : chatService.sendChatMessage(chatWith, body, 3, chatName, "", latitude, longitude, false);
    }

    /**
     * Sends a file (uri) as a media message of the type "image", "video", "document" or "audio":
     * copied into the app's media folder, then sent through the engine.
     */
    class GroupMediaTask extends AsyncTask<Void, Void, Boolean> {

        final Uri uri;
        final String type;
        String caption = "";

        GroupMediaTask(Uri uri, String type) {
            this.uri = uri;
            this.type = type;
        }

        @Override
        protected Boolean doInBackground(Void... none) {
            // Type mapping: "video" is 5, "document" 7, "audio" 8, and anything else, "image" or
            // null included, is 4.
            int messageType = "video".equals(type) ? 5 : "document".equals(type) ? 7 : "audio".equals(type) ? 8 : 4;
            // A time prefix plus the source's last path segment, so /x/IMG_1.jpg becomes
            // <millis>_IMG_1.jpg in the type's folder.
            File file = new File(MessageSender.folder(messageType), System.currentTimeMillis() + "_" + new File(uri.getPath()).getName());
            file.getParentFile().mkdirs();
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
                // If the resolver knows no type, type 5 falls back to video/mp4 and every other
                // type to image/jpeg.
                String contentType = isGifMode ? "image/gif" : getContentResolver().getType(uri);
                return messageSender.sendMedia(chatWith, file, messageType, caption,
                        contentType != null ? contentType : messageType == 5 ? "video/mp4" : "image/jpeg", group(), chatName);
            } catch (IOException e) {
                // A copy failure is logged and reported as false; nothing is sent.
                AppLogger.logger.info("media not sent: " + e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            // The result is not checked; the list reloads whether or not the media went out.
            isGifMode = false;
            reload();
        }
    }

    boolean sendEdit(String text) {
        // An edit is sent as type 1 under the edited message's id.
        return chatService.sendTypedMessage(chatWith, text, 1, chatName, editChatId, "", "", false);
    }

    boolean deleteForEveryone(String chatId) {
        return chatService.deleteGroupMessage(chatWith, chatId);
    }

    /** The message just sent shows the one it replies to (columns chatreply*). */
    private void quote(String chatId) {
        ContentValues values = ChatDatabase.quoted(chatId, chatName);
        // The newest own row is updated only when the quoted message yielded any values.
        if (values.size() > 0) {
            ChatDatabase.db().update("chats", values, "rowid=(SELECT MAX(rowid) FROM chats WHERE isSender=1)", null);
        }
    }

    /** The reply bar over the text field shows the quoted message, a non-text one by its type's name; "" hides it. */
    void showReply(String chatId) {
        replyChatId = chatId;
        // "" hides the bar; the text is set only when a row matches the id.
        findViewById(R.id.reply_layout).setVisibility(chatId.isEmpty() ? View.GONE : View.VISIBLE);
        Cursor quoted = ChatDatabase.queryByColumn("chat_id", chatId);
        if (quoted.moveToFirst()) {
            int type = quoted.getInt(quoted.getColumnIndexOrThrow("message_type"));
            ((TextView) findViewById(R.id.reply_text)).setText(type >= 3 && type <= 8 ? ImFragment.TYPE_NAMES[type - 3]
                    : quoted.getString(quoted.getColumnIndexOrThrow("message")));
        }
        quoted.close();
    }

    /** The sticker panel opens in fragmentContainer, at its height; the sticker chosen in it goes to stickerObserver(). */
    void showStickers() {
        // The panel is added once; commitNow makes it present before it is shown.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                    app.emoji.ui.BaseFragment.Companion.newInstance(fragmentContainer.getLayoutParams().height)).commitNow();
        }
        LiveData<MJTStickerInfo> chosen = new ViewModelProvider(this).get(app.emoji.model.StickerChoiceViewModel.class).getStickerInfo();
        // Earlier observers, including the one from onCreate, are dropped first, so one choice is
        // not handled twice.
        chosen.removeObservers(this);
        chosen.observe(this, stickerObserver());
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void scrollToPosition(int position) {
        chatList.scrollToPosition(position);
    }

    /** The adapter's selection changed: the menu offers the actions on the selected messages. */
    public static void updateSelection(ArrayList<Integer> positions) {
        // Does nothing when no chat screen is resumed.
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
            // index counts only names containing the filter (case-insensitive), so position is
            // taken among the filtered matches.
            if (name.toLowerCase().contains(typed.toLowerCase()) && index++ == position) {
                String text = shown.messageEdit.getText().toString();
                int at = text.lastIndexOf("@" + typed);
                // "hi @jo" with filter "jo" and member "John" becomes "hi @John ". Without "@jo"
                // in the text, "@John " is appended.
                shown.messageEdit.setText((at < 0 ? text + "@" : text.substring(0, at + 1)) + name + " ");
                shown.messageEdit.setSelection(shown.messageEdit.length());
                break;
            }
        }
        members.close();
    }

    void showMenu(Menu menu) {
        boolean selected = !selection.isEmpty();
        // Call items are hidden in group chats (IS_GROUP true) and while rows are selected.
        menu.findItem(R.id.chat_voice_call).setVisible(!selected && !getIntent().getBooleanExtra("IS_GROUP", false));
        menu.findItem(R.id.chat_video_call).setVisible(!selected && !getIntent().getBooleanExtra("IS_GROUP", false));
        for (int id : new int[]{R.id.chat_reply, R.id.chat_copy, R.id.chat_edit, R.id.chat_delete_me, R.id.chat_delete_all}) {
            menu.findItem(id).setVisible(selected);
        }
        menu.findItem(R.id.chat_share_contact).setVisible(!selected);
        menu.findItem(R.id.chat_location).setVisible(!selected);
        // Group info appears only for groups and Block only for other chats, both hidden during a
        // selection.
        menu.findItem(R.id.chat_group_info).setVisible(!selected && group());
        menu.findItem(R.id.chat_block).setVisible(!selected && !group());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.chat_voice_call || id == R.id.chat_video_call) {
            call(id == R.id.chat_video_call);
            return true;
        } else if (id == R.id.chat_share_contact) {
            startActivityForResult(new Intent(this, ContactShareActivity.class), SHARE_CONTACT);
            return true;
        } else if (id == R.id.chat_location) {
            pickLocation();
            return true;
        } else if (id == R.id.chat_group_info) {
            startActivity(new Intent(this, GroupInfoActivity.class).putExtra("groupid", chatWith));
            return true;
        } else if (id == R.id.chat_block) {
            // the server's answer puts the contact on the blocked list
            chatService.blockContact(chatWith, chatName, chatWith);
            return true;
        }
        // the selected rows: chat_id, message, isSender
        ArrayList<String[]> rows = new ArrayList<>();
        // A fresh cursor from the same query, so the adapter's positions point at the same rows.
        Cursor cursor = query();
        for (int position : selection) {
            // Positions past the cursor's end are skipped.
            if (cursor.moveToPosition(position)) {
                rows.add(new String[]{cursor.getString(cursor.getColumnIndexOrThrow("chat_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("message")), cursor.getString(cursor.getColumnIndexOrThrow("isSender"))});
            }
        }
        cursor.close();
        if (rows.isEmpty()) {
            // With no selected row found, the item goes to the default handling.
            return super.onOptionsItemSelected(item);
        }
        if (id == R.id.chat_copy) {
            StringBuilder text = new StringBuilder();
            for (String[] row : rows) {
                // Selected messages are joined one per line, in selection order.
                text.append(text.length() == 0 ? "" : "\n").append(row[1]);
            }
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(chatName, text));
            Toast.makeText(this, R.string.chat_copied, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.chat_delete_me || id == R.id.chat_delete_all) {
            for (String[] row : rows) {
                // only the user's own messages can go for everyone
                if (id == R.id.chat_delete_me || ("1".equals(row[2]) && deleteForEveryone(row[0]))) {
                    // The local row is deleted either way for Delete for me. For Delete for all,
                    // only own rows the server accepted are deleted; the rest stay.
                    new ChatDao().delete("chat_id", row[0], true, true);
                }
            }
        } else if (id == R.id.chat_edit && "1".equals(rows.get(0)[2])) {
            editChatId = rows.get(0)[0];
            messageEdit.setText(rows.get(0)[1]);
        } else if (id == R.id.chat_reply) {
            showReply(rows.get(0)[0]);
        }
        // Selection and menu are reset after any action, then the list reloads.
        adapter.clearSelection();
        updateSelection(new ArrayList<>());
        reload();
        return true;
    }

    /** A voice or video call to the chat's number, on the call screens. */
    void call(boolean video) {
        // The chat's id is the destination and the logged-in number the source.
        Intent call = new Intent(this, video ? GroupVideoCallActivity.class : PlayAudioCallActivity.class)
                .putExtra("isinitiatior", true).putExtra("dstnumber", chatWith).putExtra("srcnumber", UserSession.getLoginId())
                .putExtra("callType", video ? "video" : "audio");
        startActivity(call);
    }
}
