package core.call.service;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.chat.ChatService;
import app.protocol.CallTypes.CallType;

/**
 * The call signalling of the call screens; incoming call events come back from the packet reader
 * as local broadcasts.
 */
public class CallController {

    /** Ids of the calls that have started and not ended. */
    public static final Set<String> calls = Collections.synchronizedSet(new HashSet<>());

    private final ChatService chatService = new ChatService();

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
        calls.remove(callId);
        return chatService.placeCall(destination, 0, callId, System.currentTimeMillis(), status, "0", "", reason);
    }

    public boolean rejectVideoCall(String destination, String callId, int status, String reason) {
        calls.remove(callId);
        return chatService.placeCall(destination, 2, callId, System.currentTimeMillis(), status, "0", "", reason);
    }

    public boolean rejectPstnCall(String destination, String callId) {
        calls.remove(callId);
        return chatService.sendCallStatus(destination, CallType.E_PSTNCALL.name(), callId);
    }
}
