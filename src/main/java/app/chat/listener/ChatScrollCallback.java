package app.chat.listener;

/**
 * Told which row of the chat list to scroll to, e.g. the message a reply quotes.
 */
public interface ChatScrollCallback {

    void scrollToPosition(int position);
}
