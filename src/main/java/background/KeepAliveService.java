package background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with the app and kept running, so the process that holds the chat connection stays.
 */
public class KeepAliveService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
