package app.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.database.ChatDatabase;

/**
 * The promotional messages and the server's URL table in the app's database.
 */
public class MessageStore {

    /** Promotions, newest first (_id, promotionalmessagemessage, promotionalmessageread "1" when read). */
    public Cursor getMessages() {
        return ChatDatabase.db().query("promotions", null, null, null, null, null, "_id DESC");
    }

    public void deleteAllMessages() {
        ChatDatabase.db().delete("promotions", null, null);
    }

    /** Deletes the row shown at listPosition of getMessages(). */
    public void deleteMessageAt(int listPosition) {
        Cursor cursor = getMessages();
        if (cursor.moveToPosition(listPosition)) {
            ChatDatabase.db().delete("promotions", "_id=?", new String[]{cursor.getString(cursor.getColumnIndexOrThrow("_id"))});
        }
        cursor.close();
    }

    public void updateMessageField(String id, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        ChatDatabase.db().update("promotions", values, "_id=?", new String[]{id});
    }

    /** The named URLs (urlname, urlurl) the server handed out. */
    public static Cursor getUrlCursor() {
        return ChatDatabase.db().query("urls", null, null, null, null, null, null);
    }
}
