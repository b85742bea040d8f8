package app.data.db;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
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
                    new String[]{UserSession.getLoginId()}, null, null, "time");
        }
        return ChatDatabase.db().rawQuery("SELECT *, MAX(time) AS lasttime, SUM(isSender=0 AND status IN (2,3)) AS unseen"
                + " FROM chats WHERE chattype=2 AND groupchatsender!=? GROUP BY groupchatsender"
                + " ORDER BY chat_is_muted_number_or_group, unseen=0, lasttime DESC", new String[]{UserSession.getLoginId()});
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

    /** One row per conversation (1:1 by number, group by id): its last message and unread count, latest first. */
    public static Cursor getChatList() {
        return ChatDatabase.db().rawQuery("SELECT c.rowid AS _id, c.chattype, c.destination_number, c.destination_groupid,"
                + " COALESCE(g.group_name, (SELECT contact_name FROM contacts WHERE contact_number=c.destination_number),"
                + " c.destination_number) AS title, c.message, c.message_type, MAX(c.time) AS lasttime,"
                + " SUM(c.isSender=0 AND c.status IN (2,3)) AS unread FROM chats c"
                + " LEFT JOIN groups g ON c.chattype=1 AND g.group_id=c.destination_groupid"
                + " WHERE c.chattype IN (0,1) GROUP BY c.chattype,"
                + " CASE c.chattype WHEN 1 THEN c.destination_groupid ELSE c.destination_number END ORDER BY lasttime DESC", null);
    }

    /** Records a call placed or received. */
    public static void insertCallLog(String number, boolean incoming, boolean video, String callId) {
        ContentValues values = new ContentValues();
        values.put("calllog_callid", callId);
        values.put("calllog_number", number);
        values.put("calllog_incoming", incoming ? 1 : 0);
        values.put("calllog_video", video ? 1 : 0);
        values.put("calllog_time", System.currentTimeMillis());
        ChatDatabase.db().insert("calllogs", null, values);
    }

    /** The call connected: its duration counts from now. */
    public static void callConnected(String callId) {
        ChatDatabase.db().execSQL("UPDATE calllogs SET calllog_connected=? WHERE calllog_callid=? AND calllog_connected=0",
                new Object[]{System.currentTimeMillis(), callId});
    }

    /**
     * Ends the call's row once: "answered" with its duration in seconds when it connected, else
     * incomingStatus or outgoingStatus. Returns whether this made it a missed call.
     */
    public static boolean endCallLog(String callId, String incomingStatus, String outgoingStatus) {
        try (SQLiteStatement end = ChatDatabase.db().compileStatement("UPDATE calllogs SET calllog_duration=CASE WHEN"
                + " calllog_connected>0 THEN (?-calllog_connected)/1000 ELSE 0 END, calllog_status=CASE WHEN calllog_connected>0"
                + " THEN 'answered' WHEN calllog_incoming=1 THEN ? ELSE ? END WHERE calllog_callid=? AND calllog_status=''")) {
            end.bindLong(1, System.currentTimeMillis());
            end.bindString(2, incomingStatus);
            end.bindString(3, outgoingStatus);
            end.bindString(4, callId);
            return end.executeUpdateDelete() > 0 && DatabaseUtils.queryNumEntries(ChatDatabase.db(), "calllogs",
                    "calllog_callid=? AND calllog_status='missed'", new String[]{callId}) > 0;
        }
    }

    /** The calls placed and received, newest first, with the contact's name where the phone book has it. */
    public static Cursor getCallLogs() {
        return ChatDatabase.db().rawQuery("SELECT l.rowid AS _id, l.calllog_number, l.calllog_incoming, l.calllog_video,"
                + " l.calllog_time, l.calllog_status, l.calllog_duration, COALESCE((SELECT contact_name FROM contacts WHERE contact_number=l.calllog_number),"
                + " l.calllog_number) AS title FROM calllogs l ORDER BY l.calllog_time DESC", null);
    }
}
