package core.call.service;

import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.chat.ChatService;
import app.data.db.ChatDao;
import app.protocol.CallTypes.CallType;
import sdk.core.manager.ChatApiClient;

/**
 * The call signalling of the call screens; incoming call events come back from the packet reader
 * as local broadcasts.
 */
public class CallController {

    /** Ids of the calls that have started and not ended. */
    public static final Set<String> calls = Collections.synchronizedSet(new HashSet<>());

    /** The calls that have connected: call id -> when. */
    public static final Map<String, Long> answered = Collections.synchronizedMap(new HashMap<>());

    private final ChatService chatService = new ChatService();

    /** The call connected: its call log duration counts from now. */
    public static void connected(String callId) {
        answered.put(callId, System.currentTimeMillis());
        ChatDao.callConnected(callId);
    }

    /**
     * The call is over here. Its log row gets its duration, or when it never connected, the
     * status given for an incoming or an outgoing call; an incoming call that ends as "missed" is
     * handed to the missed-call receiver. Returns the seconds it was connected.
     */
    public static long ended(String number, String callId, String incomingStatus, String outgoingStatus) {
        calls.remove(callId);
        Long connected = answered.remove(callId);
        if (ChatDao.endCallLog(callId, incomingStatus, outgoingStatus)) {
            ChatApiClient.toOfflineReceiver("callMissedReceiver", new Intent().putExtra("number", number).putExtra("callid", callId));
        }
        return connected == null ? 0 : (System.currentTimeMillis() - connected) / 1000;
    }

    public static boolean callExists(String callId) {
        return calls.contains(callId);
    }

    public boolean sendAudioRinging(String destination, String callId, boolean secondCall) {
        return chatService.sendCallSignal(destination, CallType.E_VOICECALL, callId, secondCall);
    }

    public boolean sendVideoRinging(String destination, String callId, boolean secondCall) {
        return chatService.sendCallSignal(destination, CallType.E_VIDEOCALL, callId, secondCall);
    }

    public boolean rejectAudioCall(String destination, String callId, int status, String reason) {
        ended(destination, callId, "rejected", "noanswer");
        return chatService.placeCall(destination, 0, callId, System.currentTimeMillis(), status, "0", "", reason);
    }

    public boolean rejectVideoCall(String destination, String callId, int status, String reason) {
        ended(destination, callId, "rejected", "noanswer");
        return chatService.placeCall(destination, 2, callId, System.currentTimeMillis(), status, "0", "", reason);
    }

    public boolean rejectPstnCall(String destination, String callId) {
        ended(destination, callId, "rejected", "noanswer");
        return chatService.sendCallStatus(destination, CallType.E_PSTNCALL.name(), callId);
    }
}
