/*
 * Drives group features through the app's screens against a ChatServer on localhost, with ChatPeer
 * objects for the other members. Before each test, broadcasts are reset, a server is started with
 * its port published through system properties, and CACommonService is created. Afterwards the app
 * disconnects and the server stops. The tests cover a full group lifecycle from A's side, a
 * refused removal in a group B created, and how join notices and a member's message appear in the
 * chat list. Helpers click member actions, count stored members and write contacts straight into
 * the database.
 */
package com.midero.chat;

import static com.midero.chat.StartAndSignupTest.signUpAndLogIn;
import static com.midero.chat.StartAndSignupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.calbelia.services.CACommonService;
import com.midero.chat.activity.CreateGroupActivity;
import com.midero.chat.activity.GetMultipleContactsActivity;
import com.midero.chat.activity.GroupChatAdvancedActivity;
import com.midero.chat.activity.GroupInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.database.ChatDatabase;
import app.network.ConnectionManager;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.ChatMessageRoot;
import app.protocol.ChatMediaTypes.PacketType;
import core.messaging.data.GroupHelper;
import sdk.core.manager.UserSession;
import standin.ChatServer;

/** Groups through the app's screens: A creates one with B and C, sends in it, removes C, makes B an admin and leaves. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * A signs in on the device in every test, while B and C act only through ChatPeer.
     */
    private static final String A = "+15550301", B = "+15550302", C = "+15550303";
    private ChatServer chat;

    @Before
    public void start() throws Exception {
        StartAndSignupTest.freshBroadcasts();
        chat = ChatServer.start(0);
        // The server address is published before the service is created and before anyone signs
        // in, so the app connects to this test's server.
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(chat.getPort()));
        Robolectric.buildService(CACommonService.class).create();
    }

    @After
    public void stop() {
        // The app's connection is dropped before its server stops, so no test leaves either
        // running.
        new ConnectionManager().disconnect();
        chat.stop();
    }

    @Test
    public void createMessageRemoveAdminAndLeave() throws Exception {
        signUpAndLogIn(chat, A);
        // B and C are connected before the group exists, so each can receive the add notice.
        ChatPeer b = new ChatPeer(chat, B), c = new ChatPeer(chat, C);
        // Both contacts are marked as app users with isAppContact "1", so the picker lists them as
        // its first two rows for the loop below.
        contact("1", "Bob", B);
        contact("2", "Cy", C);

        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.group_name)).setText("Team");
        create.findViewById(R.id.group_add_members).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        ActivityController<GetMultipleContactsActivity> pickerScreen = Robolectric.buildActivity(GetMultipleContactsActivity.class, pick).setup();
        GetMultipleContactsActivity picker = pickerScreen.get();
        RecyclerView list = picker.findViewById(R.id.contactRecyclerView);
        // Measuring and laying out the RecyclerView makes it bind view holders; without this
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < 2; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.contacts_item_parent_layout).performClick();
        }
        picker.findViewById(R.id.button_done).performClick();
        // The picker is torn down before its result is delivered, as happens when a picker
        // finishes.
        pickerScreen.pause().stop().destroy();
        // Robolectric does not deliver results by itself, so the picker's result intent is passed
        // back with the intent that started it.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        create.findViewById(R.id.group_create).performClick();
        // Group creation goes through the server, so the test polls until the create screen starts
        // the group chat. That intent's "Sender" extra holds the new group id.
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent open = shadowOf(create).getNextStartedActivity();
        assertEquals(GroupChatAdvancedActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("IS_GROUP", false));
        assertEquals("Team", open.getStringExtra("grpname"));
        String groupId = open.getStringExtra("Sender");
        // B's add notice must carry the same group id, and all three members must be stored
        // locally.
        assertEquals(groupId, b.read(PacketType.E_USER_ADDED_TO_GROUP_RQT).getGroupEvent().getGroupId());
        assertEquals(3, members(groupId));

        ActivityController<GroupChatAdvancedActivity> groupScreen = Robolectric.buildActivity(GroupChatAdvancedActivity.class, open).setup();
        ((EditText) groupScreen.get().findViewById(R.id.chat_message)).setText("hi team");
        groupScreen.get().findViewById(R.id.chat_send).performClick();
        // Text typed and sent on the group screen reaches B as a group chat packet with the same
        // body.
        assertEquals("hi team", b.read(PacketType.E_GROUP_CHAT_RQT).getGroupChatRequest().getBody());
        ((Toolbar) groupScreen.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.chat_group_info, 0);
        Intent toInfo = shadowOf(groupScreen.get()).getNextStartedActivity();
        // The group screen is torn down before the info screen is built from the intent it
        // started.
        groupScreen.pause().stop().destroy();

        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, toInfo).setup().get();
        ListView rows = info.findViewById(R.id.group_info_members);
        assertEquals(3, rows.getCount());
        // Dialog item 1 removes C. C receives the deletion naming itself, and the list drops to
        // two rows only once the app has handled it, hence the wait.
        memberAction(rows, C, 1);
        assertEquals(C, c.read(PacketType.E_USER_DELETED_TO_GROUP_RQT).getGroupEvent().getUsers(0));
        waitFor(() -> rows.getCount() == 2);
        // Dialog item 0 makes B an admin, and B is told with its own number as the first user.
        memberAction(rows, B, 0);
        assertEquals(B, b.read(PacketType.E_ADMIN_ADDED_TO_GROUP_RQT).getGroupEvent().getUsers(0));

        info.findViewById(R.id.group_info_leave).performClick();
        // Leaving notifies B with A's number and finishes the info screen. It also leaves no
        // stored members for the group, so the count falls from 3 to 0.
        assertEquals(A, b.read(PacketType.E_USER_EXITED_TO_GROUP_RQT).getGroupEvent().getUsers(0));
        waitFor(info::isFinishing);
        assertEquals(0, members(groupId));
    }

    @Test
    public void memberWhoIsNoAdminCannotRemove() throws Exception {
        // B creates the group over the protocol and adds A, so A is only a member and has no right
        // to remove anyone.
        ChatPeer b = new ChatPeer(chat, B);
        signUpAndLogIn(chat, A);
        b.send(PacketType.E_CREATE_GROUP_RQT, ChatMessageRoot.newBuilder().setCreateGroupRequest(
                ChatMediaTypes.CreateGroupRequest.newBuilder().setHeader(b.header()).setGroupName("B's")));
        String groupId = b.read(PacketType.E_CREATE_GROUP_RSP).getGroupResponse().getGroupId();
        b.send(PacketType.E_ADD_USERS_TO_GROUP_RQT, ChatMessageRoot.newBuilder().setAddUsersToGroupRequest(
                ChatMediaTypes.AddUsersToGroupRequest.newBuilder().setHeader(b.header()).setGroupId(groupId).addUsers(A)));
        // Two stored members show that B's add request has reached A's device.
        waitFor(() -> members(groupId) == 2);

        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent().putExtra("groupid", groupId)).setup().get();
        ListView rows = info.findViewById(R.id.group_info_members);
        // A asks to remove B. The change is refused and shown as the group_change_failed toast,
        // and both rows stay.
        memberAction(rows, B, 1);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(info.getString(R.string.group_change_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows.getCount());
    }

    @Test
    public void addedMembersShowAsNoticesAndReceivedMessagesCarryTheSendersName() throws Exception {
        signUpAndLogIn(chat, A);
        ChatPeer b = new ChatPeer(chat, B);
        new ChatPeer(chat, C);
        contact("1", "Bob", B);
        // createGroup does not return the id, so the test waits for a groups row named Trio and
        // reads its id from there.
        new GroupHelper().createGroup("Trio", "", "");
        waitFor(() -> DatabaseUtils.queryNumEntries(ChatDatabase.db(), "groups", "group_name=?", new String[]{"Trio"}) == 1);
        String groupId = DatabaseUtils.stringForQuery(ChatDatabase.db(), "SELECT group_id FROM groups WHERE group_name=?", new String[]{"Trio"});
        new GroupHelper().addMembers(groupId, Arrays.asList(B, C));
        // B's add notice is consumed before B sends, so B is already a member when its message
        // goes out.
        b.read(PacketType.E_USER_ADDED_TO_GROUP_RQT);
        b.send(PacketType.E_GROUP_CHAT_RQT, ChatMessageRoot.newBuilder().setGroupChatRequest(ChatMediaTypes.GroupChatRequest
                .newBuilder().setHeader(b.header()).setDestination(groupId).setBody("hi")));
        // Three chat rows are expected for the group: the two join notices and B's message, which
        // the list then shows at positions 0, 1 and 2.
        waitFor(() -> DatabaseUtils.queryNumEntries(ChatDatabase.db(), "chats", "destination_groupid=?", new String[]{groupId}) == 3);

        ActivityController<GroupChatAdvancedActivity> screen = Robolectric.buildActivity(GroupChatAdvancedActivity.class,
                new Intent().putExtra("Sender", groupId).putExtra("IS_GROUP", true)).setup();
        RecyclerView list = screen.get().findViewById(R.id.chat_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Bob's notice uses his contact name. C has no contact row, so its notice shows the bare
        // number.
        assertEquals("Bob is added to the group", row(list, 0, R.id.chat_send_text).getText().toString());
        assertEquals(C + " is added to the group", row(list, 1, R.id.chat_send_text).getText().toString());
        // The name on a received group message comes from the sender's contact row and must be
        // visible.
        TextView sender = row(list, 2, R.id.sendername);
        assertEquals("Bob", sender.getText().toString());
        assertTrue(sender.isShown());
        screen.pause().stop().destroy();
    }

    private static TextView row(RecyclerView list, int position, int id) {
        // Throws NullPointerException when the position has no bound holder, so callers lay the
        // list out first.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the member's row and picks the dialog's item (0 make admin, 1 remove). */
    private static void memberAction(ListView rows, String number, int item) {
        // Rows are matched by substring because each row's text holds the member's number. Among
        // A, B and C only one number matches any given row.
        for (int i = 0; i < rows.getCount(); i++) {
            if (((String) rows.getItemAtPosition(i)).contains(number)) {
                rows.performItemClick(null, i, i);
            }
        }
        // Clicking a row opens an AlertDialog whose list holds the actions, so the latest dialog
        // is taken to be that one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
    }

    private static int members(String groupId) {
        // Member rows are selected by the cgroup_id column. The cursor is closed once counted, so
        // repeated polling in waitFor leaks none.
        Cursor cursor = UserSession.getGroupMembers("cgroup_id", groupId, false);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static void contact(String id, String name, String number) {
        // Contacts go straight into the contacts table, skipping any phone-book sync.
        ContentValues values = new ContentValues();
        values.put("contact_id", id);
        values.put("contact_name", name);
        values.put("contact_number", number);
        values.put("isAppContact", "1");
        ChatDatabase.db().insert("contacts", null, values);
    }
}
