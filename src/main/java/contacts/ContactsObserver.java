package contacts;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import sdk.core.manager.ChatApiClient;
import sdk.core.manager.UserSession;

import app.database.ChatDatabase;

/**
 * Watches the device contacts: a change asks the chat server again which numbers are app users.
 */
public class ContactsObserver {

    public final ContentObserver observer;

    public ContactsObserver(Context context) {
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                if (UserSession.isLoggedIn()) {
                    new ChatApiClient().syncContacts(false, ChatDatabase.getIntSetting("setings_countrycode"));
                }
            }
        };
    }
}
