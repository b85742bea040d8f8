/*
 * Writes messages under one tag to the Android log, filtered by a global on/off switch and a
 * minimum level. Each method logs only when enabled is true and its own level is at or above the
 * static level, so raising level silences the lower kinds.
 */
package com.zenrovio.mojitokcore;

import android.util.Log;

/**
 * This is utility for logging.
 */
public final class MJTLogger {

    /**
     * Whether logging is enabled.
     */
    public static boolean enabled = true;

    /**
     * Log level. One of [VERBOSE, INFO, DEBUG, ERROR].
     */
    public static int level = EmojiTagSearcher.LogLevel.VERBOSE.getLevel();

    public static final MJTLogger instance = new MJTLogger();

    private final String TAG = "Zenrovio";

    /**
     * Returns the message unchanged; all text-only methods route through it, while
     * errorWithException passes its message directly.
     */
    private final String toLogMessage(final String message) {
        final StringBuilder sb = new StringBuilder();
        sb.append(message);
        return sb.toString();
    }

    public final void debug(final String message) {
        if (enabled && level <= EmojiTagSearcher.LogLevel.DEBUG.getLevel())
            Log.d(TAG, toLogMessage(message));
    }

    public final void error(final String message) {
        if (enabled && EmojiTagSearcher.LogLevel.ERROR.getLevel() >= level)
            Log.e(TAG, toLogMessage(message));
    }

    /**
     * Hands the exception to Log.e so its stack trace is written together with the message.
     */
    public final void errorWithException(String message, Exception exception) {
        if (enabled && EmojiTagSearcher.LogLevel.ERROR.getLevel() >= level)
            Log.e(TAG, message, exception);
    }

    public final void info(final String message) {
        if (enabled && EmojiTagSearcher.LogLevel.INFO.getLevel() >= level)
            Log.i(TAG, toLogMessage(message));
    }

    public final void verbose(final String message) {
        if (enabled && EmojiTagSearcher.LogLevel.VERBOSE.getLevel() >= level)
            Log.v(TAG, toLogMessage(message));
    }
}
