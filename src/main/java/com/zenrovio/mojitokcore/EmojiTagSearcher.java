/*
 * Gives one shared searcher, built on first use, that hands text searches to MJTSearchManager.
 * getInstance reads MJTManager.context, so it must come after MJTInitializer.start has set it.
 */
package com.zenrovio.mojitokcore;

import org.json.JSONObject;

import java.util.List;

/**
 * Finds the emoji tags that match a text, through the emoji search of MJTSearchManager.
 */
public final class EmojiTagSearcher {

    private static EmojiTagSearcher instance;

    private final MJTSearchManager searchManager;

    private EmojiTagSearcher(MJTSearchManager searchManager) {
        this.searchManager = searchManager;
    }

    /**
     * Synchronized so two threads calling first at once do not build two managers.
     */
    public static synchronized EmojiTagSearcher getInstance() {
        if (instance == null) {
            instance = new EmojiTagSearcher(new MJTSearchManager(MJTManager.context));
        }
        return instance;
    }

    public List<String> searchEmojiTags(String text, String language, JSONObject config) {
        return searchManager.textToEmojis(text, language, config);
    }

    public enum LogLevel {
        /**
         * The values equal android.util.Log's priority constants.
         */
        VERBOSE(2), DEBUG(3), INFO(4), ERROR(6);

        private final int level;

        LogLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }
}
