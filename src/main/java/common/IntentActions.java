package common;

/**
 * Local broadcast of the network monitor (extra "nwtype": "wifi" or "data").
 */
public class IntentActions {

    public static final String NETWORK_STATE_UPDATE = "com.midero.chat.NETWORK_STATE_UPDATE";
}
