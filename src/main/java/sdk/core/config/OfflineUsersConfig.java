/*
 * Holds seven receiver class names, one per engine event, set once in the constructor. There are
 * no getters. The field names become the JSON keys when ChatApiClient serializes this with Gson,
 * and toOfflineReceiver looks receivers up by them, so renaming a field breaks that lookup.
 */
package sdk.core.config;

/**
 * The receivers (by class name) that the chat engine hands its events to while no screen is open.
 */
public class OfflineUsersConfig {

    /**
     * Gson leaves null fields out by default, so toOfflineReceiver finds no key for them and sends
     * nothing.
     */
    private final String userJoinedReceiver;
    private final String callReceiver;
    private final String chatReceiver;
    private final String groupNotificationReceiver;
    private final String callMissedReceiver;
    private final String promotionalMessageReceiver;
    private final String loginElsewhereReceiver;

    public OfflineUsersConfig(String userJoinedReceiver, String callReceiver, String chatReceiver,
                              String groupNotificationReceiver, String callMissedReceiver,
                              String promotionalMessageReceiver, String loginElsewhereReceiver) {
        this.userJoinedReceiver = userJoinedReceiver;
        this.callReceiver = callReceiver;
        this.chatReceiver = chatReceiver;
        this.groupNotificationReceiver = groupNotificationReceiver;
        this.callMissedReceiver = callMissedReceiver;
        this.promotionalMessageReceiver = promotionalMessageReceiver;
        this.loginElsewhereReceiver = loginElsewhereReceiver;
    }
}
