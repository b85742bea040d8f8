/*
 * Opens Home as a returning signed-up user and checks its tabs, the contacts tab, a chat arriving
 * while it shows, and a failed login. Setup starts a ChatServer and an HttpApiServer and publishes
 * their addresses in system properties. It also registers a contacts provider that answers every
 * query with the same three-row phone book. openHome signs up and logs in, then drops the
 * connection and sets the login flag and a balance. It reruns the application's onCreate before
 * building Home.
 */
package com.midero.chat;

import static com.midero.chat.StartAndSignupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.calbelia.services.CACommonService;
import com.midero.chat.activity.ChatAdvancedActivity;
import com.midero.chat.activity.HelpScreenActivity;
import com.midero.chat.activity.HomeScreenActivity;
import com.midero.chat.activity.SignupActivity;
import com.midero.chat.utils.PermissionUtils;
import com.midero.chat.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import app.network.ConnectionManager;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.ChatMessageRoot;
import app.protocol.ChatMediaTypes.PacketType;
import background.SyncService;
import standin.ChatServer;
import standin.HttpApiServer;

/** Home after a start with a signed-up user: its tabs, and the contacts marked by the chat server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Only BOB is both in the phone book and connected as a peer. ALICE and Carol's number exist
     * in the phone book alone.
     */
    private static final String ME = "+15550100", BOB = "+15550003", ALICE = "+15550002";
    private ChatServer chat;
    private HttpApiServer api;

    @Before
    public void start() throws Exception {
        StartAndSignupTest.freshBroadcasts();
        chat = ChatServer.start(0);
        api = HttpApiServer.start(0);
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(chat.getPort()));
        System.setProperty("chat.api.url", api.baseUrl());
        // Each phone-book row gives a contact id, display name and number in these three columns.
        MatrixCursor phoneBook = new MatrixCursor(new String[]{"contact_id", "display_name", "data1"});
        phoneBook.addRow(new Object[]{"1", "Bob", BOB});
        phoneBook.addRow(new Object[]{"2", "Alice", ALICE});
        phoneBook.addRow(new Object[]{"3", "Carol", "+15550004"});
        // The provider ignores the uri, selection and order, so every contacts query gets this
        // same cursor. Write operations change nothing.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return phoneBook; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    @After
    public void stop() {
        new ConnectionManager().disconnect();
        chat.stop();
        api.stop();
    }

    @Test
    public void homeShowsFiveTabsAndMarksTheRegisteredContact() throws Exception {
        // Contacts permission is granted before Home opens, so the tab can fill from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        HomeScreenActivity home = openHome();
        // tabLayout and viewPager are static fields, read here without going through the activity
        // instance.
        assertEquals(5, HomeScreenActivity.tabLayout.getTabCount());
        ListView contacts = home.findViewById(R.id.lv_contacts);
        assertContactsMarked(contacts);
        PreferenceStore prefs = new PreferenceStore(home);
        // 12.50 is the balance openHome gave ME on the API server. Home fetches it in the
        // background and stores it under this preference key, so the test polls.
        waitFor(() -> "12.50".equals(prefs.getString(home.getString(R.string.bal_trans_pref_avail_message))));
    }

    @Test
    public void contactsGrantedOnlyAtHomeStillFillTheTab() throws Exception {
        HomeScreenActivity home = openHome();
        ListView contacts = home.findViewById(R.id.lv_contacts);
        // Home opens without the permission; it is granted afterwards, and the answer is handed to
        // onRequestPermissionsResult with request code 100 as if the system had replied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.onRequestPermissionsResult(100, PermissionUtils.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertContactsMarked(contacts);
    }

    @Test
    public void chatArrivingWhileHomeShowsIsListedAndCountedAtOnce() throws Exception {
        HomeScreenActivity home = openHome();
        // Selecting tab 2 and idling the main looper lets the chats fragment create its view, so
        // its list and the tab's badge can be found.
        HomeScreenActivity.viewPager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        ListView chats = ((FragmentPagerAdapter) HomeScreenActivity.viewPager.getAdapter()).getItem(2).getView().findViewById(R.id.lv_items);
        TextView badge = HomeScreenActivity.tabLayout.getTabAt(2).getCustomView().findViewById(R.id.count);
        // Bob sends a one-to-one chat to ME while Home stays open. The chat list and the badge
        // must both update, and the badge must read 1.
        bob.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(ChatMediaTypes.ChatRequest.newBuilder()
                .setHeader(bob.header()).setDestination(ME).setBody("hello")));
        waitFor(() -> chats.getAdapter().getCount() == 1 && badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        ChatAdvancedActivity chat = Robolectric.buildActivity(ChatAdvancedActivity.class,
                new Intent().putExtra("contactNumber", BOB)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.chat_list);
        // The message list is laid out on every poll so its rows bind. Opening the conversation
        // with Bob is expected to clear the badge on tab 2.
        waitFor(() -> {
            messages.measure(0, 0);
            messages.layout(0, 0, 480, 2000);
            return badge.getVisibility() == View.GONE;
        });
    }

    /**
     * Set by openHome and used by the chat test to send as Bob.
     */
    private ChatPeer bob;

    /** Home opened after a start with a signed-up user, Bob another user of the app. */
    private HomeScreenActivity openHome() throws Exception {
        // Bob is connected first so the server knows him as a user when the contact check runs.
        bob = new ChatPeer(chat, BOB);
        Robolectric.buildService(CACommonService.class).create();
        StartAndSignupTest.signUpAndLogIn(chat, ME);
        new ConnectionManager().disconnect();
        // The login flag makes the rerun start treat the user as already signed in.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putBoolean(
                RuntimeEnvironment.getApplication().getString(R.string.splash_pref_is_already_login), true);
        api.balances.put(ME, "12.50");
        // onCreate is called again to rerun the app's start with these settings. The loop then
        // drains every service intent queued so far, so syncStarted only sees starts made after
        // this.
        RuntimeEnvironment.getApplication().onCreate();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the services of the earlier start
        }
        return Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
    }

    /** The phone book's three contacts are listed, Bob marked as a user once the contact check has run. */
    private void assertContactsMarked(ListView contacts) throws Exception {
        // Robolectric records started services without running them. So once Home has asked for
        // SyncService, the test creates it and sends it a start command with flags 0 and start id
        // 1.
        waitFor(this::syncStarted);
        Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        // Bob's row must show the app marker, and Alice's and Carol's must keep it hidden. row
        // returns null for a name that is not laid out, which would throw here.
        waitFor(() -> appUserShown(contacts, "Bob"));
        assertEquals(View.GONE, row(contacts, "Alice").findViewById(R.id.contact_row_app).getVisibility());
        assertEquals(View.GONE, row(contacts, "Carol").findViewById(R.id.contact_row_app).getVisibility());
    }

    /**
     * Once true it stays true, because each getNextStartedService call removes the intent it
     * returns.
     */
    private boolean syncStarted;

    @Test
    public void failedLoginSendsTheUserThroughTheIntroToSignUp() throws Exception {
        // ME is connected as a peer, so the number is known to the server, but the stored password
        // differs, so Home's own login fails.
        new ChatPeer(chat, ME);
        Robolectric.buildService(CACommonService.class).create();
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("session_number", ME);
        prefs.putString("session_password", "not the one signed up with");
        prefs.putBoolean(RuntimeEnvironment.getApplication().getString(R.string.splash_pref_is_already_login), true);

        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Home may start other screens first, so the poll waits until the next started activity is
        // the help screen.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null
                && HelpScreenActivity.class.getName().equals(shadowOf(home).peekNextStartedActivity().getComponent().getClassName()));

        HelpScreenActivity help = Robolectric.buildActivity(HelpScreenActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        help.findViewById(R.id.tv_register).performClick();
        assertEquals(SignupActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    /** Whether the app has started SyncService since Home opened. */
    private boolean syncStarted() {
        // Drains every queued service intent on each call. The |= keeps a SyncService start seen
        // in an earlier call.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            syncStarted |= SyncService.class.getName().equals(started.getComponent().getClassName());
        }
        return syncStarted;
    }

    private static boolean appUserShown(ListView list, String name) {
        // Each call measures and lays out the list so it creates child views for its items. row
        // only searches those children.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = row(list, name);
        return row != null && row.findViewById(R.id.contact_row_app).getVisibility() == View.VISIBLE;
    }

    private static View row(ListView list, String name) {
        // Only laid-out children are searched, so a name past the 800-pixel height is not found
        // and null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.contact_row_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
