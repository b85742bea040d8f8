/*
 * Tests account settings while the app is signed in to a local chat server as ME. start signs in
 * before each test and stop disconnects after it. Other clients are ChatPeer connections, which
 * send packets straight to the server and read what the server forwards from the app, so each
 * setting's effect is checked from the other side. Activities are built with Robolectric, and
 * asynchronous results are awaited with waitFor. Some tests change static app state, the default
 * night mode and AppCompatDelegate's list of live delegates, and reset or clear it where later
 * tests would otherwise see it.
 */
package com.midero.chat;

import static com.midero.chat.StartAndSignupTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.calbelia.services.CACommonService;
import com.midero.chat.ContactsBlock.BlockedContactsActivity;
import com.midero.chat.Backup.ChatBackUpActivity;
import com.midero.chat.activity.ChatAdvancedActivity;
import com.midero.chat.activity.HomeScreenActivity;
import com.midero.chat.activity.LastSeenSettingsActivity;
import com.midero.chat.activity.MoreSettingsActivity;
import com.midero.chat.activity.NumberChangeActivity;
import com.midero.chat.activity.PrivacySettingsActivity;
import com.midero.chat.activity.LoginActivity;
import com.midero.chat.activity.ProfileHomeActivity;
import com.midero.chat.activity.ResetPasswordActivity;
import com.midero.chat.activity.ShowImagesActivity;
import com.midero.chat.activity.StorageAndDataActivity;
import com.midero.chat.activity.ThemeSettingsActivity;
import com.midero.chat.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.chat.ChatService;
import app.core.AppState;
import app.database.ChatDatabase;
import app.network.ConnectionManager;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.PacketType;
import sdk.core.config.OfflineUsersConfig;
import sdk.core.manager.ChatApiClient;
import sdk.core.manager.UserSession;
import standin.ChatServer;

/** The account's settings against the chat stand-in: password, profile, blocked contacts, a second login. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * ME is the account signed up in start; BOB is the other client in most tests.
     */
    private static final String ME = "+15550100", BOB = "+15550003";
    private ChatServer chat;

    @Before
    public void start() throws Exception {
        StartAndSignupTest.freshBroadcasts();
        chat = ChatServer.start(0);
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(chat.getPort()));
        Robolectric.buildService(CACommonService.class).create();
        // A static application context on HomeScreenActivity, filled in here because these tests
        // never build that activity.
        HomeScreenActivity.appContext = RuntimeEnvironment.getApplication();
        StartAndSignupTest.signUpAndLogIn(chat, ME);
    }

    @After
    public void stop() {
        new ConnectionManager().disconnect();
        chat.stop();
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        // The checks run in order: wrong old password, then blank new password, then a valid
        // change. Each failure leaves the screen open and shows a toast.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        EditText oldInput = reset.findViewById(R.id.et_old_password), newInput = reset.findViewById(R.id.et_new_password);
        oldInput.setText("wrong");
        newInput.setText("newer");
        reset.findViewById(R.id.btn_submit).performClick();
        assertEquals(reset.getString(R.string.reset_password_wrong_old), ShadowToast.getTextOfLatestToast());
        oldInput.setText("secret");
        // A single space counts as an empty new password.
        newInput.setText(" ");
        reset.findViewById(R.id.btn_submit).performClick();
        assertEquals(reset.getString(R.string.reset_password_empty_new), ShadowToast.getTextOfLatestToast());
        newInput.setText("newer");
        reset.findViewById(R.id.btn_submit).performClick();
        // A finishing screen shows the change was accepted, and the login checks below confirm the
        // server now holds the new password.
        assertTrue(reset.isFinishing());

        // "secret" is the password the account was signed up with. After the change it must fail
        // and "newer" must succeed.
        assertFalse(logIn("secret"));
        assertTrue(logIn("newer"));
        assertEquals("newer", UserSession.getPassword());
    }

    /**
     * Drops the current connection so the login is a new one, then waits until the app has a login
     * result before reading the session state. Returns false for a rejected password.
     */
    private boolean logIn(String password) throws Exception {
        new ConnectionManager().disconnect();
        new ChatApiClient().login(ME, password, false);
        waitFor(() -> !AppState.loginResultPending);
        return UserSession.isLoggedIn();
    }

    @Test
    public void newProfileNameAndPhotoReachAContact() throws Exception {
        ChatPeer bob = new ChatPeer(chat, BOB);
        // BOB asks for ME's presence first; after that he receives ME's profile-changed packet,
        // which is read below.
        bob.send(PacketType.E_GET_PRESENCE_RQT, ChatMediaTypes.ChatMessageRoot.newBuilder().setGetPresenceRequest(
                ChatMediaTypes.GetPresenceRequest.newBuilder().setHeader(bob.header()).addUsers(ME)));
        bob.read(PacketType.E_GET_PRESENCE_RSP);
        ProfileHomeActivity profile = Robolectric.buildActivity(ProfileHomeActivity.class).setup().get();
        File photo = new File(profile.getCacheDir(), "me.jpg");
        // A three-byte file is enough to follow the picture by its content through the pick, the
        // save, the server relay and local storage.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        profile.findViewById(R.id.iv_profile).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(ShowImagesActivity.class.getName(), pick.getComponent().getClassName());
        // Feeds back the image picker's result: the chosen file's path in the selectedList extra.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedList",
                new ArrayList<>(List.of(photo.getPath()))));
        ((EditText) profile.findViewById(R.id.et_profile_name)).setText("Maria");
        ((EditText) profile.findViewById(R.id.et_profile_about)).setText("At work");
        profile.findViewById(R.id.btn_save).performClick();
        assertTrue(profile.isFinishing());
        // The change reaches BOB as a profile-changed packet carrying the new name, with the about
        // text as status.
        ChatMediaTypes.AppContact seen = bob.read(PacketType.E_USER_PROFILE_CHANGED_RQT).getContactEvent().getContact();
        assertEquals("Maria", seen.getProfile().getName());
        assertEquals("At work", seen.getProfile().getStatus());
        ProfileHomeActivity again = Robolectric.buildActivity(ProfileHomeActivity.class).setup().get();
        assertEquals("Maria", ((EditText) again.findViewById(R.id.et_profile_name)).getText().toString());
        // The app keeps its own copy of the picture under the id in sProfilePicId, and its bytes
        // must match the picked file.
        assertArrayEquals(new byte[]{1, 2, 3}, picture(UserSession.getProfileCursor(), "sProfilePicId"));

        // the picture came inside the packet: Bob takes it as his own, and the app keeps it with Bob's app contact
        bob.send(PacketType.E_SET_PROFILE_RQT, ChatMediaTypes.ChatMessageRoot.newBuilder().setProfileRequest(
                ChatMediaTypes.SetProfileRequest.newBuilder().setHeader(bob.header()).setProfile(seen.getProfile())));
        // The echoed profile, picture included, is now BOB's own on the server.
        bob.read(PacketType.E_SET_PROFILE_RSP);
        // Fetching BOB's profile fills his contact row; waitFor covers the asynchronous write.
        new ChatService().fetchProfile(BOB);
        waitFor(() -> UserSession.getContactCursor("allsmobilenumber", BOB).getCount() == 1);
        assertArrayEquals(new byte[]{1, 2, 3}, picture(UserSession.getContactCursor("allsmobilenumber", BOB), "allsProfilePicId"));
    }

    /** The picture file of the row's picture id. */
    private static byte[] picture(Cursor row, String column) throws Exception {
        // Closes the given cursor after reading. The picture id is read from the first row and
        // turned into a file through getProfilePicPath.
        try (row) {
            row.moveToFirst();
            return Files.readAllBytes(new File(UserSession.getProfilePicPath(row.getString(row.getColumnIndexOrThrow(column)))).toPath());
        }
    }

    @Test
    public void unblockedContactLeavesTheListAndItsMessagesComeThrough() throws Exception {
        ChatPeer bob = new ChatPeer(chat, BOB);
        // Blocking goes through the chat screen's toolbar menu item.
        ActivityController<ChatAdvancedActivity> chatWithBob = chatWithBob();
        ((Toolbar) chatWithBob.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.chat_block, 0);
        chatWithBob.pause().stop().destroy();
        waitFor(() -> {
            try (Cursor blocked = UserSession.getBlockedNumbers()) {
                return blocked.getCount() == 1;
            }
        });
        // While BOB is blocked, the server answers his chat with 409 instead of 200.
        assertEquals(409, bob.chat(ME, "hi"));

        BlockedContactsActivity blocked = Robolectric.buildActivity(BlockedContactsActivity.class).setup().get();
        RecyclerView list = blocked.findViewById(R.id.chat_layout);
        assertEquals(1, list.getAdapter().getItemCount());
        // Robolectric runs no layout pass on its own, so measure and layout make the RecyclerView
        // create the row view that getChildAt returns.
        list.measure(0, 0);
        list.layout(0, 0, 100, 1000);
        list.getChildAt(0).performLongClick();
        // Long-clicking the row opens a confirmation dialog, and its positive button unblocks the
        // contact.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // After unblocking, the same chat gets 200.
        assertEquals(200, bob.chat(ME, "hi"));
    }

    @Test
    public void readReceiptsOffSendNoReadReportAndOnAgainThey() throws Exception {
        ChatPeer bob = new ChatPeer(chat, BOB);
        PrivacySettingsActivity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        // The privacy list is the first child of the content view. Position 3 is clicked twice in
        // this test: the first click turns read receipts off and the second turns them back on.
        ListView options = (ListView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        options.performItemClick(null, 3, 3);
        ActivityController<ChatAdvancedActivity> screen = chatWithBob();
        RecyclerView list = screen.get().findViewById(R.id.chat_list);
        bob.chat(ME, "unread");
        // Receipts are off when the first message is shown, so that message must produce no read
        // report.
        waitFor(() -> shown(list) == 1);
        options.performItemClick(null, 3, 3);
        // The request is built here rather than through chat, so its header's transaction id can
        // be compared with the read report.
        ChatMediaTypes.ChatRequest read = ChatMediaTypes.ChatRequest.newBuilder().setHeader(bob.header()).setDestination(ME)
                .setBody("read").build();
        bob.send(PacketType.E_CHAT_RQT, ChatMediaTypes.ChatMessageRoot.newBuilder().setChatRequest(read));
        waitFor(() -> shown(list) == 2);
        // the first read report is the second message's
        assertEquals(read.getHeader().getTransactionId(), bob.read(PacketType.E_CHAT_READ_RQT).getChatReadRequest().getMessageTransactionId());
        screen.pause().stop().destroy();
    }

    /**
     * Opens ChatAdvancedActivity for BOB through the contactNumber extra and runs it to resumed;
     * callers tear it down.
     */
    private static ActivityController<ChatAdvancedActivity> chatWithBob() {
        return Robolectric.buildActivity(ChatAdvancedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatAdvancedActivity.class).putExtra("contactNumber", BOB)).setup();
    }

    /**
     * Lays the list out at 480 by 2000 pixels and counts the row views created. That count is the
     * number of messages on screen, up to what fits.
     */
    private static int shown(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getChildCount();
    }

    @Test
    public void darkChosenInSettingsMakesTheNextChatScreenDark() {
        ThemeSettingsActivity theme = Robolectric.buildActivity(ThemeSettingsActivity.class).setup().get();
        // screens left open by earlier tests (their windows gone with their looper) are not recreated
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        // Choosing dark sets the app-wide night mode that the next screen starts in.
        theme.findViewById(R.id.drak_check).performClick();
        ActivityController<ChatAdvancedActivity> screen = chatWithBob();
        // Masking uiMode keeps only the night bits, which are compared with UI_MODE_NIGHT_YES.
        int night = screen.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        screen.pause().stop().destroy();
        // Restoring the default before the assertion stops a failed check from leaving every later
        // test in dark mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night);
    }

    @Test
    public void darkChosenInSettingsMakesTheSettingsScreenBeneathDark() {
        // screens left open by earlier tests (their windows gone with their looper) are not recreated
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        // Settings is opened before the choice, so it is a live screen when dark is picked. Idling
        // the main looper then lets the queued change reach it.
        ActivityController<MoreSettingsActivity> settings = Robolectric.buildActivity(MoreSettingsActivity.class).setup();
        ThemeSettingsActivity theme = Robolectric.buildActivity(ThemeSettingsActivity.class).setup().get();
        theme.findViewById(R.id.drak_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int night = settings.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night);
    }

    @Test
    public void secondLoginElsewhereSignsThisDeviceOut() throws Exception {
        // Registers the receiver class named in the last argument; the other fields are left
        // empty.
        new ChatApiClient().registerOfflineUsers(new OfflineUsersConfig("", "", "", "", "", "",
                "com.midero.chat.receivers.LoginSomeWhereElseReceiver"));
        // Logging in as ME with the same password from another client ends this device's session.
        new ChatPeer(chat, ME, "secret");
        // The sign-out starts LoginActivity from the application context, so the wait watches the
        // application's queue.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is given ME's number under loginuser.
        assertEquals(ME, next.getStringExtra("loginuser"));
        assertFalse(UserSession.isLoggedIn());
        assertFalse(new PreferenceStore(RuntimeEnvironment.getApplication()).getBoolean(
                RuntimeEnvironment.getApplication().getString(R.string.splash_pref_is_already_login)));
    }

    @Test
    public void settingsLeadToTheirScreensAndLastSeenHiddenReachesNoContact() throws Exception {
        MoreSettingsActivity settings = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();
        // Row ids and the screens they start are paired by index.
        int[] rows = {R.id.privacy_layout, R.id.theme_layout, R.id.storage_layout, R.id.backup_layout, R.id.change_number_layout};
        Class<?>[] screens = {PrivacySettingsActivity.class, ThemeSettingsActivity.class, StorageAndDataActivity.class,
                ChatBackUpActivity.class, NumberChangeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        settings.findViewById(R.id.privacy_layout).performClick();
        PrivacySettingsActivity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView options = (ListView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        options.performItemClick(null, 0, 0);
        LastSeenSettingsActivity lastSeen = Robolectric.buildActivity(LastSeenSettingsActivity.class,
                shadowOf(privacy).getNextStartedActivity()).setup().get();
        // Choosing nobody stores "2" as the last-seen setting.
        lastSeen.findViewById(R.id.nobody_check).performClick();
        assertEquals("2", ChatDatabase.getSetting("setings_chatprivacy_lastseen"));

        // Disconnecting takes ME offline, so BOB's presence answer can only show whether last seen
        // is hidden.
        new ConnectionManager().disconnect();
        ChatPeer bob = new ChatPeer(chat, BOB);
        bob.send(PacketType.E_GET_PRESENCE_RQT, ChatMediaTypes.ChatMessageRoot.newBuilder().setGetPresenceRequest(
                ChatMediaTypes.GetPresenceRequest.newBuilder().setHeader(bob.header()).addUsers(ME)));
        ChatMediaTypes.AppContact me = bob.read(PacketType.E_GET_PRESENCE_RSP).getContactsResponse().getContacts(0);
        assertFalse(me.getOnline());
        // With last seen set to nobody, the reported lastSeen is 0 rather than a time.
        assertEquals(0, me.getLastSeen());
    }
}
