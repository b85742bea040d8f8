/*
 * Drives the chat engine end to end against a ChatServer on a free local port, with ChatPeer
 * sockets acting as the other users. Before each test the server is started, and the client is
 * pointed at it through the chat.server.host and chat.server.port system properties.
 * CACommonService is then created, and one local receiver per awaited action collects broadcasts
 * into a shared list. Tests call the engine's APIs, then await the matching broadcast, read the
 * peer's socket or poll the chats table. Both await and waitFor run the Robolectric main looper
 * between checks, so work the engine posts to the main thread happens while the test waits.
 */
package com.midero.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calbelia.services.CACommonService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.core.data.MessageSender;
import app.database.ChatDatabase;
import app.network.ConnectionManager;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.ChatMessageRoot;
import app.protocol.ChatMediaTypes.PacketType;
import app.protocol.CommonTypes;
import core.messaging.data.GroupHelper;
import sdk.core.manager.ChatApiClient;
import sdk.core.manager.UserSession;
import standin.ChatServer;
import voip.sdk.constants.BroadcastActions;

/** The chat engine against the chat server stand-in; the second user is the test's own socket. */
@RunWith(RobolectricTestRunner.class)
public class ChatEngineTest {

    /**
     * Distinct numbers keep each sender's messages in separate rows, since message() looks rows up
     * by destination_number.
     */
    private static final String ME = "+15550100", PEER = "+15550200", OTHER = "+15550300";
    private ChatServer server;
    /**
     * CopyOnWriteArrayList lets await remove an intent while iterating, because the loop walks a
     * snapshot and so cannot throw ConcurrentModificationException.
     */
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        StartAndSignupTest.freshBroadcasts();
        // Port 0 lets the server choose a free port, which getPort reads back for the properties
        // below.
        server = ChatServer.start(0);
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(server.getPort()));
        Robolectric.buildService(CACommonService.class).create();
        // Only these eight actions are recorded, so awaiting any other action always ends in
        // "timed out".
        for (String action : new String[]{BroadcastActions.SIGNUP_RESPONSE, BroadcastActions.ACTIVATION_RESPONSE,
                BroadcastActions.LOGIN_RESULT, BroadcastActions.ACTION_GROUP_CREATED, BroadcastActions.ACTION_GROUP_MEMBERS_ADDED,
                BroadcastActions.ACTION_CHAT_DELIVERED, BroadcastActions.ACTION_CHAT_READ, BroadcastActions.ACTION_CHAT_ADDED}) {
            // Every matching intent is kept until an await takes it out.
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    broadcasts.add(intent);
                }
            }, new IntentFilter(action));
        }
    }

    @After
    public void stop() {
        // The client's connection is closed before the server, so each test ends with nothing
        // bound to the port.
        new ConnectionManager().disconnect();
        server.stop();
    }

    @Test
    public void signsUpActivatesAndLogsIn() throws Exception {
        // Each step waits for its broadcast before the next one starts, because registration needs
        // the activation code the server issued at signup.
        ChatApiClient api = new ChatApiClient();
        api.verifyPhoneNumber(ME, "secret");
        Intent signup = await(BroadcastActions.SIGNUP_RESPONSE);
        assertEquals("success", signup.getStringExtra("RESULT"));
        assertEquals("E_200_OK", signup.getStringExtra("responsecode"));
        // activationCode reads, from the server, the code it generated for this number during
        // verifyPhoneNumber.
        api.registerDevice("secret", server.activationCode(ME));
        assertEquals("success", await(BroadcastActions.ACTIVATION_RESPONSE).getStringExtra("RESULT"));
        api.login(ME, "secret", false);
        assertEquals("success", await(BroadcastActions.LOGIN_RESULT).getStringExtra("RESULT"));
        assertTrue(UserSession.isLoggedIn());
        assertEquals(ME, UserSession.getLoginId());
    }

    @Test
    public void wrongPasswordFailsTheLogin() throws Exception {
        // The account exists and is activated, so only the password differs and the login must
        // report "failure".
        signUp();
        new ChatApiClient().login(ME, "wrong", false);
        assertEquals("failure", await(BroadcastActions.LOGIN_RESULT).getStringExtra("RESULT"));
    }

    @Test
    public void oneToOneMessageIsDeliveredAndRead() throws Exception {
        // The peer logs in before ME sends, so the server has a live socket to forward the message
        // to.
        ChatPeer peer = new ChatPeer(server, PEER);
        logIn();
        new MessageSender().sendMessage(PEER, "hello", false, "", "", "", "Peer", false);
        ChatMediaTypes.ChatRequest sent = peer.read(PacketType.E_CHAT_RQT).getChatRequest();
        assertEquals("hello", sent.getBody());
        // The chat id is the header's transaction id written in decimal; the delivery request
        // takes it as a string and the read request as a long.
        String chatId = String.valueOf(sent.getHeader().getTransactionId());
        peer.send(PacketType.E_CHAT_DELIVERY_RQT, ChatMessageRoot.newBuilder().setChatDeliveryRequest(ChatMediaTypes.ChatDeliveryRequest
                .newBuilder().setHeader(peer.header()).setDestination(ME).setMessageTransactionId(chatId)));
        await(BroadcastActions.ACTION_CHAT_DELIVERED);
        // A delivery moves the stored row to status 4, and a read then moves it to 5.
        assertEquals(4, status(chatId));
        peer.send(PacketType.E_CHAT_READ_RQT, ChatMessageRoot.newBuilder().setChatReadRequest(ChatMediaTypes.ChatReadRequest
                .newBuilder().setHeader(peer.header()).setReceiver(ME).setMessageTransactionId(Long.parseLong(chatId))));
        await(BroadcastActions.ACTION_CHAT_READ);
        assertEquals(5, status(chatId));
        // and the other way: the reply is stored, reported delivered, then read
        peer.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(ChatMediaTypes.ChatRequest.newBuilder()
                .setHeader(peer.header()).setDestination(ME).setBody("hi back")));
        // The engine stores the incoming reply and names its row in the chatid extra.
        String replyId = await(BroadcastActions.ACTION_CHAT_ADDED).getStringExtra("chatid");
        // Storing the reply also makes the engine report delivery to the peer; reading that
        // request here checks it was sent before the read receipt.
        peer.read(PacketType.E_CHAT_DELIVERY_RQT);
        assertTrue(new MessageSender().updateReadStatus(replyId));
        assertEquals(replyId, String.valueOf(peer.read(PacketType.E_CHAT_READ_RQT).getChatReadRequest().getMessageTransactionId()));
    }

    @Test
    public void groupMessageReachesTheOtherMember() throws Exception {
        ChatPeer peer = new ChatPeer(server, PEER);
        logIn();
        GroupHelper groups = new GroupHelper();
        groups.createGroup("Chat Room", "", "");
        String groupId = await(BroadcastActions.ACTION_GROUP_CREATED).getStringExtra("groupid");
        // The peer is added only after the broadcast confirms the group exists and gives its id.
        groups.addMembers(groupId, Collections.singletonList(PEER));
        assertEquals("success", await(BroadcastActions.ACTION_GROUP_MEMBERS_ADDED).getStringExtra("RESULT"));
        // The added member is told through E_USER_ADDED_TO_GROUP_RQT carrying the same group id.
        assertEquals(groupId, peer.read(PacketType.E_USER_ADDED_TO_GROUP_RQT).getGroupEvent().getGroupId());
        // With the group flag true, the message reaches the member as E_GROUP_CHAT_RQT and not as
        // a one-to-one chat request.
        new MessageSender().sendMessage(groupId, "hi all", true, "", "", "", "Chat Room", false);
        assertEquals("hi all", peer.read(PacketType.E_GROUP_CHAT_RQT).getGroupChatRequest().getBody());
    }

    @Test
    public void anEditChangesOnlyTheMessageItsSenderWrote() throws Exception {
        // Each ChatPeer used header() three times while it signed up, activated and logged in,
        // taking ids 1 to 3, so both peers' next id is 4.
        ChatPeer peer = new ChatPeer(server, PEER), other = new ChatPeer(server, OTHER);
        logIn();
        // each device numbers its own messages, so two senders' ids can be the same
        ChatMediaTypes.ChatRequest hello = ChatMediaTypes.ChatRequest.newBuilder().setHeader(peer.header()).setDestination(ME).setBody("hello").build();
        ChatMediaTypes.ChatRequest hi = ChatMediaTypes.ChatRequest.newBuilder().setHeader(other.header()).setDestination(ME).setBody("hi").build();
        assertEquals(hello.getHeader().getTransactionId(), hi.getHeader().getTransactionId());
        peer.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(hello));
        other.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(hi));
        // Both rows must be stored before the edit, so that it has a message with the same id from
        // another sender to leave alone.
        waitFor(() -> "hello".equals(message(PEER)) && "hi".equals(message(OTHER)));
        // The edit gets a new header, id 5, but its messageId "4" names the original message; only
        // OTHER's row may change, though PEER's message also has id 4.
        other.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(hi.toBuilder().setHeader(other.header())
                .setBody("hi, edited").setMessageId(String.valueOf(hi.getHeader().getTransactionId()))));
        waitFor(() -> "hi, edited".equals(message(OTHER)));
        assertEquals("hello", message(PEER));
    }

    @Test
    public void networkChangeLogsInAgainAndSendsTheUnsentMessage() throws Exception {
        ChatPeer peer = new ChatPeer(server, PEER);
        logIn();
        // The server closes ME's connection; the session only notices asynchronously, hence the
        // poll.
        server.drop(ME);
        waitFor(() -> !UserSession.isLoggedIn());
        // Sent while logged out, the message cannot go yet and must wait for the next login.
        new MessageSender().sendMessage(PEER, "while away", false, "", "", "", "Peer", false);
        // This is a global broadcast, not a local one; the engine reacts to it by logging in again
        // and then sending what is pending.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("success", await(BroadcastActions.LOGIN_RESULT).getStringExtra("RESULT"));
        assertEquals("while away", peer.read(PacketType.E_CHAT_RQT).getChatRequest().getBody());
    }

    /**
     * Stops after activation, leaving login to the caller so a test can try another password.
     */
    private void signUp() throws Exception {
        ChatApiClient api = new ChatApiClient();
        api.verifyPhoneNumber(ME, "secret");
        await(BroadcastActions.SIGNUP_RESPONSE);
        api.registerDevice("secret", server.activationCode(ME));
        await(BroadcastActions.ACTIVATION_RESPONSE);
    }

    private void logIn() throws Exception {
        signUp();
        new ChatApiClient().login(ME, "secret", false);
        assertEquals("success", await(BroadcastActions.LOGIN_RESULT).getStringExtra("RESULT"));
    }

    private static String message(String from) {
        // The first row whose destination_number is the given number, or null while no such row
        // exists, which lets waitFor poll it.
        Cursor cursor = ChatDatabase.db().query("chats", null, "destination_number=?", new String[]{from}, null, null, null);
        String message = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("message")) : null;
        cursor.close();
        return message;
    }

    private int status(String chatId) {
        // Fails the test at once when no row has this chat id.
        Cursor cursor = ChatDatabase.queryByColumn("chat_id", chatId);
        assertTrue(cursor.moveToFirst());
        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        cursor.close();
        return status;
    }

    /**
     * Takes the first recorded broadcast with this action out of the list, so a second await for
     * the same action needs a new broadcast. A one-slot array carries the result out of the
     * lambda, which cannot assign a local variable.
     */
    private Intent await(String action) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent intent : broadcasts) {
                if (action.equals(intent.getAction())) {
                    broadcasts.remove(intent);
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // 500 rounds with a 10 ms sleep give at least five seconds; the looper is idled before
        // each check so posted main-thread work runs first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
