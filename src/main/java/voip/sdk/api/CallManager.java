/*
 * Keeps per-call state in two static maps keyed by call id: the peer number, and whether the call
 * is video. type() and mute() read these maps to build the right packets, while
 * CallController.calls and answered record whether a call is live and connected. Placing a call
 * registers it, sends the invite and arms a main-thread timer that ends it if it is still live and
 * unanswered after NO_ANSWER_MS. Answering marks the call connected at once and broadcasts
 * CALL_CONNECTED locally. Ending reports to CallController first, sends the end packet with the
 * returned seconds, then drops the map entries.
 */
package voip.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.views.CSSurfaceViewRenderer;
import com.midero.chat.utils.AppContextHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.chat.ChatService;
import app.core.AppState;
import app.network.ConnectionManager;
import app.protocol.ChatMediaTypes;
import app.protocol.ClientTypes;
import app.protocol.RequestFactory;
import core.call.service.CallController;
import voip.sdk.constants.AudioCodec;
import voip.sdk.constants.BroadcastActions;
import voip.sdk.constants.RecordingMode;

/**
 * Call control of the in-call screens: places, answers, holds, mutes and ends one-to-one calls
 * with the chat server's direct-call packets, keeping the calls in CallController. The other
 * side's answers come back through the packet reader as the local broadcasts of BroadcastActions.
 * Camera and renderers are the device's: only the speaker is routed here.
 */
public class CallManager {

    /** A call placed and not answered in this time ends with NO_ANSWER. */
    static final long NO_ANSWER_MS = 55000;

    /**
     * Static, so a codec set through any instance applies to every call placed or answered
     * afterwards.
     */
    private static AudioCodec audioCodec = AudioCodec.opus;
    /** The calls of this device: call id -> the other party's number. */
    private static final Map<String, String> peers = Collections.synchronizedMap(new HashMap<>());
    /**
     * Call id -> whether the call is video; a missing id reads as voice in type().
     */
    private static final Map<String, Boolean> video = Collections.synchronizedMap(new HashMap<>());
    /**
     * Bound to the main looper, so the no-answer check runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final RequestFactory requests = new RequestFactory();

    public void setAudioCodec(AudioCodec codec) {
        audioCodec = codec;
    }

    /**
     * Renderers, recording mode, group id and extra are not used; only the number and the video
     * flag reach startCall.
     */
    public String startVideoCall(String number, CSSurfaceViewRenderer localView, CSSurfaceViewRenderer remoteView,
                                 RecordingMode recordingMode, String groupId, String extra) {
        return startCall(number, true);
    }

    public String startAudioCall(String number) {
        return startCall(number, false);
    }

    /**
     * As with startVideoCall, only number, call id and the video flag are used.
     */
    public void acceptVideoCall(String number, String callId, CSSurfaceViewRenderer localView, CSSurfaceViewRenderer remoteView,
                                String groupId, String extra) {
        acceptCall(number, callId, true);
    }

    public void acceptAudioCall(String number, String callId) {
        acceptCall(number, callId, false);
    }

    /** Ends the call on both sides: status 200 for a hang-up, 486 for busy. */
    public void endCall(String number, String callId, int status, String reason) {
        // Every end logs "rejected"/"noanswer" for a never-connected call; a call that never
        // connected sends "0" seconds.
        long seconds = CallController.ended(number, callId, "rejected", "noanswer");
        send(requests.audioVideoEndRequest(number, type(callId), callId, System.currentTimeMillis(), status,
                String.valueOf(seconds), "", reason));
        // Entries go only after the packet is built: removing video first would make type() report
        // a video call as voice.
        peers.remove(callId);
        video.remove(callId);
    }

    public void holdCall(String number, String callId, boolean hold) {
        send(requests.directCallHoldRequest(number, type(callId), callId, hold));
    }

    public void muteAudio(String callId, boolean mute) {
        mute(callId, ChatMediaTypes.MediaType.E_MEDIA_TYPE_VOICE, mute);
    }

    public void muteVideo(String callId, boolean mute) {
        mute(callId, ChatMediaTypes.MediaType.E_MEDIA_TYPE_VIDEO, mute);
    }

    /**
     * Switches the device-wide speakerphone; the call id plays no part.
     */
    public void enableSpeaker(String callId, boolean enable) {
        ((AudioManager) AppContextHolder.context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(enable);
    }

    /** The camera is the device's; nothing to switch here. */
    public void switchCamera(String callId) {
    }

    private String startCall(final String number, boolean isVideo) {
        // A random UUID, so each placed call gets its own entries in both maps and in
        // CallController.
        final String callId = UUID.randomUUID().toString();
        CallController.calls.add(callId);
        peers.put(callId, number);
        video.put(callId, isVideo);
        // Media code 2 for video and 0 for voice, the same codes CallController's reject methods
        // send.
        new ChatService().placeVideoCall(number, isVideo ? 2 : 0, callId, AppState.myUserId, false, NO_ANSWER_MS, isVideo,
                audioCodec.name(), "");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once after 55 000 ms; a call already ended (gone from calls) or answered is
                // left alone. Otherwise it ends with status 480 and NO_ANSWER is broadcast with
                // the call id.
                if (CallController.callExists(callId) && !CallController.answered.containsKey(callId)) {
                    endCall(number, callId, 480, "NoAnswer");
                    local(new Intent(BroadcastActions.NO_ANSWER).putExtra("callid", callId));
                }
            }
        }, NO_ANSWER_MS);
        return callId;
    }

    /**
     * The call is registered before the answer is built so type() picks video or voice. The
     * connected time that ended() turns into seconds starts here.
     */
    private void acceptCall(String number, String callId, boolean isVideo) {
        peers.put(callId, number);
        video.put(callId, isVideo);
        send(requests.audioVideoAnswerRequest(number, type(callId), callId, "", System.currentTimeMillis(), false,
                audioCodec.name(), ""));
        CallController.connected(callId);
        local(new Intent(BroadcastActions.CALL_CONNECTED).putExtra("callid", callId));
    }

    /**
     * An unknown call id sends nothing; the packet carries "on", hence the inverted flag.
     */
    private void mute(String callId, ChatMediaTypes.MediaType media, boolean mute) {
        String number = peers.get(callId);
        if (number != null) {
            send(requests.mediaOnOffRequest(number, media, callId, !mute));
        }
    }

    /**
     * Boolean.TRUE.equals treats a missing entry (null) as false, so the call counts as voice.
     */
    private static ClientTypes.CallType type(String callId) {
        return Boolean.TRUE.equals(video.get(callId)) ? ClientTypes.CallType.E_VIDEOCALL : ClientTypes.CallType.E_VOICECALL;
    }

    private static void send(java.io.ByteArrayOutputStream packet) {
        new ConnectionManager().send(packet);
    }

    /**
     * Delivered only to receivers registered with this app's LocalBroadcastManager.
     */
    private static void local(Intent intent) {
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }
}
