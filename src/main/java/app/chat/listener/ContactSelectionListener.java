package app.chat.listener;

/**
 * Told when a contact row is added to or removed from a selection.
 */
public interface ContactSelectionListener {

    void onContactToggled(String number);
}
