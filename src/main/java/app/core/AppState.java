package app.core;

import com.midero.chat.utils.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat engine's process-wide state: who is signed in, how the connection stands and the
 * requests still waiting for their replies.
 */
public class AppState {

    public static final AppLogger logger = AppLogger.logger;
    public static final AppLogger log = logger;
    public static final Clock clock = new Clock();

    public static String myUserId = "";
    public static String phoneNumber = "";
    public static String randomId = "";
    public static String region = "";
    public static String verificationCode = "";

    public static boolean isAppForeground;
    public static boolean backgroundLogin;
    public static boolean foregroundLogin;
    public static boolean stayConnected;
    public static boolean wifiConnected;
    public static boolean dataConnected;
    public static boolean connecting;
    public static boolean autoConnectEnabled = true;
    public static boolean loginRequired;
    public static boolean loginInProgress;
    public static boolean loginResultPending;
    public static int loginRetryCount;
    public static int backgroundAutoConnectCount;
    public static int pendingLoginCount;
    public static int pendingSyncCount;

    public static String callSessionInfo = "";
    public static final Map<String, String> callPeerInfo = new HashMap<>();
    public static final Map<String, String> pendingChatNames = new HashMap<>();
    public static final Map<String, String> pendingStreamIds = new HashMap<>();

    /** The time the engine stamps on its requests, in milliseconds. */
    public static class Clock {
        public long now() {
            return System.currentTimeMillis();
        }
    }
}
