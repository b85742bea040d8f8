package com.midero.chat;

import static com.midero.chat.StartAndSignupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelia.services.CACommonService;
import com.midero.chat.activity.HelpScreenActivity;
import com.midero.chat.activity.HomeScreenActivity;
import com.midero.chat.activity.SignupActivity;
import com.midero.chat.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.ChatDatabase;
import app.network.ConnectionManager;
import background.SyncService;
import standin.ChatServer;
import standin.HttpApiServer;

/** Home after a start with a signed-up user: its tabs, and the contacts marked by the chat server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final String ME = "+15550100", BOB = "+15550003", ALICE = "+15550002";
    private ChatServer chat;
    private HttpApiServer api;

    @Before
    public void start() throws Exception {
        chat = ChatServer.start(0);
        api = HttpApiServer.start(0);
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(chat.getPort()));
        System.setProperty("chat.api.url", api.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void stop() {
        new ConnectionManager().disconnect();
        chat.stop();
        api.stop();
    }

    @Test
    public void homeShowsFiveTabsAndMarksTheRegisteredContact() throws Exception {
        new ChatPeer(chat, BOB);
        Robolectric.buildService(CACommonService.class).create();
        StartAndSignupTest.signUpAndLogIn(chat, ME);
        new ConnectionManager().disconnect();
        new PreferenceStore(RuntimeEnvironment.getApplication()).putBoolean(
                RuntimeEnvironment.getApplication().getString(R.string.splash_pref_is_already_login), true);
        contact("1", "Bob", BOB);
        contact("2", "Alice", ALICE);

        api.balances.put(ME, "12.50");
        RuntimeEnvironment.getApplication().onCreate();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the services of the earlier start
        }
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        assertEquals(5, HomeScreenActivity.tabLayout.getTabCount());
        waitFor(this::syncStarted);
        Robolectric.buildService(SyncService.class).create().startCommand(0, 1);

        ListView contacts = home.findViewById(R.id.lv_contacts);
        waitFor(() -> appUserShown(contacts, "Bob"));
        assertEquals(View.GONE, row(contacts, "Alice").findViewById(R.id.contact_row_app).getVisibility());
        PreferenceStore prefs = new PreferenceStore(home);
        waitFor(() -> "12.50".equals(prefs.getString(home.getString(R.string.bal_trans_pref_avail_message))));
    }

    private boolean syncStarted;

    @Test
    public void failedLoginSendsTheUserThroughTheIntroToSignUp() throws Exception {
        new ChatPeer(chat, ME);
        Robolectric.buildService(CACommonService.class).create();
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("session_number", ME);
        prefs.putString("session_password", "not the one signed up with");
        prefs.putBoolean(RuntimeEnvironment.getApplication().getString(R.string.splash_pref_is_already_login), true);

        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null
                && HelpScreenActivity.class.getName().equals(shadowOf(home).peekNextStartedActivity().getComponent().getClassName()));

        HelpScreenActivity help = Robolectric.buildActivity(HelpScreenActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        help.findViewById(R.id.tv_register).performClick();
        assertEquals(SignupActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    /** Whether the app has started SyncService since Home opened. */
    private boolean syncStarted() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            syncStarted |= SyncService.class.getName().equals(started.getComponent().getClassName());
        }
        return syncStarted;
    }

    private static void contact(String id, String name, String number) {
        ContentValues values = new ContentValues();
        values.put("contact_id", id);
        values.put("contact_name", name);
        values.put("contact_number", number);
        ChatDatabase.db().insert("contacts", null, values);
    }

    private static boolean appUserShown(ListView list, String name) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = row(list, name);
        return row != null && row.findViewById(R.id.contact_row_app).getVisibility() == View.VISIBLE;
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.contact_row_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
