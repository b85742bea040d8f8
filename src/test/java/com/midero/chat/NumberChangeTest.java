/*
 * Runs the change-number flow end to end against a local chat server. The account signs up as OLD
 * and a second client is made a known contact. The settings row then leads through
 * NumberChangeActivity and PasswordActivity, and the activation code comes from the server. Each
 * step takes the next started intent from one screen and builds the following screen with it, and
 * results are fed back with receiveResult. After activation the login id must be NEW, the server
 * must report only NEW for the account, and the notify-contacts screen must lead to a chat contact
 * picker. The second test checks which of the two country rows sets the new number's prefix.
 */
package com.midero.chat;

import static com.midero.chat.StartAndSignupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.calbelia.services.CACommonService;
import com.midero.chat.activity.AppContactsActivity;
import com.midero.chat.activity.ChangeNumberNotifyContcatsActivity;
import com.midero.chat.activity.MoreSettingsActivity;
import com.midero.chat.activity.NumberChangeActivity;
import com.midero.chat.activity.PasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.database.ChatDatabase;
import app.network.ConnectionManager;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.ChatMessageRoot;
import app.protocol.ChatMediaTypes.PacketType;
import sdk.core.manager.ChatApiClient;
import sdk.core.manager.UserSession;
import standin.ChatServer;

/** The number change, from the settings: the new number signs up and is activated, then whom to notify. */
@RunWith(RobolectricTestRunner.class)
public class NumberChangeTest {

    /**
     * NEW shares OLD's +1 code, so typing NEW without its first two characters under the
     * preselected country rebuilds NEW.
     */
    private static final String OLD = "+15550100", NEW = "+15550777", PEER = "+15550200";
    private ChatServer chat;

    @Before
    public void logIn() throws Exception {
        StartAndSignupTest.freshBroadcasts();
        // Port 0 lets the server take any free port; the real port is then passed on through the
        // system properties used to reach the server.
        chat = ChatServer.start(0);
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(chat.getPort()));
        Robolectric.buildService(CACommonService.class).create();
        StartAndSignupTest.signUpAndLogIn(chat, OLD);
    }

    @After
    public void stop() {
        // Disconnects first, so the app's connection is closed before the server it talks to
        // stops.
        new ConnectionManager().disconnect();
        chat.stop();
    }

    @Test
    public void newNumberIsActivatedAndReplacesTheOldOne() throws Exception {
        // a contact the old number knows
        new ChatPeer(chat, PEER);
        // The peer connects once so the server knows PEER. This row then puts PEER into the local
        // contacts, ready for the sync to mark.
        ContentValues contact = new ContentValues();
        contact.put("contact_id", PEER);
        contact.put("contact_name", "Peer");
        contact.put("contact_number", PEER);
        ChatDatabase.db().insert("contacts", null, contact);
        new ChatApiClient().syncContacts(false, 0);
        // Contact sync runs asynchronously; the row's isAppContact flag becomes '1' once the sync
        // has matched PEER.
        waitFor(() -> {
            try (Cursor known = ChatDatabase.db().query("contacts", null, "contact_number=? AND isAppContact='1'",
                    new String[]{PEER}, null, null, null)) {
                return known.getCount() == 1;
            }
        });
        MoreSettingsActivity settings = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();
        settings.findViewById(R.id.change_number_layout).performClick();
        Intent toChange = shadowOf(settings).getNextStartedActivity();
        assertEquals(NumberChangeActivity.class.getName(), toChange.getComponent().getClassName());

        NumberChangeActivity change = Robolectric.buildActivity(NumberChangeActivity.class, toChange).setup().get();
        assertTrue(((TextView) change.findViewById(R.id.tv_dialpad_select_country)).getText().toString().endsWith("(+1)"));
        // On setup the screen asks for permissions. Taking that intent off the queue here means
        // the password screen's intent is the next one later.
        assertTrue(shadowOf(change).getNextStartedActivity().hasExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        EditText number = change.findViewById(R.id.et_signup_mobile_number);
        number.setText("");
        // An empty number is rejected with a toast, and no screen is started.
        change.findViewById(R.id.tv_next).performClick();
        waitFor(() -> "Invalid Number".equals(ShadowToast.getTextOfLatestToast()));

        // "+15550777".substring(2) is "5550777", which together with the +1 country gives NEW.
        number.setText(NEW.substring(2));
        change.findViewById(R.id.tv_next).performClick();
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
        Intent toPassword = shadowOf(change).getNextStartedActivity();
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, toPassword).setup().get();
        ((EditText) password.findViewById(R.id.et_code)).setText(chat.activationCode(NEW));
        password.findViewById(R.id.btn_verify).performClick();
        waitFor(password::isFinishing);
        // The password screen's OK result goes back to the change screen. That screen then starts
        // two activities in order: the notify-contacts screen first, then one flagged
        // isFreshLogin.
        shadowOf(change).receiveResult(toPassword, Activity.RESULT_OK, null);
        Intent toNotify = shadowOf(change).getNextStartedActivity();
        assertTrue(shadowOf(change).getNextStartedActivity().getBooleanExtra("isFreshLogin", false));
        assertEquals(NEW, UserSession.getLoginId());

        // the contact logs in again, stays connected and chats with the new number
        ChatPeer peer = new ChatPeer(chat, PEER);
        // 200 is the status the peer's chat call reports when the message reaches NEW.
        assertEquals(200, peer.chat(NEW, "hi"));
        peer.send(PacketType.E_GET_PRESENCE_RQT, ChatMessageRoot.newBuilder().setGetPresenceRequest(
                ChatMediaTypes.GetPresenceRequest.newBuilder().setHeader(peer.header()).addUsers(NEW).addUsers(OLD)));
        List<ChatMediaTypes.AppContact> seen = peer.read(PacketType.E_GET_PRESENCE_RSP).getContactsResponse().getContactsList();
        // The request asked for both numbers but only NEW comes back, and it is online, so OLD no
        // longer answers for the account.
        assertEquals(1, seen.size());
        assertEquals(NEW, seen.get(0).getNumber());
        assertTrue(seen.get(0).getOnline());

        ChangeNumberNotifyContcatsActivity notify = Robolectric.buildActivity(ChangeNumberNotifyContcatsActivity.class, toNotify).setup().get();
        ((Switch) notify.findViewById(R.id.contactsSwitch)).setChecked(true);
        // Turning the switch on reveals the notify section that holds the contact selector.
        assertEquals(View.VISIBLE, notify.findViewById(R.id.notify_contancts).getVisibility());
        notify.findViewById(R.id.select_contacts).performClick();
        Intent toContacts = shadowOf(notify).getNextStartedActivity();
        assertEquals(AppContactsActivity.class.getName(), toContacts.getComponent().getClassName());
        assertTrue(toContacts.getBooleanExtra("isForChat", false));
    }

    @Test
    public void theNewNumbersCountryStaysWhenTheFirstRowIsPickedAfterIt() throws Exception {
        // Built without an intent; the first queued activity is the permission request, which the
        // next line drops.
        NumberChangeActivity change = Robolectric.buildActivity(NumberChangeActivity.class).setup().get();
        shadowOf(change).getNextStartedActivity();
        change.findViewById(R.id.ll_select_country_new).performClick();
        // Country picker results carry "Name(+code)" under the zone extra key.
        shadowOf(change).receiveResult(shadowOf(change).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(change.getString(R.string.zone_intent_zone), "United Kingdom(+44)"));
        // Picking the first row after the new-number row must not overwrite the new number's
        // country.
        change.findViewById(R.id.ll_select_country).performClick();
        shadowOf(change).receiveResult(shadowOf(change).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(change.getString(R.string.zone_intent_zone), "United States(+1)"));
        ((EditText) change.findViewById(R.id.et_signup_mobile_number)).setText("7700900123");
        change.findViewById(R.id.tv_next).performClick();
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
        // "+44" from the new-number row plus the typed "7700900123" gives "+447700900123".
        assertEquals("+447700900123", shadowOf(change).getNextStartedActivity().getStringExtra("phoneNumber"));
    }
}
