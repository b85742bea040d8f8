package app.chat;

import android.util.Log;

import com.midero.chat.utils.AppLogger;

/**
 * Ids for the chat requests and the log of the errors they meet.
 */
public class ErrorReporter {

    private static long lastId;

    /** A new id, the current time in milliseconds unless that was already given out. */
    public static synchronized long newTransactionId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return lastId;
    }

    public static long nextId() {
        return newTransactionId();
    }

    public static void report(Exception e) {
        AppLogger.logger.error(Log.getStackTraceString(e));
    }
}
