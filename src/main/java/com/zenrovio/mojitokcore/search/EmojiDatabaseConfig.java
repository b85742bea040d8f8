package com.zenrovio.mojitokcore.search;

import android.content.Context;

/**
 * Names the emoji keyword database and holds the keywords it is filled with: language, keyword,
 * emoji.
 */
public class EmojiDatabaseConfig {
    static final String[][] KEYWORDS = {
            {"en", "happy", "\uD83D\uDE00"}, {"en", "smile", "\uD83D\uDE00"}, {"en", "laugh", "\uD83D\uDE02"},
            {"en", "love", "\u2764\uFE0F"}, {"en", "heart", "\u2764\uFE0F"}, {"en", "sad", "\uD83D\uDE22"},
            {"en", "cry", "\uD83D\uDE22"}, {"en", "angry", "\uD83D\uDE20"}, {"en", "cat", "\uD83D\uDC31"},
            {"en", "dog", "\uD83D\uDC36"}, {"en", "good night", "\uD83C\uDF19"}, {"en", "hello", "\uD83D\uDC4B"},
            {"en", "hi", "\uD83D\uDC4B"}, {"en", "thanks", "\uD83D\uDE4F"}, {"en", "ok", "\uD83D\uDC4C"},
            {"ko", "\uC548\uB155", "\uD83D\uDC4B"}, {"ko", "\uC0AC\uB791", "\u2764\uFE0F"},
    };

    private final String databaseName;

    public EmojiDatabaseConfig(Context context) {
        databaseName = "zenrovio_emoji_search.db";
    }

    /** Drops a database of an older fill so that the helper builds it again. */
    public void prepare(Context context) {
        if (context.getDatabasePath(databaseName).exists()
                && !context.getSharedPreferences("zenrovio_emoji_search", Context.MODE_PRIVATE).getBoolean("filled", false)) {
            context.deleteDatabase(databaseName);
        }
    }

    public String getDatabaseName() {
        return databaseName;
    }
}
