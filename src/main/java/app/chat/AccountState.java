package app.chat;

/**
 * The user's own account as ChatService last sent it: profile names and status, and the id of
 * the first contact request of a sync.
 */
public class AccountState {

    public static long syncTime;
    public static String firstName = "";
    public static String lastName = "";
    public static String status = "";
}
