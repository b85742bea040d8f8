package com.zenrovio.mojitokcore.search.util;

import com.zenrovio.mojitokcore.MJTLogger;

/**
 * Log lines of the emoji search, written through the SDK's logger.
 */
public final class SearchLogger {
    private SearchLogger() {
    }

    public static void error(String message) {
        MJTLogger.instance.error(message);
    }

    public static void debug(String message) {
        MJTLogger.instance.debug(message);
    }
}
