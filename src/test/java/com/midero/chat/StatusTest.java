/*
 * Runs status scenarios under Robolectric against a local ChatServer, with ChatPeer objects acting
 * as the other users over the same server. Most tests first sign the app up and log it in as one
 * number and add contacts to the local contacts table. They then drive the status tab built by
 * statusTab and the screens it starts, and check either the packets a peer reads or the rows the
 * local database holds. Peers post statuses with post, whose transaction ids later tie read
 * receipts and deletes to single statuses. waitFor from StartAndSignupTest bridges the background
 * network work and the main looper.
 */
package com.midero.chat;

import static com.midero.chat.StartAndSignupTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calbelia.services.CACommonService;
import com.devlomi.circularstatusview.CircularStatusView;
import com.midero.chat.Status.StatuesImageAndVideoCaptionActivity;
import com.midero.chat.Status.StatuesProgressViewActivity;
import com.midero.chat.Status.StatusItem;
import com.midero.chat.Status.StatusSelfdetailActivity;
import com.midero.chat.Status.StatusSettingsActivity;
import com.midero.chat.Status.TextStatuesActivity;
import com.midero.chat.activity.ProfileHomeActivity;
import com.midero.chat.activity.ShowAppContactsMultiSelectActivity;
import com.midero.chat.activity.ShowImagesActivity;
import com.midero.chat.fragment.StatusFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;

import app.core.AppState;
import app.core.data.MessageSender;
import app.data.db.ChatDao;
import app.database.ChatDatabase;
import app.network.ConnectionManager;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.ChatMessageRoot;
import app.protocol.ChatMediaTypes.PacketType;
import sdk.core.manager.ChatApiClient;
import standin.ChatServer;

/** Status updates between two users of the chat stand-in: the app and a ChatPeer. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    /**
     * The three users' numbers; the app logs in as A in most tests but as B in
     * contactsStatusesAreListedViewedAndMuted, where A is a peer.
     */
    private static final String A = "+15550100", B = "+15550200", C = "+15550300";
    private ChatServer chat;

    @Before
    public void start() throws Exception {
        // As in StartAndSignupTest, the broadcast manager is reset before anything registers
        // receivers; this class needs no HTTP API server.
        StartAndSignupTest.freshBroadcasts();
        chat = ChatServer.start(0);
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(chat.getPort()));
        Robolectric.buildService(CACommonService.class).create();
    }

    @After
    public void stop() {
        // The app disconnects before the server stops.
        new ConnectionManager().disconnect();
        chat.stop();
    }

    @Test
    public void postedStatusesReachTheContactWhoseViewsAreListed() throws Exception {
        ChatPeer bob = new ChatPeer(chat, B);
        logInWithContacts("Bob", B);
        FragmentActivity host = statusTab();

        host.findViewById(R.id.iv_status_add_new).performClick();
        host.findViewById(R.id.add_text).performClick();
        TextStatuesActivity text = Robolectric.buildActivity(TextStatuesActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // An empty input sends nothing and keeps the screen open.
        text.findViewById(R.id.text_status_send).performClick();
        assertFalse(text.isFinishing());
        ((EditText) text.findViewById(R.id.text_status_input)).setText("Hello");
        // The colour button sets the background colour that goes out as appparam1.
        text.findViewById(R.id.text_status_colour).performClick();
        text.findViewById(R.id.text_status_send).performClick();
        assertTrue(text.isFinishing());
        // Bob, the only contact, receives the text status as a group chat request whose body is
        // JSON.
        ChatMediaTypes.GroupChatRequest first = bob.read(PacketType.E_GROUP_CHAT_RQT).getGroupChatRequest();
        JSONObject shown = new JSONObject(first.getBody());
        assertEquals("Hello", shown.getString("messageorfilepath"));
        // The colour is compared as the decimal text of a signed int; the top bit is set, so the
        // string is negative.
        assertEquals(String.valueOf(0xFF1565C0), shown.getString("appparam1"));

        // A three-byte file serves as the picked image, so its content can be checked exactly once
        // it is sent.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sunset.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{1, 2, 3});
        out.close();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // The status tab is the only fragment statusTab adds, so index 0 is it.
        StatusFragment tab = (StatusFragment) host.getSupportFragmentManager().getFragments().get(0);
        // Calls the fragment's result handler directly with request code 3 and the extras a picker
        // returns, which makes it open the caption screen.
        tab.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("isImageData", true).putStringArrayListExtra("selectedList", picked));
        Intent toCaption = shadowOf(host).getNextStartedActivity();
        StatuesImageAndVideoCaptionActivity caption = Robolectric.buildActivity(StatuesImageAndVideoCaptionActivity.class, toCaption).setup().get();
        ((EditText) caption.findViewById(R.id.status_caption)).setText("Sunset");
        caption.findViewById(R.id.status_caption_send).performClick();
        // Hands the caption screen's result back to the host so that the status tab sends the
        // image.
        shadowOf(host).receiveResult(toCaption, Activity.RESULT_OK, shadowOf(caption).getResultIntent());
        ChatMediaTypes.GroupChatRequest second = bob.read(PacketType.E_GROUP_CHAT_RQT).getGroupChatRequest();
        assertEquals(ChatMediaTypes.ChatType.E_IMAGE, second.getChatType());
        JSONObject image = new JSONObject(second.getBody());
        assertEquals("Sunset", image.getString("messageorfilepath"));
        // The file travels inline as the Base64 form of the three bytes written above.
        assertEquals("AQID", image.getString("file"));

        // Bob sends a read receipt for each status, naming the status group through the
        // destination and the single status through the transaction id.
        for (ChatMediaTypes.GroupChatRequest status : new ChatMediaTypes.GroupChatRequest[]{first, second}) {
            bob.send(PacketType.E_GROUP_CHAT_READ_RQT, ChatMessageRoot.newBuilder().setGroupChatReadRequest(ChatMediaTypes.GroupChatReadRequest
                    .newBuilder().setHeader(bob.header()).setJobOrGroupId(status.getDestination()).setReceiver(A)
                    .setMessageTransactionId(status.getHeader().getTransactionId()).setReadStatus("read")));
        }
        // Waits until the query counts 2 rows, one for each receipt, before the view counts are
        // read.
        waitFor(() -> count(ChatDao.query("group_chat_destination_number", B, "group_chat_read_time", 0)) == 2);

        host.findViewById(R.id.selfmore).performClick();
        StatusSelfdetailActivity detail = Robolectric.buildActivity(StatusSelfdetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // A RecyclerView has no child rows under Robolectric until it is measured and laid out.
        RecyclerView mine = laidOut(detail.findViewById(R.id.self_status_list));
        assertEquals(2, mine.getChildCount());
        // Each status shows one view, Bob's.
        assertEquals("1 Views", name(mine.getChildAt(0)));
        assertEquals("1 Views", name(mine.getChildAt(1)));
        mine.getChildAt(0).findViewById(R.id.selfmore).performClick();
        Dialog viewedBy = ShadowDialog.getLatestDialog();
        assertEquals("Bob", ((StatusItem) ((ListView) viewedBy.findViewById(R.id.name_list)).getAdapter().getItem(0)).getName());
        // Deleting from the viewers dialog of row 0 sends a delete for the first status and leaves
        // one status stored locally.
        viewedBy.findViewById(R.id.delete).performClick();
        assertEquals(first.getHeader().getTransactionId(),
                bob.read(PacketType.E_GROUP_CHAT_DELETE_RQT).getGroupChatDeleteRequest().getMessageTransactionId());
        assertEquals(1, count(ChatDao.getStatusChatCursor(true)));

    }

    @Test
    public void theStatusPrivacyLeavesThePickedContactOut() throws Exception {
        ChatPeer bob = new ChatPeer(chat, B), carol = new ChatPeer(chat, C);
        logInWithContacts("Bob", B, "Carol", C);
        StatusSettingsActivity privacy = Robolectric.buildActivity(StatusSettingsActivity.class).setup().get();
        // The second privacy option opens the contact picker, whose result is then passed back to
        // the settings screen.
        privacy.findViewById(R.id.text_two).performClick();
        Intent toPicker = shadowOf(privacy).getNextStartedActivity();
        ShowAppContactsMultiSelectActivity picker = Robolectric.buildActivity(ShowAppContactsMultiSelectActivity.class, toPicker).setup().get();
        ListView contacts = picker.findViewById(R.id.contacts_multiselect_list);
        // Robolectric's ListView has no item views until populateItems is called, so the click
        // would find nothing without it.
        shadowOf(contacts).populateItems();
        // Item 0 is the contact left out; the checks below show that it is Bob and not Carol.
        shadowOf(contacts).performItemClick(0);
        picker.findViewById(R.id.contacts_multiselect_done).performClick();
        shadowOf(privacy).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        TextStatuesActivity text = Robolectric.buildActivity(TextStatuesActivity.class).setup().get();
        ((EditText) text.findViewById(R.id.text_status_input)).setText("Not for Bob");
        text.findViewById(R.id.text_status_send).performClick();
        assertEquals("Not for Bob", new JSONObject(carol.read(PacketType.E_GROUP_CHAT_RQT).getGroupChatRequest().getBody())
                .getString("messageorfilepath"));
        // The server delivers in order, so if the status had gone to Bob, his next packet would be
        // a group chat request rather than this chat request.
        new MessageSender().sendMessage(B, "after", false, "", "", "", "Bob", false);
        assertEquals(PacketType.E_CHAT_RQT, bob.nextType());
    }

    @Test
    public void contactsStatusesAreListedViewedAndMuted() throws Exception {
        ChatPeer alice = new ChatPeer(chat, A);
        // Here the app is B and Alice, the peer, is A.
        StartAndSignupTest.signUpAndLogIn(chat, B);
        contact("Alice", A);
        // Alice declares B as an app contact and creates a status group, whose id her posts then
        // target.
        alice.send(PacketType.E_IS_APP_CONTACT_RQT, ChatMessageRoot.newBuilder().setIsAppContactRequest(
                ChatMediaTypes.IsAppContactRequest.newBuilder().setHeader(alice.header()).addContacts(B)));
        alice.send(PacketType.E_CREATE_GROUP_RQT, ChatMessageRoot.newBuilder().setCreateGroupRequest(ChatMediaTypes.CreateGroupRequest
                .newBuilder().setHeader(alice.header()).setGroupName("status").setGroupType(ChatMediaTypes.GroupType.E_STATUS)));
        String group = alice.read(PacketType.E_CREATE_GROUP_RSP).getGroupResponse().getGroupId();
        long text = post(alice, group, ChatMediaTypes.ChatType.E_TEXTPLAIN, "{\"messageorfilepath\":\"Hi\",\"appparam1\":\"\",\"appparam2\":\"\"}");
        long image = post(alice, group, ChatMediaTypes.ChatType.E_IMAGE, "{\"messageorfilepath\":\"Beach\",\"appparam1\":\"\",\"appparam2\":\"\",\"file\":\""
                + Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}) + "\"}");
        // Both of Alice's statuses must be stored before the tab is built, because the tab reads
        // the database when it opens.
        waitFor(() -> count(ChatDao.queryStatuses("groupchatsender", A)) == 2);

        FragmentActivity host = statusTab();
        View row = laidOut(host.findViewById(R.id.status_layout)).getChildAt(0);
        assertEquals("Alice", name(row));
        assertEquals(View.VISIBLE, host.findViewById(R.id.recentupdates).getVisibility());
        // The ring around the contact's picture has one portion for each unseen status, so 2 here.
        assertEquals(2, portions(row.findViewById(R.id.circular_status_view)));
        row.performClick();
        StatuesProgressViewActivity viewer = Robolectric.buildActivity(StatuesProgressViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Hi", ((TextView) viewer.findViewById(R.id.status_view_text)).getText().toString());
        // A tap moves the viewer from the text status to the image, with its caption.
        viewer.findViewById(R.id.status_view_layout).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.status_view_image).getVisibility());
        assertEquals("Beach", ((TextView) viewer.findViewById(R.id.status_view_caption)).getText().toString());
        // Viewing sends one read receipt per status in display order, carrying the transaction ids
        // that post returned.
        assertEquals(text, alice.read(PacketType.E_GROUP_CHAT_READ_RQT).getGroupChatReadRequest().getMessageTransactionId());
        assertEquals(image, alice.read(PacketType.E_GROUP_CHAT_READ_RQT).getGroupChatReadRequest().getMessageTransactionId());

        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        post(alice, group, ChatMediaTypes.ChatType.E_TEXTPLAIN, "{\"messageorfilepath\":\"Again\",\"appparam1\":\"\",\"appparam2\":\"\"}");
        waitFor(() -> count(ChatDao.queryStatuses("groupchatsender", A)) == 3);
        // A new tab is built so that it reads the third status, and Alice's row now sits under the
        // muted updates.
        row = laidOut(statusTab().findViewById(R.id.status_layout)).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.mutedupdates).getVisibility());

        alice.send(PacketType.E_GROUP_CHAT_DELETE_RQT, ChatMessageRoot.newBuilder().setGroupChatDeleteRequest(ChatMediaTypes.GroupChatDeleteRequest
                .newBuilder().setHeader(alice.header()).setJobOrGroupId(group).setMessageTransactionId(image)));
        // Alice's delete of the image status removes it from local storage, so the count drops
        // from 3 to 2.
        waitFor(() -> count(ChatDao.queryStatuses("groupchatsender", A)) == 2);
    }

    @Test
    public void myStatusRowShowsTheNewestAndMyStatusesPlayInOrderUnderMyName() throws Exception {
        ChatPeer bob = new ChatPeer(chat, B);
        logInWithContacts("Bob", B);
        ProfileHomeActivity profile = Robolectric.buildActivity(ProfileHomeActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.et_profile_name)).setText("Alice");
        // The saved profile name is the one the viewer later shows over the user's own statuses.
        profile.findViewById(R.id.btn_save).performClick();
        for (String said : new String[]{"First", "Second"}) {
            TextStatuesActivity text = Robolectric.buildActivity(TextStatuesActivity.class).setup().get();
            ((EditText) text.findViewById(R.id.text_status_input)).setText(said);
            text.findViewById(R.id.text_status_send).performClick();
            // Each status is read off Bob's queue so it cannot be mistaken for a later packet.
            bob.read(PacketType.E_GROUP_CHAT_RQT);
        }
        FragmentActivity host = statusTab();
        // The own-status row shows the newest text, while the viewer plays from the oldest.
        assertEquals("Second", ((TextView) host.findViewById(R.id.status_tv)).getText().toString());
        host.findViewById(R.id.image_layout).performClick();
        StatuesProgressViewActivity viewer = Robolectric.buildActivity(StatuesProgressViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Alice", ((TextView) viewer.findViewById(R.id.status_view_name)).getText().toString());
        assertEquals("First", ((TextView) viewer.findViewById(R.id.status_view_text)).getText().toString());
        viewer.findViewById(R.id.status_view_layout).performClick();
        assertEquals("Second", ((TextView) viewer.findViewById(R.id.status_view_text)).getText().toString());
    }

    @Test
    public void aStatusPostedBeforeTheLoginGoesOutAfterIt() throws Exception {
        ChatPeer bob = new ChatPeer(chat, B);
        logInWithContacts("Bob", B);
        // With the connection closed, the status can only be stored and sent later.
        new ConnectionManager().disconnect();
        TextStatuesActivity text = Robolectric.buildActivity(TextStatuesActivity.class).setup().get();
        ((EditText) text.findViewById(R.id.text_status_input)).setText("Early");
        text.findViewById(R.id.text_status_send).performClick();
        new ChatApiClient().login(A, "secret", false);
        // Waits for the login to finish, when the queued status is expected to go out to Bob.
        waitFor(() -> !AppState.loginInProgress);
        assertEquals("Early", new JSONObject(bob.read(PacketType.E_GROUP_CHAT_RQT).getGroupChatRequest().getBody())
                .getString("messageorfilepath"));
    }

    @Test
    public void theGalleryAndTheCameraAskForTheAccessTheyCheck() throws Exception {
        FragmentActivity host = statusTab();
        host.findViewById(R.id.iv_status_add_new).performClick();
        host.findViewById(R.id.add_garlley).performClick();
        String[] media = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        // The first gallery click only asks for the two media permissions and starts nothing.
        assertArrayEquals(media, shadowOf(host).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(media);
        host.findViewById(R.id.add_garlley).performClick();
        assertEquals(ShowImagesActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        host.findViewById(R.id.add_camera).performClick();
        // The camera asks for the camera and both media permissions, even though the media ones
        // are already granted.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, media[0], media[1]}, shadowOf(host).getLastRequestedPermission().requestedPermissions);
        // Only the camera is granted here; the media permissions granted earlier still hold.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // FileProvider keeps the roots it first read, from an earlier test's folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        host.findViewById(R.id.add_camera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(host).getNextStartedActivity().getAction());
    }

    private static long post(ChatPeer peer, String group, ChatMediaTypes.ChatType type, String body) throws Exception {
        // The group id goes in twice, as the text destination and as the parsed long; an id that
        // is not numeric makes parseLong throw.
        ChatMediaTypes.GroupChatRequest.Builder status = ChatMediaTypes.GroupChatRequest.newBuilder().setHeader(peer.header())
                .setDestination(group).setGroupId(Long.parseLong(group)).setChatType(type).setBody(body).setMessageType("status");
        peer.send(PacketType.E_GROUP_CHAT_RQT, ChatMessageRoot.newBuilder().setGroupChatRequest(status));
        // Returns the header's transaction id, which read receipts and deletes use to name this
        // single status.
        return status.getHeader().getTransactionId();
    }

    private static FragmentActivity statusTab() {
        // The tab is hosted in a bare FragmentActivity; each call builds a new host, so the tab
        // reads the current database again.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be found as soon as this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StatusFragment()).commitNow();
        return host;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // measure(0, 0) passes an unspecified measure spec and layout gives a 480x800 box, enough
        // for the adapter to bind the rows the tests read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_status_name)).getText().toString();
    }

    private static int portions(CircularStatusView ring) throws Exception {
        // The ring's portion count is a private field, so it is read by reflection.
        java.lang.reflect.Field count = CircularStatusView.class.getDeclaredField("portionsCount");
        count.setAccessible(true);
        return count.getInt(ring);
    }

    private static int count(Cursor cursor) {
        // The cursor is closed after counting, so callers can pass a fresh query inline.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static boolean isAppContact(String number) {
        Cursor contact = ChatDatabase.select("contacts", "contact_number", number);
        // False when no row exists for the number, or when isAppContact holds anything other than
        // "1".
        boolean app = contact.moveToFirst() && "1".equals(contact.getString(contact.getColumnIndexOrThrow("isAppContact")));
        contact.close();
        return app;
    }

    /** Logs A in with these contacts (name, number, ...), which the server then knows as A's. */
    private void logInWithContacts(String... contacts) throws Exception {
        // The contacts arguments must come in name and number pairs; an odd count throws at
        // contacts[i + 1], and an empty list makes the wait index -1.
        StartAndSignupTest.signUpAndLogIn(chat, A);
        for (int i = 0; i < contacts.length; i += 2) {
            contact(contacts[i], contacts[i + 1]);
        }
        // The sync tells the server these numbers, and the wait, on the last number only, holds
        // until the reply marks it an app contact.
        new ChatApiClient().syncContacts(false, 0);
        waitFor(() -> isAppContact(contacts[contacts.length - 1]));
    }

    private static void contact(String name, String number) {
        ContentValues values = new ContentValues();
        // The number also serves as the contact id, and the row is written straight into the
        // contacts table, with no device address book involved.
        values.put("contact_id", number);
        values.put("contact_name", name);
        values.put("contact_number", number);
        ChatDatabase.db().insert("contacts", null, values);
    }
}
