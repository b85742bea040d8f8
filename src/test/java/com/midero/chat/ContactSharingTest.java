/*
 * Robolectric tests for sharing a contact as a card, in both directions, against a ChatServer
 * started fresh for each test. Setup points the app's connection at that server through system
 * properties, then creates CACommonService, and teardown disconnects before stopping the server.
 * Each test signs one user in and uses a ChatPeer on a second number as the other side of the
 * chat. The first test goes from the chat menu through ContactShareActivity and hands the result
 * back by hand, then reads the JSON card the peer receives. The second test has the peer send a
 * card, polls the database for it, and opens ContactViewActivity on that chat.
 */
package com.midero.chat;

import static com.midero.chat.StartAndSignupTest.signUpAndLogIn;
import static com.midero.chat.StartAndSignupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.calbelia.services.CACommonService;
import com.midero.chat.activity.ChatAdvancedActivity;
import com.midero.chat.activity.ContactShareActivity;
import com.midero.chat.activity.ContactViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.database.ChatDatabase;
import app.network.ConnectionManager;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.ChatMessageRoot;
import app.protocol.ChatMediaTypes.PacketType;
import standin.ChatServer;

/** A contact shared from the chat goes out as a card; a card that arrives opens in ContactViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class ContactSharingTest {

    /**
     * Set in setup, read by both tests to reach the server, and stopped in teardown.
     */
    private ChatServer chat;

    @Before
    public void start() throws Exception {
        StartAndSignupTest.freshBroadcasts();
        // Port 0 is passed and the actual port is read back with getPort, so the properties below
        // carry whichever port this server holds.
        chat = ChatServer.start(0);
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(chat.getPort()));
        // The properties are set before the service is created here.
        Robolectric.buildService(CACommonService.class).create();
    }

    @After
    public void stop() {
        // The connection is closed before the server it talks to is stopped.
        new ConnectionManager().disconnect();
        chat.stop();
    }

    @Test
    public void contactSharedFromTheChatArrivesAsACard() throws Exception {
        // The peer is created before sign-up, and the chat screen below is opened with its number
        // as the recipient.
        ChatPeer peer = new ChatPeer(chat, "+15550402");
        signUpAndLogIn(chat, "+15550401");
        // Dora is written straight into the contacts table, so she is the row at position 0 of the
        // share list.
        ContentValues values = new ContentValues();
        values.put("contact_id", "4");
        values.put("contact_name", "Dora");
        values.put("contact_number", "+15550404");
        ChatDatabase.db().insert("contacts", null, values);
        ActivityController<ChatAdvancedActivity> chatScreen = Robolectric.buildActivity(ChatAdvancedActivity.class,
                new Intent().putExtra("contactNumber", "+15550402")).setup();
        ((Toolbar) chatScreen.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.chat_share_contact, 0);
        // Kept because it is used to build the share screen and again to match the result
        // delivered to the chat screen.
        Intent toShare = shadowOf(chatScreen.get()).getNextStartedActivity();

        ContactShareActivity share = Robolectric.buildActivity(ContactShareActivity.class, toShare).setup().get();
        RecyclerView list = share.findViewById(R.id.contact_share_list);
        // RecyclerView makes no view holders until it is measured and laid out, so without this
        // the lookup at position 0 returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1 Contact selected", ContactShareActivity.toolbar.getSubtitle().toString());
        share.findViewById(R.id.contact_share_send).performClick();
        // Robolectric does not pass a finished activity's result to its caller, so the share
        // screen's code and intent are handed to the chat screen here.
        shadowOf(chatScreen.get()).receiveResult(toShare, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        chatScreen.pause().stop().destroy();

        // The card should reach the peer as a chat request of contact type whose body is JSON,
        // with the shared number first in "numbers".
        ChatMediaTypes.ChatRequest sent = peer.read(PacketType.E_CHAT_RQT).getChatRequest();
        assertEquals(ChatMediaTypes.ChatType.E_CONTACT, sent.getChatType());
        JSONObject card = new JSONObject(sent.getBody());
        assertEquals("Dora", card.getString("name"));
        assertEquals("+15550404", card.getJSONArray("numbers").getString(0));
    }

    @Test
    public void arrivedCardShowsAndAddsTheContact() throws Exception {
        ChatPeer peer = new ChatPeer(chat, "+15550402");
        signUpAndLogIn(chat, "+15550401");
        String card = "{\"name\":\"Eve\",\"numbers\":[\"+15550499\"],\"labels\":[\"mobile\"]}";
        // The body is the raw JSON card, addressed to the signed-in user's number.
        peer.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(ChatMediaTypes.ChatRequest.newBuilder()
                .setHeader(peer.header()).setDestination("+15550401").setChatType(ChatMediaTypes.ChatType.E_CONTACT).setBody(card)));
        // A one-element array lets the lambda store the id, since captured locals must be
        // effectively final.
        String[] chatId = new String[1];
        waitFor(() -> {
            // Polls until a chats row with message_type "6" exists and takes its chat_id; the
            // cursor is closed on every pass.
            Cursor row = ChatDatabase.select("chats", "message_type", "6");
            if (row.moveToFirst()) {
                chatId[0] = row.getString(row.getColumnIndexOrThrow("chat_id"));
            }
            row.close();
            return chatId[0] != null;
        });

        ContactViewActivity view = Robolectric.buildActivity(ContactViewActivity.class,
                new Intent().putExtra("chatId", chatId[0])).setup().get();
        assertEquals("Eve", ((TextView) view.findViewById(R.id.contact_view_name)).getText().toString());
        assertEquals("+15550499", ((TextView) view.findViewById(R.id.contact_view_numbers)).getText().toString());
        // The add button should start an ACTION_INSERT intent prefilled with the card's name and
        // first number.
        view.findViewById(R.id.contact_view_add).performClick();
        Intent insert = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Eve", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+15550499", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
}
