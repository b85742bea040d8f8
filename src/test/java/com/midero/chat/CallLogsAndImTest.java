package com.midero.chat;

import static com.midero.chat.StartAndSignupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calbelia.services.CACommonService;
import com.midero.chat.activity.ChatAdvancedActivity;
import com.midero.chat.fragment.CallLogsFragment;
import com.midero.chat.fragment.ImFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.ChatDatabase;
import app.network.ConnectionManager;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.ChatMessageRoot;
import app.protocol.ChatMediaTypes.PacketType;
import app.protocol.ClientTypes;
import standin.ChatServer;

/** What another user sends shows in the Call Logs and IM tabs. */
@RunWith(RobolectricTestRunner.class)
public class CallLogsAndImTest {

    private static final String ME = "+15550100", PEER = "+15550200";
    private ChatServer chat;
    private ChatPeer peer;
    private FragmentActivity host;

    @After
    public void stop() {
        // The app's connection is closed before the server it talks to is stopped.
        new ConnectionManager().disconnect();
        chat.stop();
    }

    @Before
    public void logIn() throws Exception {
        StartAndSignupTest.freshBroadcasts();
        chat = ChatServer.start(0);
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(chat.getPort()));
        Robolectric.buildService(CACommonService.class).create();
        peer = new ChatPeer(chat, PEER);
        StartAndSignupTest.signUpAndLogIn(chat, ME);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void receivedCallIsListed() throws Exception {
        // A call that the caller starts and then ends without an answer from the app is logged
        // with status 'missed'. The wait counts those rows directly in the database.
        peer.send(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT, ChatMessageRoot.newBuilder().setDirectCallStartRequest(
                ChatMediaTypes.DirectCallStartRequest.newBuilder().setHeader(peer.header()).setDestination(ME)
                        .setCallId("call-1").setCallType(ClientTypes.CallType.E_VIDEOCALL)));
        peer.send(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT, ChatMessageRoot.newBuilder().setDirectCallEndRequest(
                ChatMediaTypes.DirectCallEndRequest.newBuilder().setHeader(peer.header()).setDestination(ME).setCallId("call-1")));
        waitFor(() -> DatabaseUtils.queryNumEntries(ChatDatabase.db(), "calllogs", "calllog_status='missed'") == 1);
        ListView list = shown(new CallLogsFragment());
        // With no contact stored for PEER, the first line shows the bare number. The second line
        // starts with the call kind and ends with the outcome.
        assertEquals(PEER, ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        String text = ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString();
        assertTrue(text, text.startsWith("Incoming video call, ") && text.endsWith(", missed"));
    }

    @Test
    public void receivedMessageShowsInImWithItsUnreadCountAndEditAndOpensTheChat() throws Exception {
        // The builder is kept so the second message can be derived from it with clone.
        ChatMediaTypes.ChatRequest.Builder hello = ChatMediaTypes.ChatRequest.newBuilder().setHeader(peer.header()).setDestination(ME).setBody("hello");
        peer.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(hello));
        ListView list = shown(new ImFragment());
        // The unread count is appended to the sender as " (1 new)".
        assertEquals(PEER + " (1 new)", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("hello", ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
        // The copy gets a fresh header and a messageId equal to the first message's transaction
        // id. The single row then shows the new body rather than a second row appearing, so the
        // app treats it as an edit of the first message.
        peer.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(hello.clone().setHeader(peer.header())
                .setBody("hello again").setMessageId(String.valueOf(hello.getHeader().getTransactionId()))));
        waitFor(() -> {
            // Each retry lays the list out again so the row is rebound with the changed message
            // text.
            list.layout(0, 0, 480, 800);
            return "hello again".equals(((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
        });
        // Tapping the row opens ChatAdvancedActivity with the peer's number under "contactNumber".
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatAdvancedActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(PEER, chat.getStringExtra("contactNumber"));
    }

    @Test
    public void aContactCardShowsInImAsAContact() throws Exception {
        // A contact card arrives as a chat of type E_CONTACT whose body is JSON with name, numbers
        // and labels. The row shows the word "Contact" in place of that body.
        peer.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(ChatMediaTypes.ChatRequest.newBuilder()
                .setHeader(peer.header()).setDestination(ME).setChatType(ChatMediaTypes.ChatType.E_CONTACT)
                .setBody("{\"name\":\"Ann\",\"numbers\":[\"+15550999\"],\"labels\":[\"Mobile\"]}")));
        ListView list = shown(new ImFragment());
        assertEquals("Contact", ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
    }

    /** The tab's list once it holds a row. */
    private ListView shown(Fragment tab) throws Exception {
        // commitNow attaches the fragment at once, so its ListView can be found. The loop then
        // keeps calling onResume and laying the list out until it has exactly one child, because a
        // ListView only creates row views during layout.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = host.findViewById(R.id.lv_items);
        waitFor(() -> {
            tab.onResume();
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return list.getChildCount() == 1;
        });
        return list;
    }
}
