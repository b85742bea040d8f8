package app.data.db;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.midero.chat.utils.AppContextHolder;

import java.io.File;
import java.util.ArrayList;

import app.database.ChatDatabase;
import sdk.core.constants.ContactType;
import sdk.core.manager.UserSession;

/**
 * Chats, status updates (chats of chattype 2) and the phone-book copy in the app's database.
 */
public class ChatDao {

    /** Status updates: the user's own, or one row per other sender (latest first, muted last). */
    public static Cursor getStatusChatCursor(boolean ownOnly) {
        if (ownOnly) {
            return ChatDatabase.db().query("chats", null, "chattype=2 AND groupchatsender=?",
                    new String[]{UserSession.getMyNumber()}, null, null, "time");
        }
        return ChatDatabase.db().rawQuery("SELECT *, MAX(time) AS lasttime, SUM(isSender=0 AND status IN (2,3)) AS unseen"
                + " FROM chats WHERE chattype=2 AND groupchatsender!=? GROUP BY groupchatsender"
                + " ORDER BY chat_is_muted_number_or_group, unseen=0, lasttime DESC", new String[]{UserSession.getMyNumber()});
    }

    public static Cursor queryChats(boolean ownOnly) {
        return getStatusChatCursor(ownOnly);
    }

    public static Cursor queryStatuses(String column, String value) {
        return ChatDatabase.db().query("chats", null, "chattype=2 AND " + column + "=?", new String[]{value},
                null, null, "time");
    }

    public static Cursor queryUnseenStatuses(String column, String value) {
        return ChatDatabase.db().query("chats", null, "chattype=2 AND isSender=0 AND status IN (2,3) AND " + column + "=?",
                new String[]{value}, null, null, "time");
    }

    public static Cursor query(String column, String value) {
        return ChatDatabase.select("chats", column, value);
    }

    /** Receipts of a group message or status where column equals value and timeColumn is past after. */
    public static Cursor query(String column, String value, String timeColumn, int after) {
        return ChatDatabase.db().query("groupchatreceipts", null, column + "=? AND " + timeColumn + ">?",
                new String[]{value, String.valueOf(after)}, null, null, timeColumn);
    }

    /** Deletes the chats where column equals value, with their files and receipts if asked. */
    public void delete(String column, String value, boolean deleteFiles, boolean deleteReceipts) {
        Cursor cursor = ChatDatabase.select("chats", column, value);
        while (cursor.moveToNext()) {
            if (deleteFiles) {
                for (String path : new String[]{"upload_file_path", "download_file_path", "thumbfilepath"}) {
                    new File(cursor.getString(cursor.getColumnIndexOrThrow(path))).delete();
                }
            }
            if (deleteReceipts) {
                ChatDatabase.db().delete("groupchatreceipts", "group_chat_chatid=?",
                        new String[]{cursor.getString(cursor.getColumnIndexOrThrow("chat_id"))});
            }
        }
        cursor.close();
        ChatDatabase.db().delete("chats", column + "=?", new String[]{value});
    }

    /**
     * Copies the phone book into the contacts table (new numbers only) and adds the numbers it
     * holds to numbers. Without the contacts permission there is nothing to read.
     */
    public void syncContacts(ContactType type, ArrayList<String> numbers) {
        Context context = AppContextHolder.context;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (phones == null) {
            return;
        }
        while (phones.moveToNext()) {
            String number = phones.getString(2);
            Cursor known = UserSession.findContactByNumber(number);
            if (known.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put("contact_id", phones.getString(0));
                values.put("contact_name", phones.getString(1));
                values.put("contact_number", number);
                ChatDatabase.db().insert("contacts", null, values);
            }
            known.close();
            numbers.add(number);
        }
        phones.close();
    }
}
