package chat.core.engine;

import sdk.core.manager.UserSession;

/**
 * The signed-in user under the name the balance transfer screen knows it by.
 */
public class AccountSettings extends UserSession {
}
