package sdk.core.manager;

import com.midero.chat.utils.AppContextHolder;
import com.midero.chat.utils.PreferenceStore;

/**
 * The signed-in user, kept in the app's settings so that it outlives the process.
 */
public class UserSession {

    static final String KEY_NUMBER = "session_number";
    static final String KEY_PASSWORD = "session_password";

    private static PreferenceStore store() {
        return new PreferenceStore(AppContextHolder.context);
    }

    public static String getPhoneNumber() {
        return store().getString(KEY_NUMBER);
    }

    public static String getPassword() {
        return store().getString(KEY_PASSWORD);
    }
}
