/*
 * Drives the chat screens under Robolectric (one-to-one, group, support and home) against a
 * ChatServer on a free local port, with a ChatPeer as the other user. Setup points the client at
 * the server through system properties and creates CACommonService. It then logs the peer in over
 * its own socket, and signs up and logs in ME through StartAndSignupTest. Screens are opened
 * through open(), which records their controllers so stop() can close them before disconnecting
 * the client and stopping the server. Tests act on views, then check what the peer reads off its
 * socket, or poll with waitFor until list rows, notifications or database rows reach the expected
 * state.
 */
package com.midero.chat;

import static com.midero.chat.StartAndSignupTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calbelia.services.CACommonService;
import com.midero.chat.activity.ChatAdvancedActivity;
import com.midero.chat.activity.ChatImagePreviewActivity;
import com.midero.chat.activity.ContactSupportActivity;
import com.midero.chat.activity.GroupChatAdvancedActivity;
import com.midero.chat.activity.HomeScreenActivity;
import com.midero.chat.activity.ShowImagesActivity;
import com.midero.chat.utils.PreferenceStore;
import com.zenrovio.mojitokcore.schema.event.MJTStickerInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chat.core.model.SharedItem;
import app.emoji.model.StickerChoiceViewModel;
import app.network.ConnectionManager;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.ChatMessageRoot;
import app.protocol.ChatMediaTypes.PacketType;
import core.messaging.data.GroupHelper;
import sdk.core.manager.UserSession;
import standin.ChatServer;
import standin.StickerApiServer;

/** The chat screens against the chat server stand-in; the other user is a ChatPeer. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    /**
     * ME is the user on this device; PEER is the number the ChatPeer logs in with.
     */
    private static final String ME = "+15550100", PEER = "+15550200";
    private ChatServer chat;
    private ChatPeer peer;

    @Before
    public void logIn() throws Exception {
        StartAndSignupTest.freshBroadcasts();
        chat = ChatServer.start(0);
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(chat.getPort()));
        Robolectric.buildService(CACommonService.class).create();
        // The peer logs in before ME, so messages ME sends later have a live socket to reach.
        peer = new ChatPeer(chat, PEER);
        StartAndSignupTest.signUpAndLogIn(chat, ME);
    }

    /** The chat screens a test opened: closed after it, so that none stays the one on show. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void stop() {
        // Each screen is paused, stopped and destroyed in order before the connection goes, so
        // none stays resumed into the next test.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        new ConnectionManager().disconnect();
        chat.stop();
    }

    @Test
    public void oneToOneChatSendsShowsTheMarksAndReadsWhatArrives() throws Exception {
        // This is the only test that opens the chat with videoCallRunning set, here to false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAdvancedActivity.class)
                .putExtra("contactNumber", PEER).putExtra("videoCallRunning", false);
        ChatAdvancedActivity screen = open(ChatAdvancedActivity.class, intent);
        EditText message = screen.findViewById(R.id.chat_message);
        // With the message field empty, send only shows the chat_empty toast.
        screen.findViewById(R.id.chat_send).performClick();
        assertEquals(screen.getString(R.string.chat_empty), ShadowToast.getTextOfLatestToast());
        message.setText("hello");
        screen.findViewById(R.id.chat_send).performClick();
        // peer.read blocks until the chat request arrives; the peer's five-second socket timeout
        // ends a wait that never succeeds.
        ChatMediaTypes.ChatRequest sent = peer.read(PacketType.E_CHAT_RQT).getChatRequest();
        assertEquals("hello", sent.getBody());
        RecyclerView list = screen.findViewById(R.id.chat_list);
        // status() returns the drawable resource the status image was created from, or 0 while the
        // row or background is missing. The tick goes from ic_send_tick to ic_sent_tick on
        // delivery, then to ic_read_tick on the read receipt.
        waitFor(() -> status(list, 0) == R.drawable.ic_send_tick);
        assertEquals("hello", text(list, 0, R.id.chat_send_text));

        // The peer reports delivery and read under the transaction id the message carried, as a
        // string and then as a long.
        String chatId = String.valueOf(sent.getHeader().getTransactionId());
        peer.send(PacketType.E_CHAT_DELIVERY_RQT, ChatMessageRoot.newBuilder().setChatDeliveryRequest(ChatMediaTypes.ChatDeliveryRequest
                .newBuilder().setHeader(peer.header()).setDestination(ME).setMessageTransactionId(chatId)));
        waitFor(() -> status(list, 0) == R.drawable.ic_sent_tick);
        peer.send(PacketType.E_CHAT_READ_RQT, ChatMessageRoot.newBuilder().setChatReadRequest(ChatMediaTypes.ChatReadRequest
                .newBuilder().setHeader(peer.header()).setReceiver(ME).setMessageTransactionId(Long.parseLong(chatId))));
        waitFor(() -> status(list, 0) == R.drawable.ic_read_tick);

        peer.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(ChatMediaTypes.ChatRequest.newBuilder()
                .setHeader(peer.header()).setDestination(ME).setBody("hi back")));
        // The reply is appended after "hello", so it is checked in the last row.
        waitFor(() -> "hi back".equals(text(list, list.getAdapter().getItemCount() - 1, R.id.chat_receive_text)));
        // shown, so reported read
        peer.read(PacketType.E_CHAT_READ_RQT);
    }

    @Test
    public void messagesDeletedForEveryoneGoFromBothSides() throws Exception {
        ChatAdvancedActivity screen = chatWithPeer();
        RecyclerView list = screen.findViewById(R.id.chat_list);
        // send and menu take a GroupChatAdvancedActivity yet accept this screen, so
        // ChatAdvancedActivity must be a subclass of it.
        send(screen, "oops");
        long mine = peer.read(PacketType.E_CHAT_RQT).getChatRequest().getHeader().getTransactionId();
        waitFor(() -> status(list, 0) == R.drawable.ic_send_tick);
        // A long click selects the row, and the toolbar menu items then act on that selection.
        item(list, 0).performLongClick();
        // Deleting for everyone sends E_CHAT_DELETE_RQT with the message's own transaction id, and
        // the row is gone without waiting.
        menu(screen, R.id.chat_delete_all);
        assertEquals(mine, peer.read(PacketType.E_CHAT_DELETE_RQT).getChatDeleteRequest().getMessageTransactionId());
        assertEquals(0, list.getAdapter().getItemCount());

        // The builder is kept so its header's transaction id can name the message in the delete
        // request below.
        ChatMediaTypes.ChatRequest.Builder theirs = ChatMediaTypes.ChatRequest.newBuilder().setHeader(peer.header())
                .setDestination(ME).setBody("not for you");
        peer.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(theirs));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A delete from the peer, addressed to ME, removes the received row on this side too.
        peer.send(PacketType.E_CHAT_DELETE_RQT, ChatMessageRoot.newBuilder().setChatDeleteRequest(ChatMediaTypes.ChatDeleteRequest
                .newBuilder().setHeader(peer.header()).setReceiver(ME).setMessageTransactionId(theirs.getHeader().getTransactionId())));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void theMenuCopiesEditsRepliesToAndDeletesTheSelectedMessage() throws Exception {
        ChatAdvancedActivity screen = chatWithPeer();
        RecyclerView list = screen.findViewById(R.id.chat_list);
        send(screen, "first");
        String first = String.valueOf(peer.read(PacketType.E_CHAT_RQT).getChatRequest().getHeader().getTransactionId());
        item(list, 0).performLongClick();
        // Copy puts the selected message's text on the clipboard as the first item of the primary
        // clip.
        menu(screen, R.id.chat_copy);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("first", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        item(list, 0).performLongClick();
        // After chat_edit the next send becomes an edit: its messageId is the original transaction
        // id, and it replaces the text of the one existing row instead of adding a row.
        menu(screen, R.id.chat_edit);
        send(screen, "first, edited");
        ChatMediaTypes.ChatRequest edit = peer.read(PacketType.E_CHAT_RQT).getChatRequest();
        assertEquals("first, edited", edit.getBody());
        assertEquals(first, edit.getMessageId());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("first, edited", text(list, 0, R.id.chat_send_text));

        item(list, 0).performLongClick();
        // Reply puts the selected text in reply_text. The next message carries the original id as
        // quotedId, and its row quotes the text with "You" as the author, since ME wrote it.
        menu(screen, R.id.chat_reply);
        assertEquals("first, edited", ((TextView) screen.findViewById(R.id.reply_text)).getText().toString());
        send(screen, "second");
        assertEquals(first, peer.read(PacketType.E_CHAT_RQT).getChatRequest().getQuotedId());
        assertEquals("first, edited", text(list, 1, R.id.originalContentTv));
        assertEquals("You", text(list, 1, R.id.originalNameTv));

        item(list, 1).performLongClick();
        // Deleting only for me sends nothing to the peer; the row goes, leaving the first message.
        menu(screen, R.id.chat_delete_me);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theOtherSidesEditsAndRepliesArriveAsSuch() throws Exception {
        ChatAdvancedActivity screen = chatWithPeer();
        RecyclerView list = screen.findViewById(R.id.chat_list);
        send(screen, "mine");
        String mine = String.valueOf(peer.read(PacketType.E_CHAT_RQT).getChatRequest().getHeader().getTransactionId());
        ChatMediaTypes.ChatRequest.Builder theirs = ChatMediaTypes.ChatRequest.newBuilder().setHeader(peer.header())
                .setDestination(ME).setBody("theirs");
        peer.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(theirs));
        // Row 1, because row 0 holds ME's "mine".
        waitFor(() -> "theirs".equals(text(list, 1, R.id.chat_receive_text)));

        // clone leaves theirs with its original header for the messageId; the edit needs a new
        // header, as each packet takes the next transaction id. It replaces row 1 in place, so the
        // count stays 2 and the row is marked " Edited Message" (with the leading space).
        peer.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(theirs.clone().setHeader(peer.header())
                .setBody("theirs, edited").setMessageId(String.valueOf(theirs.getHeader().getTransactionId()))));
        waitFor(() -> "theirs, edited".equals(text(list, 1, R.id.chat_receive_text)));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(" Edited Message", text(list, 1, R.id.originalNameTv));

        // A reply from the peer quotes ME's message by its transaction id; the new row shows
        // "mine" quoted, with "You" as the author.
        peer.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(ChatMediaTypes.ChatRequest.newBuilder()
                .setHeader(peer.header()).setDestination(ME).setBody("re mine").setMessageId("new").setQuotedId(mine)));
        waitFor(() -> "re mine".equals(text(list, 2, R.id.chat_receive_text)));
        assertEquals("mine", text(list, 2, R.id.originalContentTv));
        assertEquals("You", text(list, 2, R.id.originalNameTv));
    }

    @Test
    public void pickedCaptionedImagesAreSentAndReceivedImagesShownWithTheirCaption() throws Exception {
        ChatAdvancedActivity screen = chatWithPeer();
        RecyclerView list = screen.findViewById(R.id.chat_list);
        // Three known bytes, so the received file can be compared byte for byte.
        File picture = new File(screen.getCacheDir(), "beach.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // Attach starts ShowImagesActivity; the test answers it with the picked path, and the
        // screen then starts ChatImagePreviewActivity. That activity is answered with the same URL
        // it was given, now paired with a caption.
        screen.findViewById(R.id.chat_attach).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowImagesActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("isImageData", true)
                .putStringArrayListExtra("selectedList", new ArrayList<>(Arrays.asList(picture.getPath()))).putExtra("type", "image"));
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<SharedItem> captioned = new ArrayList<>();
        captioned.add(new SharedItem(preview.getStringArrayListExtra("URL").get(0), "at the beach"));
        shadowOf(screen).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("URL", captioned).putExtra("type", "image"));

        ChatMediaTypes.ChatRequest sent = peer.read(PacketType.E_CHAT_RQT).getChatRequest();
        // A picked image goes out with chat type E_IMAGE, and its row shows the caption.
        assertEquals(ChatMediaTypes.ChatType.E_IMAGE, sent.getChatType());
        waitFor(() -> "at the beach".equals(text(list, 0, R.id.captionTextTv)));

        // the same message coming back from the other side is stored as a file and shown
        peer.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(sent.toBuilder().setHeader(peer.header()).setDestination(ME)));
        // The echoed message is the second row, and its caption shows like the sent one.
        waitFor(() -> "at the beach".equals(text(list, 1, R.id.captionTextTv)));
        // isSender "0" selects received rows; the file saved at download_file_path must hold the
        // three bytes that were sent.
        Cursor received = UserSession.getChats("isSender", "0");
        received.moveToFirst();
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(received.getString(received.getColumnIndexOrThrow("download_file_path"))).toPath()));
        received.close();
    }

    @Test
    public void aStickerChosenInThePanelIsSent() throws Exception {
        // setProperty returns the previous value, which finally puts back once the sticker server
        // on its free port is stopped.
        StickerApiServer images = StickerApiServer.start(0);
        String elsewhere = System.setProperty("sticker.image.url", images.baseUrl());
        try {
            ChatAdvancedActivity screen = chatWithPeer();
            // as the sticker panel hands on its choice
            ((MutableLiveData<MJTStickerInfo>) new ViewModelProvider(screen).get(StickerChoiceViewModel.class).getStickerInfo())
                    .setValue(new MJTStickerInfo(images.baseUrl() + "img/smile"));
            // The chosen sticker is stored with message_type 5, and it reaches the peer with chat
            // type E_VIDEO.
            waitFor(() -> count(UserSession.getChats("message_type", "5")) == 1);
            assertEquals(ChatMediaTypes.ChatType.E_VIDEO, peer.read(PacketType.E_CHAT_RQT).getChatRequest().getChatType());
        } finally {
            System.setProperty("sticker.image.url", elsewhere);
            images.stop();
        }
    }

    @Test
    public void aPlaceFoundByTheTypedTextIsSentAsALocationAndQuotedAsSuch() throws Exception {
        ChatAdvancedActivity screen = chatWithPeer();
        // The location item opens a dialog whose custom frame holds the search field as its first
        // child.
        menu(screen, R.id.chat_location);
        AutoCompleteTextView search = (AutoCompleteTextView) ((FrameLayout) ShadowDialog.getLatestDialog()
                .findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // Robolectric filters on the calling thread, and the Places task may not be awaited on the main thread
        Thread typing = new Thread(() -> search.setText("opera"));
        typing.start();
        typing.join();
        // Typing "opera" gives exactly one suggestion.
        assertEquals(1, search.getAdapter().getCount());
        // the drop-down, shown again on the main thread, lists it once laid out
        search.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Each idle runs the main-thread work the previous call posted, before the next call
        // depends on it.
        search.setListSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        search.performCompletion();
        shadowOf(Looper.getMainLooper()).idle(); // the place's point comes back on the main thread
        ChatMediaTypes.ChatRequest sent = peer.read(PacketType.E_CHAT_RQT).getChatRequest();
        assertEquals(ChatMediaTypes.ChatType.E_LOCATION, sent.getChatType());
        // Latitude and longitude travel as strings, and the address as JSON in the body.
        assertEquals("-33.8568", sent.getLatitude());
        assertEquals("151.2153", sent.getLongitude());
        assertEquals("Opera House, Sydney NSW, Australia", new JSONObject(sent.getBody()).getString("address"));
        // The row appears asynchronously, so it is polled for before the long click.
        waitFor(() -> item(screen.findViewById(R.id.chat_list), 0) != null);
        item(screen.findViewById(R.id.chat_list), 0).performLongClick();
        menu(screen, R.id.chat_reply);
        // Replying to a location shows "Location" as the quoted text, not the JSON body.
        assertEquals("Location", ((TextView) screen.findViewById(R.id.reply_text)).getText().toString());
    }

    @Test
    public void contactSupportOpensTheSupportChat() {
        // setup drives the support screen to resumed; its button starts the chat through the
        // application, where the intent is then picked up.
        ContactSupportActivity support = Robolectric.buildActivity(ContactSupportActivity.class).setup().get();
        support.findViewById(R.id.chat_with_us).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Toolbar toolbar = open(ChatAdvancedActivity.class, chat).findViewById(R.id.toolbar);
        assertEquals("Example App Support", toolbar.getTitle().toString());
    }

    @Test
    public void groupChatSendsToTheMembersAndShowsTheirMessages() throws Exception {
        // group() returns only after the peer has read that it was added, so the peer's next read
        // is the group message.
        String groupId = group("Chat Room", PEER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatAdvancedActivity.class)
                .putExtra("Sender", groupId).putExtra("IS_GROUP", true);
        GroupChatAdvancedActivity screen = open(GroupChatAdvancedActivity.class, intent);
        ((EditText) screen.findViewById(R.id.chat_message)).setText("hi all");
        screen.findViewById(R.id.chat_send).performClick();
        assertEquals("hi all", peer.read(PacketType.E_GROUP_CHAT_RQT).getGroupChatRequest().getBody());
        // The peer's message names the group both as destination and as a numeric groupId, so the
        // id must parse as a long.
        peer.send(PacketType.E_GROUP_CHAT_RQT, ChatMessageRoot.newBuilder().setGroupChatRequest(ChatMediaTypes.GroupChatRequest
                .newBuilder().setHeader(peer.header()).setDestination(groupId).setGroupId(Long.parseLong(groupId)).setBody("welcome")));
        RecyclerView list = screen.findViewById(R.id.chat_list);
        waitFor(() -> "welcome".equals(text(list, list.getAdapter().getItemCount() - 1, R.id.chat_receive_text)));

        // with the group's chat closed, the next one is notified under the group's name
        screens.remove(0).pause().stop().destroy();
        // The splash_pref_is_already_login flag is set before the home screen is set up.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putBoolean(
                RuntimeEnvironment.getApplication().getString(R.string.splash_pref_is_already_login), true);
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        peer.send(PacketType.E_GROUP_CHAT_RQT, ChatMessageRoot.newBuilder().setGroupChatRequest(ChatMediaTypes.GroupChatRequest
                .newBuilder().setHeader(peer.header()).setDestination(groupId).setGroupId(Long.parseLong(groupId)).setBody("are you there")));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification appears, titled with the group name. Its saved intent carries
        // the group id and IS_GROUP, so a tap reopens the group chat.
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Chat Room", shadowOf(shown).getContentTitle().toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(groupId, tap.getStringExtra("Sender"));
        assertTrue(tap.getBooleanExtra("IS_GROUP", false));
    }

    @Test
    public void messageToAClosedChatIsNotifiedAndTheTapOpensTheChat() throws Exception {
        // The same preference and home screen as in the group test, so the incoming message is
        // notified instead of shown.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putBoolean(
                RuntimeEnvironment.getApplication().getString(R.string.splash_pref_is_already_login), true);
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        peer.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(ChatMediaTypes.ChatRequest.newBuilder()
                .setHeader(peer.header()).setDestination(ME).setBody("are you there")));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(PEER, shadowOf(shown).getContentTitle().toString());
        assertEquals("are you there", shadowOf(shown).getContentText().toString());

        // The home screen is built from the tapped notification's intent; its started activities
        // are drained until the chat one, and a null from an empty queue fails the test with an
        // exception.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        Intent chat;
        do {
            chat = shadowOf(home).getNextStartedActivity();
        } while (!ChatAdvancedActivity.class.getName().equals(chat.getComponent().getClassName()));
        assertEquals(PEER, chat.getStringExtra("contactNumber"));
        RecyclerView list = open(ChatAdvancedActivity.class, chat).findViewById(R.id.chat_list);
        assertEquals("are you there", text(list, 0, R.id.chat_receive_text));
        // Opening the chat shows the message as row 0 and clears its notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    private ChatAdvancedActivity chatWithPeer() {
        return open(ChatAdvancedActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatAdvancedActivity.class)
                .putExtra("contactNumber", PEER));
    }

    /**
     * setup takes the screen through create, start and resume; the controller is kept so stop()
     * can close the screen.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static void send(GroupChatAdvancedActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.chat_message)).setText(text);
        screen.findViewById(R.id.chat_send).performClick();
    }

    /**
     * Runs the toolbar menu item with this id directly, with no flags.
     */
    private static void menu(GroupChatAdvancedActivity screen, int item) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    /** A group the user creates with the numbers in it, as the group screens do. */
    private String group(String name, String... numbers) throws Exception {
        // The created group is found by name in the group table once exactly one row has it, and
        // its group_id is read from there.
        new GroupHelper().createGroup(name, "", "");
        waitFor(() -> count(UserSession.getGroupCursor("group_name", name)) == 1);
        Cursor group = UserSession.getGroupCursor("group_name", name);
        group.moveToFirst();
        String groupId = group.getString(group.getColumnIndexOrThrow("group_id"));
        group.close();
        new GroupHelper().addMembers(groupId, Arrays.asList(numbers));
        // Reading the addition notice here keeps it from being the packet a test's later read
        // skips over.
        peer.read(PacketType.E_USER_ADDED_TO_GROUP_RQT);
        return groupId;
    }

    /**
     * Closes the cursor after counting, so polls inside waitFor leave no cursor open.
     */
    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static String text(RecyclerView list, int row, int id) {
        View item = item(list, row);
        // Null while the row is not laid out or lacks this view, so waitFor can poll without an
        // exception.
        return item == null || item.findViewById(id) == null ? null : ((TextView) item.findViewById(id)).getText().toString();
    }

    private static int status(RecyclerView list, int row) {
        View item = item(list, row);
        // 0 when the row is missing or its status image has no background yet.
        return item == null || item.findViewById(R.id.sender_message_status_img).getBackground() == null ? 0
                : shadowOf(item.findViewById(R.id.sender_message_status_img).getBackground()).getCreatedFromResId();
    }

    private static View item(RecyclerView list, int row) {
        // Measuring and laying out at 480 by 2000 makes the RecyclerView bind its rows now;
        // findViewHolderForAdapterPosition gives null for a row that is not bound.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        return holder == null ? null : holder.itemView;
    }
}
