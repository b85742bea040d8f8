/*
 * Defines the action strings for the app's local broadcasts as public String constants with no
 * behaviour and no state. A sender puts one of them into an Intent, and a receiver registers a
 * filter on the same value. The two only meet while both take the value from here.
 */
package voip.sdk.constants;

/**
 * The app's local-broadcast actions (LocalBroadcastManager), sent by the chat and call engine.
 * Extras as the receivers read them: "RESULT" ("success" / "failure"), "callid", "groupid",
 * "responsecode" (String), "retcode" and "RESULTCODE" (int); the call events also "endReason",
 * "iscallwaiting", "isremotemute", "hold", "mute", "mediatype" and "callquality" (int), the chat events
 * "chatid".
 */
public class BroadcastActions {

    /**
     * Each value is the app's package prefix followed by the constant's own name. Receivers match
     * on the string, not on the field. Renaming only a field keeps every broadcast working, but
     * changing a value breaks any literal copy of the old text kept elsewhere.
     */
    public static final String ACTION_BLOCKED_UPDATED = "com.midero.chat.ACTION_BLOCKED_UPDATED";
    public static final String ACTION_CHAT_ADDED = "com.midero.chat.ACTION_CHAT_ADDED";
    public static final String ACTION_CHAT_DELETED = "com.midero.chat.ACTION_CHAT_DELETED";
    public static final String ACTION_CHAT_DELIVERED = "com.midero.chat.ACTION_CHAT_DELIVERED";
    public static final String ACTION_CHAT_READ = "com.midero.chat.ACTION_CHAT_READ";
    public static final String ACTION_CHAT_UPDATED = "com.midero.chat.ACTION_CHAT_UPDATED";
    public static final String ACTION_CONTACTS_UPDATED = "com.midero.chat.ACTION_CONTACTS_UPDATED";
    /**
     * The download and upload progress actions are plain action names like the rest; nothing in
     * these constants carries an amount.
     */
    public static final String ACTION_DOWNLOAD_PROGRESS = "com.midero.chat.ACTION_DOWNLOAD_PROGRESS";
    public static final String ACTION_GROUP_CREATED = "com.midero.chat.ACTION_GROUP_CREATED";
    public static final String ACTION_GROUP_MEMBERS_ADDED = "com.midero.chat.ACTION_GROUP_MEMBERS_ADDED";
    public static final String ACTION_GROUP_MEMBER_UPDATE = "com.midero.chat.ACTION_GROUP_MEMBER_UPDATE";
    public static final String ACTION_GROUP_UPDATED = "com.midero.chat.ACTION_GROUP_UPDATED";
    public static final String ACTION_GROUP_WINDOW_UPDATE = "com.midero.chat.ACTION_GROUP_WINDOW_UPDATE";
    public static final String ACTION_IMAGES_DB_UPDATED = "com.midero.chat.ACTION_IMAGES_DB_UPDATED";
    public static final String ACTION_IS_APP_CONTACT_RESULT = "com.midero.chat.ACTION_IS_APP_CONTACT_RESULT";
    public static final String ACTION_MAP = "com.midero.chat.ACTION_MAP";
    public static final String ACTION_NETWORK_STATE_CHANGED = "com.midero.chat.ACTION_NETWORK_STATE_CHANGED";
    public static final String ACTION_REFRESH = "com.midero.chat.ACTION_REFRESH";
    public static final String ACTION_REFRESH_CHATS = "com.midero.chat.ACTION_REFRESH_CHATS";
    public static final String ACTION_STATUS_CHANGED = "com.midero.chat.ACTION_STATUS_CHANGED";
    public static final String ACTION_UPLOAD_PROGRESS = "com.midero.chat.ACTION_UPLOAD_PROGRESS";
    /**
     * From here on the names drop the ACTION_ prefix but keep the same package prefix. A receiver
     * therefore can't tell call events from chat events by the start of the string alone.
     */
    public static final String ACTIVATION_RESPONSE = "com.midero.chat.ACTIVATION_RESPONSE";
    /**
     * The class comment lists "callid" among the call events' extras. It is what ties a ringing,
     * connected, hold or ended broadcast to one call when several are filtered for together.
     */
    public static final String CALL_CONNECTED = "com.midero.chat.CALL_CONNECTED";
    public static final String CALL_CONNECTING = "com.midero.chat.CALL_CONNECTING";
    public static final String CALL_HOLD = "com.midero.chat.CALL_HOLD";
    public static final String CALL_ENDED = "com.midero.chat.CALL_ENDED";
    public static final String CALL_QUALITY = "com.midero.chat.CALL_QUALITY";
    public static final String CALL_RINGING = "com.midero.chat.CALL_RINGING";
    public static final String CALL_STATE_CHANGED = "com.midero.chat.CALL_STATE_CHANGED";
    public static final String DIALPAD_REFRESH = "com.midero.chat.DIALPAD_REFRESH";
    /**
     * END_CALL_MESSAGE and END_CALL_MESSAGE_RECEIVED are distinct strings, so a filter for one
     * never matches the other.
     */
    public static final String END_CALL_MESSAGE = "com.midero.chat.END_CALL_MESSAGE";
    public static final String END_CALL_MESSAGE_RECEIVED = "com.midero.chat.END_CALL_MESSAGE_RECEIVED";
    public static final String INCALL_AUDIO_VIDEO_ACK = "com.midero.chat.INCALL_AUDIO_VIDEO_ACK";
    public static final String INCALL_AUDIO_VIDEO_INCOMING = "com.midero.chat.INCALL_AUDIO_VIDEO_INCOMING";
    /**
     * For result actions such as LOGIN_RESULT, a receiver that reads the "RESULT" extra compares
     * it with the exact texts "success" and "failure" from the class comment. Any other spelling
     * matches neither.
     */
    public static final String LOGIN_RESULT = "com.midero.chat.LOGIN_RESULT";
    public static final String MEDIA_RECONNECTING = "com.midero.chat.MEDIA_RECONNECTING";
    public static final String MUTE_ACK = "com.midero.chat.MUTE_ACK";
    public static final String MUTE_STATUS = "com.midero.chat.MUTE_STATUS";
    public static final String NETWORK_ERROR = "com.midero.chat.NETWORK_ERROR";
    public static final String NETWORK_RECONNECTING = "com.midero.chat.NETWORK_RECONNECTING";
    public static final String NO_ANSWER = "com.midero.chat.NO_ANSWER";
    public static final String NO_MEDIA = "com.midero.chat.NO_MEDIA";
    public static final String PROFILE_UPDATED = "com.midero.chat.PROFILE_UPDATED";
    public static final String PROGRESS_END = "com.midero.chat.PROGRESS_END";
    public static final String PUSH_TOKEN_RESULT = "com.midero.chat.PUSH_TOKEN_RESULT";
    public static final String RECONNECT_RESULT = "com.midero.chat.RECONNECT_RESULT";
    public static final String REGISTRATION_ERROR = "com.midero.chat.REGISTRATION_ERROR";
    public static final String REGISTRATION_STATUS = "com.midero.chat.REGISTRATION_STATUS";
    public static final String REMOTE_ALERTING = "com.midero.chat.REMOTE_ALERTING";
    public static final String SIGNUP_RESPONSE = "com.midero.chat.SIGNUP_RESPONSE";
}
