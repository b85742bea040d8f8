package background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import sdk.core.manager.ChatApiClient;
import sdk.core.manager.UserSession;

import app.database.ChatDatabase;

/**
 * Started with the app: asks the chat server which new phone-book numbers are app users.
 */
public class SyncService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (UserSession.isLoggedIn()) {
            new ChatApiClient().syncContacts(false, ChatDatabase.getIntSetting("setings_countrycode"));
        }
        return START_NOT_STICKY;
    }
}
