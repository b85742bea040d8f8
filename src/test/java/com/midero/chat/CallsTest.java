package com.midero.chat;

import static com.midero.chat.StartAndSignupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbelia.services.CACommonService;
import com.midero.chat.GroupVideoCalls.GroupVideoCallActivity;
import com.midero.chat.activity.AppContactsActivity;
import com.midero.chat.activity.CallScreenActivity;
import com.midero.chat.activity.ChatAdvancedActivity;
import com.midero.chat.activity.DialpadActivity;
import com.midero.chat.activity.PSTNCallActivity;
import com.midero.chat.activity.PlayAudioCallActivity;
import com.midero.chat.foregroundservices.CallForegroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import app.data.db.ChatDao;
import app.database.ChatDatabase;
import app.network.ConnectionManager;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.ChatMessageRoot;
import app.protocol.ChatMediaTypes.PacketType;
import app.protocol.ClientTypes;
import sdk.core.config.OfflineUsersConfig;
import sdk.core.manager.ChatApiClient;
import sdk.core.manager.UserSession;
import standin.ChatServer;

/** Calls between the app and another user of the chat stand-in, through the call screens. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    private static final String ME = "+15550100", PEER = "+15550200";
    /**
     * The application context, used for the notification manager and for the intents built by hand
     * below.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ChatServer chat;
    private ChatPeer peer;

    @Before
    public void logIn() throws Exception {
        StartAndSignupTest.freshBroadcasts();
        chat = ChatServer.start(0);
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(chat.getPort()));
        Robolectric.buildService(CACommonService.class).create();
        peer = new ChatPeer(chat, PEER);
        StartAndSignupTest.signUpAndLogIn(chat, ME);
        // the receivers Home registers with the engine
        new ChatApiClient().registerOfflineUsers(new OfflineUsersConfig("com.midero.chat.receivers.CSUserJoined",
                "com.midero.chat.receivers.CallReceiver", "com.midero.chat.receivers.ChatReceiver",
                "com.midero.chat.receivers.CSGroupNotificationReceiver", "com.midero.chat.receivers.CSCallMissed",
                "com.midero.chat.receivers.PromotionalMessageReceiver", "com.midero.chat.receivers.LoginSomeWhereElseReceiver"));
        // A contacts row for PEER named Pat and marked as an app contact. With it, call screens
        // and notifications show "Pat" instead of the number; one test clears the name to check
        // the fallback.
        ContentValues contact = new ContentValues();
        contact.put("contact_id", "7");
        contact.put("contact_name", "Pat");
        contact.put("contact_number", PEER);
        contact.put("isAppContact", "1");
        ChatDatabase.db().insert("contacts", null, contact);
    }

    @After
    public void stop() {
        new ConnectionManager().disconnect();
        chat.stop();
    }

    @Test
    public void incomingCallRingsIsAnsweredShowsMuteAndHoldAndIsLoggedWithItsDuration() throws Exception {
        CallScreenActivity ringing = ring("call-1", ClientTypes.CallType.E_VOICECALL);
        // The ringing screen shows the contact's name. The app has already sent the peer a 180
        // ringing packet for the same call id.
        assertEquals("Pat", ((TextView) ringing.findViewById(R.id.tv_call_type)).getText().toString());
        assertEquals("call-1", peer.read(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RQT).getDirectCallRingingRequest().getCallId());

        // Answering finishes the ringing screen and starts the voice call screen. The answer
        // packet is read only after that screen is built.
        ringing.findViewById(R.id.incoming_callbutton).performClick();
        Intent answer = shadowOf(ringing).getNextStartedActivity();
        assertEquals(PlayAudioCallActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(ringing.isFinishing());
        PlayAudioCallActivity call = Robolectric.buildActivity(PlayAudioCallActivity.class, answer).setup().get();
        assertEquals("call-1", peer.read(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RQT).getDirectCallAnswerRequest().getCallId());
        // Idling the main looper delivers the connection update, so the status reads "Connected".
        ShadowLooper.idleMainLooper();
        assertEquals("Connected", text(call, R.id.tv_audio_status));
        // 3.5 seconds of looper time show as "00:03": whole seconds, with the half dropped.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals("00:03", text(call, R.id.tv_audio_timer));

        // The peer mutes its media and puts the call on hold. The screen joins both states into
        // one line, with hold first.
        peer.send(PacketType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_RQT, ChatMessageRoot.newBuilder().setDirectCallMediaOnOffRequest(
                ChatMediaTypes.DirectCallMediaOnOffRequest.newBuilder().setHeader(peer.header()).setDestination(ME)
                        .setCallId("call-1").setMediaOn(false)));
        peer.send(PacketType.E_DIRECT_AV_CALL_HOLD_UNHOLD_RQT, ChatMessageRoot.newBuilder().setDirectCallHoldUnholdRequest(
                ChatMediaTypes.DirectCallHoldUnholdRequest.newBuilder().setHeader(peer.header()).setDestination(ME)
                        .setCallId("call-1").setHold(true)));
        waitFor(() -> text(call, R.id.tv_audio_remote).equals("On hold, Muted by the other side"));

        // The stored connect time is moved back by 42000, so the duration logged when the call
        // ends comes out at 42 seconds, as lastLog then checks.
        ChatDatabase.db().execSQL("UPDATE calllogs SET calllog_connected=calllog_connected-42000");
        end("call-1", 200);
        waitFor(call::isFinishing);
        assertEquals("answered, 42", lastLog());
    }

    @Test
    public void rejectedCallEndsAsBusyForTheCaller() throws Exception {
        CallScreenActivity ringing = ring("call-2", ClientTypes.CallType.E_VOICECALL);
        // the End action of the incoming-call notification
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1001 is the incoming-call notification, and its second action, index 1, is
        // End. Sending that PendingIntent rejects the call without touching the screen.
        shadowOf(notifications).getNotification(1001).actions[1].actionIntent.send();
        waitFor(ringing::isFinishing);
        // The caller receives an end packet with status 486, and the log row is 'rejected' with
        // zero duration.
        assertEquals(486, peer.read(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT).getDirectCallEndRequest().getCallStatus());
        assertEquals("rejected, 0", lastLog());
    }

    @Test
    public void callFromAContactWithoutANameShowsTheNumberAndCanBeAnswered() throws Exception {
        // With the stored name set to NULL, the ringing screen falls back to the peer's number,
        // and answering still opens the voice call screen.
        ChatDatabase.db().execSQL("UPDATE contacts SET contact_name=NULL");
        CallScreenActivity ringing = ring("call-7", ClientTypes.CallType.E_VOICECALL);
        assertEquals(PEER, text(ringing, R.id.tv_call_type));
        ringing.findViewById(R.id.incoming_callbutton).performClick();
        assertEquals(PlayAudioCallActivity.class.getName(), shadowOf(ringing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ringing.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void incomingCallShowsTheCallersStoredPictureOnceTheScreenIsUp() throws Exception {
        // A 4 by 4 red PNG is written at the profile picture path for "pat.png", and insertRow
        // ties that file name to PEER.
        File stored = new File(UserSession.getProfilePicPath("pat.png"));
        stored.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(stored)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatDatabase.insertRow("1", PEER, "Pat", "pat.png", "", "");
        peer.send(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT, ChatMessageRoot.newBuilder().setDirectCallStartRequest(
                ChatMediaTypes.DirectCallStartRequest.newBuilder().setHeader(peer.header()).setDestination(ME)
                        .setCallId("call-8").setCallType(ClientTypes.CallType.E_VOICECALL)));
        // The call screen is started from the application rather than from an activity, so the
        // wait looks at the application's started activities.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // the screen's look-up of the picture waits for the database until the screen is laid out
        ChatDatabase.db().beginTransaction();
        // The screen is built and laid out while this thread holds the transaction opened just
        // above.
        CallScreenActivity ringing = Robolectric.buildActivity(CallScreenActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // 100 ms of looper time let the screen lay out before the transaction ends. The
        // transaction is never marked successful, so it rolls back, which changes nothing because
        // nothing was written in it.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ChatDatabase.db().endTransaction();
        View caller = ringing.findViewById(R.id.iv_caller_image);
        // The bitmap takes the image view's laid-out size. Each retry redraws the view into it
        // until the centre pixel is the stored red.
        Bitmap shown = Bitmap.createBitmap(caller.getWidth(), caller.getHeight(), Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            caller.draw(new Canvas(shown));
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.RED;
        });
    }

    @Test
    public void callLeftRingingStopsByItselfAndIsMissed() throws Exception {
        CallScreenActivity ringing = ring("call-3", ClientTypes.CallType.E_VOICECALL);
        // After 49 seconds of ringing the screen is still up, and after 51 it has finished, so the
        // app's ring timeout lies between those two marks. The call is then logged as missed, and
        // notification 1005 names the caller.
        ShadowLooper.idleMainLooper(49, TimeUnit.SECONDS);
        assertFalse(ringing.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ringing.isFinishing());
        assertEquals("missed, 0", lastLog());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(1005) != null);
        assertEquals("Missed call from Pat", shadowOf(shadowOf(notifications).getNotification(1005)).getContentText().toString());
    }

    @Test
    public void dialpadCallsTheTypedNumberWithMuteHoldAndEnd() throws Exception {
        DialpadActivity dialpad = Robolectric.buildActivity(DialpadActivity.class).setup().get();
        EditText number = dialpad.findViewById(R.id.et_dialpad_number);
        // An empty number and "12ab" each get their own toast and start nothing. Only the valid
        // number starts the call screen.
        dialpad.findViewById(R.id.tv_dialpad_call).performClick();
        assertEquals("Please enter the mobile number", ShadowToast.getTextOfLatestToast());
        number.setText("12ab");
        dialpad.findViewById(R.id.tv_dialpad_call).performClick();
        assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        number.setText(PEER);
        dialpad.findViewById(R.id.tv_dialpad_call).performClick();
        PlayAudioCallActivity call = Robolectric.buildActivity(PlayAudioCallActivity.class,
                shadowOf(dialpad).getNextStartedActivity()).setup().get();
        ChatMediaTypes.DirectCallStartRequest start = peer.read(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT).getDirectCallStartRequest();
        // The start packet carries the app's user as sender in its header.
        assertEquals(ME, start.getHeader().getUserId());

        // The peer's ringing packet moves the screen's status to "Ringing", and its answer packet
        // moves it to "Connected".
        peer.send(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RQT, ChatMessageRoot.newBuilder().setDirectCallRingingRequest(
                ChatMediaTypes.DirectCallRingingRequest.newBuilder().setHeader(peer.header()).setDestination(ME).setCallId(start.getCallId())));
        waitFor(() -> text(call, R.id.tv_audio_status).equals("Ringing"));
        peer.send(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RQT, ChatMessageRoot.newBuilder().setDirectCallAnswerRequest(
                ChatMediaTypes.DirectCallAnswerRequest.newBuilder().setHeader(peer.header()).setDestination(ME).setCallId(start.getCallId())));
        waitFor(() -> text(call, R.id.tv_audio_status).equals("Connected"));

        // Each button's packet is read right after its tap. Mute sends media off, hold sends hold
        // on, and end sends an end packet with the call's id and finishes the screen.
        call.findViewById(R.id.tv_audio_mute).performClick();
        assertFalse(peer.read(PacketType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_RQT).getDirectCallMediaOnOffRequest().getMediaOn());
        call.findViewById(R.id.tv_audio_hold).performClick();
        assertTrue(peer.read(PacketType.E_DIRECT_AV_CALL_HOLD_UNHOLD_RQT).getDirectCallHoldUnholdRequest().getHold());
        call.findViewById(R.id.tv_audio_end).performClick();
        assertEquals(start.getCallId(), peer.read(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT).getDirectCallEndRequest().getCallId());
        assertTrue(call.isFinishing());
        assertEquals("answered, 0", lastLog());
    }

    @Test
    public void calleeBusyEndsTheOutgoingCallAsBusy() throws Exception {
        // The intent carries the extras the call screen reads for an outgoing call, with
        // "isinitiatior" spelled as it stands. Building the screen sends the start packet, whose
        // call id is then used to end it.
        Intent intent = new Intent(app, PlayAudioCallActivity.class).putExtra("isinitiatior", true).putExtra("dstnumber", PEER);
        PlayAudioCallActivity call = Robolectric.buildActivity(PlayAudioCallActivity.class, intent).setup().get();
        String callId = peer.read(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT).getDirectCallStartRequest().getCallId();
        // Status 486 from the callee ends the call, shows "User Busy" and is logged as busy with
        // zero duration.
        end(callId, 486);
        waitFor(call::isFinishing);
        assertEquals("User Busy", text(call, R.id.tv_audio_status));
        assertEquals("busy, 0", lastLog());
    }

    @Test
    public void answeredVideoCallShowsTheCallerAndEndsAsCallEnded() throws Exception {
        CallScreenActivity ringing = ring("call-4", ClientTypes.CallType.E_VIDEOCALL);
        ringing.findViewById(R.id.incoming_callbutton).performClick();
        Intent answer = shadowOf(ringing).getNextStartedActivity();
        // A video call is answered into GroupVideoCallActivity. Both that screen and the call's
        // foreground notification show the contact's name.
        assertEquals(GroupVideoCallActivity.class.getName(), answer.getComponent().getClassName());
        Activity video = Robolectric.buildActivity(GroupVideoCallActivity.class, answer).setup().get();
        assertEquals("Pat", text(video, R.id.tv_video_name));
        assertEquals("Pat", callNotificationTitle());
        ShadowLooper.idleMainLooper();
        assertEquals("call-4", peer.read(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RQT).getDirectCallAnswerRequest().getCallId());
        // A normal end with status 200 leaves "Call Ended" both in the timer field and in a toast,
        // and is logged as answered.
        end("call-4", 200);
        waitFor(video::isFinishing);
        assertEquals("Call Ended", text(video, R.id.tv_video_timer));
        assertEquals("Call Ended", ShadowToast.getTextOfLatestToast());
        assertEquals("answered, 0", lastLog());
    }

    @Test
    public void videoCallFromTheChatShowsTheContactAndItsTimeInAChatOpenedFromItUntilTheCallEnds() throws Exception {
        ChatAdvancedActivity chatScreen = Robolectric.buildActivity(ChatAdvancedActivity.class,
                new Intent(app, ChatAdvancedActivity.class).putExtra("contactNumber", PEER)).setup().get();
        // The chat's video-call menu item starts the video screen, and the start packet it sends
        // is a video call.
        shadowOf(chatScreen).clickMenuItem(R.id.chat_video_call);
        ActivityController<GroupVideoCallActivity> screen = Robolectric.buildActivity(GroupVideoCallActivity.class,
                shadowOf(chatScreen).getNextStartedActivity()).setup();
        Activity video = screen.get();
        assertEquals("Pat", text(video, R.id.tv_video_name));
        assertEquals("Pat", callNotificationTitle());
        ShadowLooper.idleMainLooper();
        ChatMediaTypes.DirectCallStartRequest start = peer.read(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT).getDirectCallStartRequest();
        assertEquals(ClientTypes.CallType.E_VIDEOCALL, start.getCallType());
        peer.send(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RQT, ChatMessageRoot.newBuilder().setDirectCallAnswerRequest(
                ChatMediaTypes.DirectCallAnswerRequest.newBuilder().setHeader(peer.header()).setDestination(ME).setCallId(start.getCallId())));
        // the screen has heard of the answer: its chat icon is enabled
        waitFor(() -> video.findViewById(R.id.tv_video_message).isEnabled());
        // 1.5 seconds after the answer, the video screen reads "00:00". The chat opened from it
        // through the contacts list shows its own timer at "00:01".
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("00:00", text(video, R.id.tv_video_timer));
        video.findViewById(R.id.tv_video_message).performClick();
        ChatAdvancedActivity during = chatFromContacts(shadowOf(video).getNextStartedActivity());
        assertEquals("00:01", text(during, R.id.video_call_timer));
        // After the call ends and its screen is destroyed, two more seconds leave the chat's timer
        // hidden and frozen at "00:01". A chat opened after the call keeps the timer hidden.
        end(start.getCallId(), 200);
        waitFor(video::isFinishing);
        screen.destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, during.findViewById(R.id.video_call_timer).getVisibility());
        assertEquals("00:01", text(during, R.id.video_call_timer));
        ChatAdvancedActivity after = chatFromContacts(new Intent(app, AppContactsActivity.class).putExtra("isForChat", true));
        assertEquals(View.GONE, after.findViewById(R.id.video_call_timer).getVisibility());
    }

    @Test
    public void videoCallLeftWhileRingingTurnsItsVideoBackOnOnReturn() throws Exception {
        // An outgoing video call. Pausing the screen while it rings sends media off, and resuming
        // sends media on again; the peer reads the two packets in that order.
        Intent intent = new Intent(app, GroupVideoCallActivity.class).putExtra("isinitiatior", true).putExtra("dstnumber", PEER);
        ActivityController<GroupVideoCallActivity> screen = Robolectric.buildActivity(GroupVideoCallActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        peer.read(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT);
        screen.pause();
        assertFalse(peer.read(PacketType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_RQT).getDirectCallMediaOnOffRequest().getMediaOn());
        screen.resume();
        assertTrue(peer.read(PacketType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_RQT).getDirectCallMediaOnOffRequest().getMediaOn());
    }

    @Test
    public void voiceCallFromTheChatCallsTheChatsNumber() throws Exception {
        ChatAdvancedActivity chatScreen = Robolectric.buildActivity(ChatAdvancedActivity.class,
                new Intent(app, ChatAdvancedActivity.class).putExtra("contactNumber", PEER)).setup().get();
        // The voice-call menu item calls the chat's own number, and the call screen shows the
        // contact's name.
        shadowOf(chatScreen).clickMenuItem(R.id.chat_voice_call);
        PlayAudioCallActivity call = Robolectric.buildActivity(PlayAudioCallActivity.class,
                shadowOf(chatScreen).getNextStartedActivity()).setup().get();
        assertEquals(PEER, peer.read(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT).getDirectCallStartRequest().getDestination());
        assertEquals("Pat", text(call, R.id.tv_audio_name));
    }

    @Test
    public void phoneNetworkCallIsDeclinedToTheCallerAndAnsweredOnThePhoneCallScreen() throws Exception {
        CallScreenActivity ringing = ring("call-5", ClientTypes.CallType.E_PSTNCALL);
        // Declining a phone-network call sends E_CALL_END_RQT rather than the direct-call end
        // packet. That packet carries the call id and the E_PSTNCALL type, and the call is logged
        // as rejected.
        ringing.findViewById(R.id.incoming_endbutton).performClick();
        ChatMediaTypes.CallEndRequest reject = peer.read(PacketType.E_CALL_END_RQT).getCallEndRequest();
        assertEquals("call-5 E_PSTNCALL", reject.getCallId() + " " + reject.getCallType());
        assertEquals("rejected, 0", lastLog());
        ringing = ring("call-6", ClientTypes.CallType.E_PSTNCALL);
        // Answering such a call opens PSTNCallActivity instead of the voice call screen.
        ringing.findViewById(R.id.incoming_callbutton).performClick();
        assertEquals(PSTNCallActivity.class.getName(), shadowOf(ringing).getNextStartedActivity().getComponent().getClassName());
    }

    /** The peer calls; the screen the app opens for it. */
    private CallScreenActivity ring(String callId, ClientTypes.CallType type) throws Exception {
        peer.send(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT, ChatMessageRoot.newBuilder().setDirectCallStartRequest(
                ChatMediaTypes.DirectCallStartRequest.newBuilder().setHeader(peer.header()).setDestination(ME)
                        .setCallId(callId).setCallType(type)));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallScreenActivity.class.getName(), screen.getComponent().getClassName());
        return Robolectric.buildActivity(CallScreenActivity.class, screen).setup().get();
    }

    /** The title of the call's foreground notification, as the service started for it shows it. */
    private String callNotificationTitle() {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(CallForegroundService.class.getName()));
        CallForegroundService service = Robolectric.buildService(CallForegroundService.class, started).create().startCommand(0, 1).get();
        return shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle().toString();
    }

    /** The chat that the app contacts list opens for the tapped contact. */
    private ChatAdvancedActivity chatFromContacts(Intent contacts) {
        // The contacts list is built from the given intent, and its row 0 is taken as the peer's
        // row. Tapping that row's parent layout starts a chat, which is built from the started
        // intent and returned.
        AppContactsActivity list = Robolectric.buildActivity(AppContactsActivity.class, contacts).setup().get();
        ((RecyclerView) list.findViewById(R.id.app_contacts_list)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.contacts_item_parent_layout).performClick();
        return Robolectric.buildActivity(ChatAdvancedActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /**
     * Across these tests, status 200 is the normal end and 486 is the one the app shows as "User
     * Busy".
     */
    private void end(String callId, int status) throws Exception {
        peer.send(PacketType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT, ChatMessageRoot.newBuilder().setDirectCallEndRequest(
                ChatMediaTypes.DirectCallEndRequest.newBuilder().setHeader(peer.header()).setDestination(ME)
                        .setCallId(callId).setCallStatus(status)));
    }

    /** The newest call log row's status and duration in seconds. */
    private static String lastLog() {
        // Reads only the first row and takes it as the newest. If the log is empty, the cursor has
        // no row and reading a column throws.
        Cursor log = ChatDao.getCallLogs();
        log.moveToFirst();
        String row = log.getString(log.getColumnIndexOrThrow("calllog_status")) + ", "
                + log.getLong(log.getColumnIndexOrThrow("calllog_duration"));
        log.close();
        return row;
    }

    /**
     * Reads a TextView's text by id; a view of any other type makes the cast fail.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
