/*
 * Wraps the app's single SQLite file in one cached SQLiteOpenHelper, reached through the
 * synchronized static db(). On first open, onCreate runs the SCHEMA statements in order. Almost
 * every other method builds ContentValues or a "column=?" selection and runs it against db().
 * Helpers that return a value close their own cursors, while methods that return a Cursor leave
 * closing to the caller. Call closeDatabase() before replacing the file; the next db() call then
 * opens it again.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.midero.chat.utils.AppContextHolder;

import app.chat.ErrorReporter;
import app.model.MuteScope;

/**
 * The app's one local database, "ca.firstcall.db" (the file the chat backup zips). UserSession,
 * ChatDao and MessageStore read and write the same tables through db().
 *
 * Chat rows (table chats): chattype 0 one-to-one, 1 group, 2 status update. status of a sent row:
 * 0 waiting, 1 sent, 4 delivered, 5 read, 7 failed; of a received row: 2 arrived, 3 delivery
 * reported, 4 read with its read report still to send, 5 read reported.
 */
public class ChatDatabase extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper treats this as a file name, so the database sits in the databases directory
     * of the context it is given.
     */
    public static final String NAME = "ca.firstcall.db";

    /**
     * onCreate runs these in array order, so the urls table is created before its two INSERTs,
     * which add eight rows in total (the second uses one multi-row VALUES list). Only settings,
     * mutesettings and promotions declare a key, so inserting into any other table twice stores
     * duplicate rows.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE settings (setting_name TEXT PRIMARY KEY, setting_value TEXT)",
            "CREATE TABLE appdetails (appdetailsappname TEXT DEFAULT '', appdetailscustomerid TEXT DEFAULT '',"
                    + " appdetailsappid TEXT DEFAULT '', appdetailsappsecrete TEXT DEFAULT '')",
            "CREATE TABLE profile (sUserName TEXT DEFAULT '', sProfilePicId TEXT DEFAULT '')",
            "CREATE TABLE contacts (contact_id TEXT, contact_name TEXT DEFAULT '', contact_number TEXT,"
                    + " isAppContact TEXT DEFAULT '0', contact_isfavorite INTEGER DEFAULT 0,"
                    + " contact_previous_status_selected_list TEXT DEFAULT '', contact_previous_status_except_list TEXT DEFAULT '')",
            "CREATE TABLE appcontacts (allstrxnid TEXT, allsmobilenumber TEXT, allsname TEXT DEFAULT '',"
                    + " allsProfilePicId TEXT DEFAULT '', allsPresenceStatus TEXT DEFAULT '', allsPresenceStatusMsg TEXT DEFAULT '')",
            "CREATE TABLE favourites (congroupid TEXT, iscontactorgroup TEXT DEFAULT '', contactorgroup_name TEXT DEFAULT '',"
                    + " contactorgroup_desc TEXT DEFAULT '', contactorgroup_isfavorite INTEGER DEFAULT 0)",
            "CREATE TABLE blockednumbers (blocked_numbers TEXT)",
            "CREATE TABLE groups (group_id TEXT, group_name TEXT DEFAULT '', group_profile_pic TEXT DEFAULT '',"
                    + " group_purge_period INTEGER DEFAULT 0)",
            "CREATE TABLE groupcontacts (cgroup_id TEXT, groupcontact TEXT, groupcontactname TEXT DEFAULT '')",
            "CREATE TABLE chats (chat_id TEXT, chattype INTEGER DEFAULT 0, destination_number TEXT DEFAULT '',"
                    + " destination_groupid TEXT DEFAULT '', groupchatsender TEXT DEFAULT '', groupchatsendername TEXT DEFAULT '',"
                    + " isSender INTEGER DEFAULT 0, status INTEGER DEFAULT 0, message TEXT DEFAULT '', message_type INTEGER DEFAULT 1,"
                    + " content_type TEXT DEFAULT '', time INTEGER DEFAULT 0, chat_isedit INTEGER DEFAULT 0, chatisforward INTEGER DEFAULT 0,"
                    + " chatfilename TEXT DEFAULT '', upload_file_path TEXT DEFAULT '', download_file_path TEXT DEFAULT '',"
                    + " thumbfilepath TEXT DEFAULT '', file_size INTEGER DEFAULT 0, transfer_percentage INTEGER DEFAULT 0,"
                    + " chatfileautosendorrecv INTEGER DEFAULT 0, imagependingdownload TEXT DEFAULT '0',"
                    + " thumbainalkey TEXT DEFAULT '', thumbainalstatus INTEGER DEFAULT 0,"
                    + " chatreplymessage TEXT DEFAULT '', chatreplyname TEXT DEFAULT '', chatreplytype INTEGER DEFAULT 0, replychatid TEXT DEFAULT '',"
                    + " ismultidevicemessage INTEGER DEFAULT 0, had_name_mention INTEGER DEFAULT 0, caption_had_name_mention INTEGER DEFAULT 0,"
                    + " caption_name_mention_message TEXT DEFAULT '', chat_is_muted_number_or_group INTEGER DEFAULT 0,"
                    + " latitude TEXT DEFAULT '', longitude TEXT DEFAULT '', phonecontactname TEXT DEFAULT '', sendtocustomuser INTEGER DEFAULT 0)",
            "CREATE TABLE groupchatreceipts (group_chat_chatid TEXT, group_chat_destination_number TEXT,"
                    + " group_chat_delivered_time INTEGER DEFAULT 0, group_chat_read_time INTEGER DEFAULT 0)",
            "CREATE TABLE streamviewers (streamviewers_number TEXT, streamviewers_streamstatus TEXT DEFAULT '',"
                    + " streamviewers_stoptime TEXT DEFAULT '')",
            "CREATE TABLE mutesettings (mute_id TEXT PRIMARY KEY, mute_name TEXT, mute_scope TEXT, mute_enabled INTEGER,"
                    + " mute_duration INTEGER, mute_systemnotification INTEGER)",
            "CREATE TABLE sms (sms_from TEXT, sms_message TEXT, sms_to TEXT, sms_minktime INTEGER, sms_status INTEGER,"
                    + " sms_issender INTEGER, sms_base64 INTEGER, sms_apiid TEXT, sms_fileid TEXT, sms_extradata TEXT,"
                    + " sms_deliveredtime INTEGER, sms_readtime INTEGER, sms_isread INTEGER, sms_type INTEGER, sms_transactionid TEXT)",
            "CREATE TABLE promotions (_id INTEGER PRIMARY KEY AUTOINCREMENT, promotionalmessagemessage TEXT,"
                    + " promotionalmessageread TEXT DEFAULT '0')",
            "CREATE TABLE urls (urlname TEXT, urlurl TEXT)",
            // the API addresses Home loads into AppConstants by name
            "INSERT INTO urls VALUES ('url_balance', 'https://system.example:4443/api/getbalance/')",
            "INSERT INTO urls VALUES ('url_balancetransfer', 'https://system.example:4443/api/balancetransfer'),"
                    + " ('url_getpackages', 'https://system.example:4443/api/getpackages?'),"
                    + " ('url_getmypackages', 'https://system.example:4443/api/getmypackages?'),"
                    + " ('url_subscribepackage', 'https://system.example:4443/api/subscribepackage'),"
                    + " ('url_voucherrecharge', 'https://system.example:4443/api/voucherrecharge?user='),"
                    + " ('url_transactionhistory', 'https://system.example:4443/api/transactionhistory?user='),"
                    + " ('url_callrates', 'https://system.example:4443/api/callrates')",
            "CREATE TABLE calllogs (calllog_number TEXT, calllog_incoming INTEGER, calllog_video INTEGER, calllog_time INTEGER,"
                    + " calllog_callid TEXT, calllog_connected INTEGER DEFAULT 0, calllog_duration INTEGER DEFAULT 0,"
                    + " calllog_status TEXT DEFAULT '')",
    };

    /**
     * The helper is built lazily by db(), rebuilt when the app context object changes, and set
     * back to null by closeDatabase().
     */
    private static ChatDatabase instance;

    /**
     * This is kept only so db() can tell whether AppContextHolder.context is still the same
     * object.
     */
    private final Context context;

    private ChatDatabase(Context context) {
        // The version is fixed at 1 and the cursor factory is null, so queries return the
        // platform's default cursors.
        super(context, NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each entry is passed to execSQL on its own because execSQL runs a single statement.
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
    }

    /**
     * Because the version stays 1, this is never called. Edits to SCHEMA therefore reach only a
     * newly created file, not one that already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The open database of the app's context; the first call creates the file from the schema. */
    public static synchronized SQLiteDatabase db() {
        // This compares references. Any new context object replaces the helper, but it is the same
        // database file, because NAME does not change.
        if (instance == null || instance.context != AppContextHolder.context) {
            instance = new ChatDatabase(AppContextHolder.context);
        }
        // The first call creates the file and runs onCreate. After that, the helper returns the
        // database it already holds open.
        return instance.getWritableDatabase();
    }

    /** Closes the open database, so its file can be replaced (a restored backup); db() opens it again. */
    public static synchronized void closeDatabase() {
        // Because of the null check, repeated calls do nothing. Setting the field to null makes
        // the next db() build a fresh helper and reopen the file.
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    /** Rows of table where column equals value. */
    public static Cursor select(String table, String column, String value) {
        // column is pasted into the SQL, so it must be a real column name, while value is bound as
        // text. On INTEGER columns, SQLite converts the bound text, so "2" matches a stored 2.
        return db().query(table, null, column + "=?", new String[]{value}, null, null, null);
    }

    public static void setSetting(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("setting_name", name);
        values.put("setting_value", value);
        // setting_name is the primary key, so REPLACE keeps a single row per name. Writing "a" and
        // then "b" leaves only "b".
        db().insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void saveSetting(String name, String value) {
        setSetting(name, value);
    }

    /** The stored value, "" when the setting was never written. */
    public static String getSetting(String name) {
        Cursor cursor = select("settings", "setting_name", name);
        // If no row matches, the result is "". A row whose value is NULL is also returned as "" on
        // the next line, so callers never receive null.
        String value = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("setting_value")) : "";
        cursor.close();
        return value == null ? "" : value;
    }

    public static void setIntSetting(String name, int value) {
        setSetting(name, String.valueOf(value));
    }

    /** The stored number, 0 when the setting was never written. */
    public static int getIntSetting(String name) {
        String value = getSetting(name);
        // A missing setting gives "" and therefore 0. A stored value that is not a whole number in
        // int range, such as "abc", makes parseInt throw NumberFormatException.
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    public static Cursor getAppDetails() {
        return db().query("appdetails", null, null, null, null, null, null);
    }

    /** App users (the server's view of a number). */
    public static Cursor queryRow(String column, String value) {
        return select("appcontacts", column, value);
    }

    public static void updateColumn(String number, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // This updates every appcontacts row for the number, and does nothing if none exists; it
        // never inserts one.
        db().update("appcontacts", values, "allsmobilenumber=?", new String[]{number});
    }

    public static void insertRow(String trxnId, String number, String name, String profilePicId, String presenceStatus,
                                 String presenceStatusMsg) {
        ContentValues values = new ContentValues();
        values.put("allstrxnid", trxnId);
        values.put("allsmobilenumber", number);
        values.put("allsname", name);
        values.put("allsProfilePicId", profilePicId);
        values.put("allsPresenceStatus", presenceStatus);
        values.put("allsPresenceStatusMsg", presenceStatusMsg);
        // This is a plain insert with no key, so calling it again for the same number adds a
        // second row rather than updating the first.
        db().insert("appcontacts", null, values);
    }

    /** The phone-book name of number, "Unknown" when it is not a contact. */
    public static String getContactName(String number) {
        Cursor cursor = select("contacts", "contact_number", number);
        // Only the first matching phone-book row is used. "Unknown" is returned only when no row
        // has that number.
        String name = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("contact_name")) : "Unknown";
        cursor.close();
        return name;
    }

    public static int getGroupPurgePeriod(String groupName) {
        Cursor cursor = select("groups", "group_name", groupName);
        // The group is looked up by name, not by id, and the first match wins. A name that is not
        // found gives 0.
        int period = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow("group_purge_period")) : 0;
        cursor.close();
        return period;
    }

    public static Cursor queryByColumn(String column, String value) {
        return select("chats", column, value);
    }

    public static Cursor getChatsByField(String column, String value) {
        return select("chats", column, value);
    }

    public static Cursor getChatCursor(String column, int value) {
        // value is converted to text and compared through select, so getChatCursor("status", 7)
        // finds rows whose status is 7.
        return select("chats", column, String.valueOf(value));
    }

    /** Received rows that were read and whose read report is still to send. */
    public static Cursor getChatReadCursor() {
        // Under the status codes in the class comment, a received row with status 4 has been read,
        // but its read report has not been sent yet.
        return db().query("chats", null, "isSender=0 AND status=4", null, null, null, null);
    }

    public static Cursor getThumbnailResendCursor(int thumbnailStatus, int imageType, int videoType) {
        // This selects outgoing rows (isSender=1) whose thumbnail status equals thumbnailStatus
        // and whose message_type is either of the two given types.
        return db().query("chats", null, "isSender=1 AND thumbainalstatus=? AND message_type IN (?,?)",
                new String[]{String.valueOf(thumbnailStatus), String.valueOf(imageType), String.valueOf(videoType)}, null, null, null);
    }

    /** Received files of the given types that have not been downloaded. */
    public static Cursor getPendingFileDownloadCursor(int imageType, int videoType, int documentType, int audioType) {
        // download_file_path defaults to '', so a received file row that never had a path set
        // stays in this result until a path is written.
        return db().query("chats", null, "isSender=0 AND download_file_path='' AND message_type IN (?,?,?,?)",
                new String[]{String.valueOf(imageType), String.valueOf(videoType), String.valueOf(documentType),
                        String.valueOf(audioType)}, null, null, null);
    }

    public static void updateIntColumn(String chatId, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // The key in values is spliced into the UPDATE as a column name. Every row with this
        // chat_id is changed, and an unknown chat_id changes nothing.
        db().update("chats", values, "chat_id=?", new String[]{chatId});
    }

    public static void updateMessageText(String chatId, String text) {
        ContentValues values = new ContentValues();
        values.put("message", text);
        db().update("chats", values, "chat_id=?", new String[]{chatId});
    }

    /**
     * The reply columns (chatreply*) of a message that quotes the message quotedId, none when no
     * such message is stored. The quoted name is "You", a group message's sender, or else name.
     */
    public static ContentValues quoted(String quotedId, String name) {
        ContentValues values = new ContentValues();
        // Only the first row with this chat_id is read. If none exists, the returned ContentValues
        // is empty, so merging it into an insert leaves the reply columns at their defaults.
        Cursor quoted = queryByColumn("chat_id", quotedId);
        if (quoted.moveToFirst()) {
            values.put("replychatid", quotedId);
            values.put("chatreplymessage", quoted.getString(quoted.getColumnIndexOrThrow("message")));
            values.put("chatreplytype", quoted.getInt(quoted.getColumnIndexOrThrow("message_type")));
            // isSender is checked first. For example, your own quoted group message gives "You",
            // another member's group message gives groupchatsendername, and a one-to-one message
            // from the peer gives name.
            values.put("chatreplyname", quoted.getInt(quoted.getColumnIndexOrThrow("isSender")) == 1 ? "You"
                    : quoted.getInt(quoted.getColumnIndexOrThrow("chattype")) == 1
                    ? quoted.getString(quoted.getColumnIndexOrThrow("groupchatsendername")) : name);
        }
        quoted.close();
        return values;
    }

    /**
     * Stores an outgoing message under a new chat id at the current time. isGroup goes to
     * chattype, messageType (the attachment type's ordinal) to message_type.
     */
    public static void insertChatMessage(String destination, String message, long groupId, int status, int isSender,
                                         int isGroup, String sender, String senderName, int messageType,
                                         String uploadFilePath, String downloadFilePath, String thumbFilePath,
                                         String contentType, long fileSize, boolean forwarded, String latitude,
                                         String longitude, String phoneContactName, boolean sendToCustomUser) {
        ContentValues values = new ContentValues();
        // The id comes from ErrorReporter.nextId() and is stored as text. updateIntColumn,
        // updateMessageText and quoted later find the row by this id.
        values.put("chat_id", String.valueOf(ErrorReporter.nextId()));
        values.put("destination_number", destination);
        values.put("message", message);
        // This is stored as text even for one-to-one rows, so groupId 0 becomes "0" rather than
        // the column's '' default.
        values.put("destination_groupid", String.valueOf(groupId));
        values.put("status", status);
        values.put("isSender", isSender);
        values.put("chattype", isGroup);
        values.put("groupchatsender", sender);
        values.put("groupchatsendername", senderName);
        values.put("message_type", messageType);
        values.put("upload_file_path", uploadFilePath);
        values.put("download_file_path", downloadFilePath);
        values.put("thumbfilepath", thumbFilePath);
        values.put("content_type", contentType);
        values.put("file_size", fileSize);
        values.put("chatisforward", forwarded ? 1 : 0);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("phonecontactname", phoneContactName);
        values.put("sendtocustomuser", sendToCustomUser ? 1 : 0);
        // The time is in epoch milliseconds, which is what the chat-list and status queries order
        // by. Columns not set here, such as transfer_percentage and chat_isedit, keep their SCHEMA
        // defaults.
        values.put("time", System.currentTimeMillis());
        db().insert("chats", null, values);
    }

    public static void updateStreamValue(String contact, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Only existing streamviewers rows for this contact are changed. A contact with no row
        // gets nothing.
        db().update("streamviewers", values, "streamviewers_number=?", new String[]{contact});
    }

    public static void saveMuteSettings(String id, String name, MuteScope scope, boolean mute, long duration,
                                        boolean systemNotification) {
        ContentValues values = new ContentValues();
        values.put("mute_id", id);
        values.put("mute_name", name);
        // A null scope is stored as "" rather than NULL. Any other scope is stored under its enum
        // constant name.
        values.put("mute_scope", scope == null ? "" : scope.name());
        values.put("mute_enabled", mute ? 1 : 0);
        values.put("mute_duration", duration);
        values.put("mute_systemnotification", systemNotification ? 1 : 0);
        // mute_id is the primary key, so saving the same id again replaces the whole row,
        // including the name and scope.
        db().insertWithOnConflict("mutesettings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void insertSms(String from, String message, String to, long minkTime, int status, int isSender,
                                 int base64, String apiId, String fileId, String extraData, long deliveredTime,
                                 long readTime, int isRead, int type, String transactionId) {
        ContentValues values = new ContentValues();
        values.put("sms_from", from);
        values.put("sms_message", message);
        values.put("sms_to", to);
        values.put("sms_minktime", minkTime);
        values.put("sms_status", status);
        values.put("sms_issender", isSender);
        values.put("sms_base64", base64);
        values.put("sms_apiid", apiId);
        values.put("sms_fileid", fileId);
        values.put("sms_extradata", extraData);
        values.put("sms_deliveredtime", deliveredTime);
        values.put("sms_readtime", readTime);
        values.put("sms_isread", isRead);
        values.put("sms_type", type);
        values.put("sms_transactionid", transactionId);
        // Every argument goes into its own sms_ column unchanged. The table has no key, so
        // repeating a call stores the message twice.
        db().insert("sms", null, values);
    }

    public static Cursor getSmsCursor(String column, int value) {
        // As with getChatCursor, the int is bound as text and matched against the column through
        // select.
        return select("sms", column, String.valueOf(value));
    }
}
