/*
 * Builds and queries a SQLite table of language, keyword and emoji rows. The first open creates it
 * and fills it from EmojiDatabaseConfig.KEYWORDS, then sets the "filled" flag that
 * EmojiDatabaseConfig.prepare checks; the three searches all run through query, which opens the
 * database on demand.
 */
package com.zenrovio.mojitokcore.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji keyword database: which emojis a word (or a pair of words) stands for, per language.
 */
public class EmojiDatabaseHelper extends SQLiteOpenHelper {
    private final Context context;

    public EmojiDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE emoji_keywords (lang TEXT NOT NULL, keyword TEXT NOT NULL, emoji TEXT NOT NULL)");
        for (String[] row : EmojiDatabaseConfig.KEYWORDS) {
            ContentValues values = new ContentValues();
            values.put("lang", row[0]);
            values.put("keyword", row[1]);
            values.put("emoji", row[2]);
            db.insert("emoji_keywords", null, values);
        }
        // Set only once the rows are in; prepare deletes an existing database whose flag is unset.
        context.getSharedPreferences("zenrovio_emoji_search", Context.MODE_PRIVATE).edit().putBoolean("filled", true).apply();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change discards the old rows and refills the table from KEYWORDS.
        db.execSQL("DROP TABLE IF EXISTS emoji_keywords");
        onCreate(db);
    }

    /** Emojis of the word pair first, then of the last word. */
    public List<String> searchEmojis(String bi, String one, String lang) {
        // Example: for the pair "good night" and the word "night", the pair finds the moon and the
        // word finds nothing, so the result is the moon alone; a repeat from the word is skipped
        // and order kept.
        List<String> result = query("SELECT emoji FROM emoji_keywords WHERE lang = ? AND keyword = ?", lang, bi);
        for (String emoji : query("SELECT emoji FROM emoji_keywords WHERE lang = ? AND keyword = ?", lang, one)) {
            if (!result.contains(emoji)) result.add(emoji);
        }
        return result;
    }

    /** Emojis whose keyword occurs in the text. */
    public List<String> searchByText(String text, String lang) {
        // Only the text is lowercased, not the keywords; matching is on substrings, so "Hi there"
        // finds the wave through "hi".
        return query("SELECT DISTINCT emoji FROM emoji_keywords WHERE lang = ? AND instr(lower(?), keyword) > 0", lang, text);
    }

    /** The given emojis that the database knows. */
    public List<String> searchByEmojis(List emojis) {
        List<String> result = new ArrayList<>();
        for (Object emoji : emojis) {
            // Each element becomes a string first; unknown emojis and repeats are left out, input
            // order kept.
            if (!query("SELECT emoji FROM emoji_keywords WHERE emoji = ? LIMIT 1", String.valueOf(emoji)).isEmpty()
                    && !result.contains(String.valueOf(emoji))) {
                result.add(String.valueOf(emoji));
            }
        }
        return result;
    }

    private List<String> query(String sql, String... args) {
        List<String> result = new ArrayList<>();
        // The first read opens the database, running onCreate when it is new; try-with-resources
        // closes the cursor.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        }
        return result;
    }
}
