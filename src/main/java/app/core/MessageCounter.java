package app.core;

/**
 * The sequence number of the next outgoing chat message, shared by one-to-one and group chats.
 */
public class MessageCounter {

    public static int sequence = 0;
}
