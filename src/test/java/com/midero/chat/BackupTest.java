package com.midero.chat;

import static com.midero.chat.StartAndSignupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calbelia.services.CACommonService;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.midero.chat.Backup.ChatBackUpActivity;
import com.midero.chat.Backup.ChatRestoreActivity;
import com.midero.chat.Backup.ChatbackupNwSettingsActivity;
import com.midero.chat.activity.HomeScreenActivity;
import com.midero.chat.fragment.ImFragment;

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

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.database.ChatDatabase;
import app.network.ConnectionManager;
import sdk.core.manager.ChatApiClient;
import sdk.core.manager.UserSession;
import standin.ChatServer;
import standin.DriveServer;
import standin.HttpApiServer;

/** The chat backup to the Google Drive stand-in, recorded on the HTTP API stand-in, and its restore. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private static final String ME = "+15550100", BOB = "+15550003", ALICE = "+15550002", MAIL = "me@gmail.example";
    private ChatServer chat;
    private HttpApiServer api;
    private DriveServer drive;

    @Before
    public void start() throws Exception {
        StartAndSignupTest.freshBroadcasts();
        chat = ChatServer.start(0);
        api = HttpApiServer.start(0);
        drive = DriveServer.start(0);
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(chat.getPort()));
        System.setProperty("chat.api.url", api.baseUrl());
        System.setProperty("google.drive.url", drive.rootUrl());
        Robolectric.buildService(CACommonService.class).create();
        StartAndSignupTest.signUpAndLogIn(chat, ME);
        // Adds MAIL as a "com.google" account in the shadow AccountManager. The assertions later
        // expect backups under this address and the backup screen to show it.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(MAIL, "com.google"));
    }

    @After
    public void stop() {
        new ConnectionManager().disconnect();
        chat.stop();
        api.stop();
        drive.stop();
    }

    @Test
    public void backupUploadsTheZippedChatsAndTheServerListsIt() throws Exception {
        ChatBackUpActivity backup = backUpTwoChats();
        List<String> names = drive.names(MAIL);
        assertEquals(1, names.size());
        // The start of the name varies per backup, so only its "_ca.firstcall.db.zip" ending is
        // checked. The zip's first entry must be the database file itself and must not be empty.
        assertTrue(names.get(0).endsWith("_ca.firstcall.db.zip"));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(drive.content(MAIL, names.get(0))));
        ZipEntry entry = zip.getNextEntry();
        assertEquals("ca.firstcall.db", entry.getName());
        assertTrue(zip.readAllBytes().length > 0);
        assertEquals(MAIL, ((TextView) backup.findViewById(R.id.tv_support_version2)).getText().toString());

        // after a second backup the screen shows the newest date
        TextView created = backup.findViewById(R.id.gdrivebackuptime);
        String first = created.getText().toString();
        backUp(backup);
        // The wait compares the two texts as strings. It passes once the shown date text sorts
        // after the first one, and keeps waiting while the text is unchanged.
        waitFor(() -> created.getText().toString().compareTo(first) > 0);
    }

    @Test
    public void freshInstallFindsTheBackupAndTheRestoreBringsTheChatsBack() throws Exception {
        backUpTwoChats();
        // Simulates a fresh install. The connection is dropped and the database closed before its
        // file is deleted, so the next access opens an empty database, which the zero count
        // confirms.
        new ConnectionManager().disconnect();
        ChatDatabase.closeDatabase();
        RuntimeEnvironment.getApplication().deleteDatabase(ChatDatabase.NAME);
        assertEquals(0, chatCount());
        // the same number signs up again on the fresh install and logs in once the server has answered
        ChatApiClient client = new ChatApiClient();
        client.verifyPhoneNumber(ME, "secret");
        // The setting key is spelled as the app stores it, and 2 is the value this wait treats as
        // the server's answer having arrived.
        waitFor(() -> ChatDatabase.getIntSetting("setings_needupdatedpassword") == 2);
        client.login(ME, "secret", false);
        waitFor(UserSession::isLoggedIn);

        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        Intent[] toRestore = new Intent[1];
        // Each pass drains every activity the home screen has started so far and keeps the restore
        // screen's intent if one of them is it. waitFor repeats the drain until that intent
        // appears.
        waitFor(() -> {
            for (Intent next = shadowOf(home).getNextStartedActivity(); next != null; next = shadowOf(home).getNextStartedActivity()) {
                if (next.getComponent() != null && ChatRestoreActivity.class.getName().equals(next.getComponent().getClassName())) {
                    toRestore[0] = next;
                }
            }
            return toRestore[0] != null;
        });
        ChatRestoreActivity restore = Robolectric.buildActivity(ChatRestoreActivity.class, toRestore[0]).setup().get();
        RecyclerView list = restore.findViewById(R.id.rec_layout);
        // The list must hold exactly one entry, the single backup made above.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list makes the RecyclerView create its row views; without
        // this, getChildAt(0) has no child to search.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.size)).getText().toString().endsWith(" MB"));
        // Restoring asks for Google sign-in again, which signIn answers before the restore screen
        // finishes.
        list.getChildAt(0).findViewById(R.id.restorebutton).performClick();
        signIn(restore);
        waitFor(restore::isFinishing);
        // Both chats from the two peers are back in the fresh database.
        assertEquals(2, chatCount());
        // The IM tab is hosted in a bare FragmentActivity. It is resumed and laid out again on
        // every retry until its ListView shows a row for each restored chat.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImFragment im = new ImFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, im).commitNow();
        ListView rows = host.findViewById(R.id.lv_items);
        waitFor(() -> {
            im.onResume();
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 800);
            return rows.getChildCount() == 2;
        });
    }

    @Test
    public void backupConfirmedBeforeTheScreenIsRecreatedIsUploadedByTheNewScreen() throws Exception {
        ActivityController<ChatBackUpActivity> screen = Robolectric.buildActivity(ChatBackUpActivity.class).setup();
        screen.get().findViewById(R.id.backup).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Please confirm Backup".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // rotated while the sign-in screen is open
        screen.recreate();
        // The sign-in result goes to the recreated instance, screen.get(). So the upload must be
        // carried out by a screen that never saw the confirmation click.
        signIn(screen.get());
        // The wait ends once the size text ends in " MB", the same sign backUpTwoChats waits for
        // after a backup.
        waitFor(() -> ((TextView) screen.get().findViewById(R.id.gdrivebackupsize)).getText().toString().endsWith(" MB"));
        List<String> names = drive.names(MAIL);
        assertEquals(1, names.size());
        assertTrue(names.get(0).endsWith("_ca.firstcall.db.zip"));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(drive.content(MAIL, names.get(0))));
        assertEquals("ca.firstcall.db", zip.getNextEntry().getName());
        assertTrue(zip.readAllBytes().length > 0);
        assertEquals(MAIL, ((TextView) screen.get().findViewById(R.id.tv_support_version2)).getText().toString());
    }

    /**
     * Each ChatPeer.chat must return 200, and the app must hold both chats before the backup
     * screen opens. The uploaded database therefore contains them.
     */
    private ChatBackUpActivity backUpTwoChats() throws Exception {
        assertEquals(200, new ChatPeer(chat, BOB).chat(ME, "hello from Bob"));
        assertEquals(200, new ChatPeer(chat, ALICE).chat(ME, "hello from Alice"));
        waitFor(() -> chatCount() == 2);

        ChatBackUpActivity backup = Robolectric.buildActivity(ChatBackUpActivity.class).setup().get();
        backUp(backup);
        waitFor(() -> ((TextView) backup.findViewById(R.id.gdrivebackupsize)).getText().toString().endsWith(" MB"));
        return backup;
    }

    /**
     * Taps backup, waits for the confirmation dialog by its title, confirms it and answers the
     * sign-in it leads to. It does not wait for the upload; callers do that.
     */
    private static void backUp(ChatBackUpActivity backup) throws Exception {
        backup.findViewById(R.id.backup).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Please confirm Backup".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        signIn(backup);
    }

    @Test
    public void wifiOnlyBackupWithoutWifiIsRefused() throws Exception {
        ActivityController<ChatBackUpActivity> screen = Robolectric.buildActivity(ChatBackUpActivity.class).setup();
        ChatBackUpActivity backup = screen.get();
        // Opens the network setting from the backup screen and picks Wi-Fi only in the settings
        // screen built from the intent that tap started.
        backup.findViewById(R.id.tv_support_version4).performClick();
        ChatbackupNwSettingsActivity network = Robolectric.buildActivity(ChatbackupNwSettingsActivity.class,
                shadowOf(backup).getNextStartedActivity()).setup().get();
        network.findViewById(R.id.prefwifi).performClick();
        // Pausing and resuming the backup screen is followed by its label reading "WiFi", the
        // setting just picked.
        screen.pause().resume();
        assertEquals("WiFi", ((TextView) backup.findViewById(R.id.tv_support_version4)).getText().toString());
        backup.findViewById(R.id.backup).performClick();
        // Under this setting the backup tap ends in a toast. The null latest dialog shows that no
        // confirmation was offered.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please check network settings!!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The Google Sign-In screen the activity opened answers it. */
    private static void signIn(Activity activity) {
        // Idling first runs the posted work that starts the sign-in request. Started-for-result
        // intents are then drained until the one for SignInHubActivity. That activity's result
        // code and data are delivered back to the calling screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toSignIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        while (!SignInHubActivity.class.getName().equals(toSignIn.getComponent().getClassName())) {
            toSignIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        SignInHubActivity signIn = Robolectric.buildActivity(SignInHubActivity.class, toSignIn).setup().get();
        shadowOf(activity).receiveResult(toSignIn, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    /**
     * Counts only rows of the chats table whose chattype is 0. The try block closes the cursor
     * whether or not getCount throws.
     */
    private static int chatCount() {
        try (Cursor chats = ChatDatabase.db().query("chats", null, "chattype=0", null, null, null, null)) {
            return chats.getCount();
        }
    }
}
