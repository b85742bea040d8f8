package app.chat.ui.store;

/**
 * The group contacts' store that GroupCursorAdapter keeps a field of; the adapter reads its rows
 * through UserSession and calls nothing here.
 */
public class GroupContactStore {
}
