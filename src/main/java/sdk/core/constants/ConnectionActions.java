package sdk.core.constants;

/**
 * Local-broadcast actions about the chat connection.
 */
public class ConnectionActions {

    public static final String CONNECTION_CHANGED = "com.midero.chat.CONNECTION_CHANGED";
    public static final String ACTION_MESSAGE_ACKNOWLEDGED = "com.midero.chat.ACTION_MESSAGE_ACKNOWLEDGED";
}
