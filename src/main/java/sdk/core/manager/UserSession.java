package sdk.core.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.midero.chat.utils.AppContextHolder;
import com.midero.chat.utils.PreferenceStore;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

import app.core.AppState;
import app.database.ChatDatabase;

/**
 * The signed-in user, kept in the app's settings so that it outlives the process, and the
 * screens' queries over the local database (see ChatDatabase for the tables).
 */
public class UserSession {

    static final String KEY_NUMBER = "session_number";
    static final String KEY_PASSWORD = "session_password";

    private static PreferenceStore store() {
        return new PreferenceStore(AppContextHolder.context);
    }

    /** The user's own number, with its leading '+'. */
    public static String getLoginId() {
        return store().getString(KEY_NUMBER);
    }

    public static String getUserId() {
        return getLoginId();
    }

    public static String getPassword() {
        return store().getString(KEY_PASSWORD);
    }

    public static String getSessionKey() {
        return getPassword();
    }

    /** Whether the chat server has accepted the login: the setting setings_loginstatus is "1". */
    public static boolean isLoggedIn() {
        return "1".equals(ChatDatabase.getSetting("setings_loginstatus"));
    }

    public static boolean isConnected() {
        return isLoggedIn();
    }

    public static boolean isRegistered() {
        return isLoggedIn();
    }

    /** Makes the stored user the one the chat requests are sent for. */
    public static void refreshSession() {
        AppState.myUserId = getLoginId();
    }

    /** Received messages not yet read (status updates left out). */
    public static Cursor getUnreadCursor() {
        return ChatDatabase.db().query("chats", null, "isSender=0 AND status IN (2,3) AND chattype!=2", null, null, null, null);
    }

    public static Cursor getProfileCursor() {
        return ChatDatabase.db().query("profile", null, null, null, null, null, null);
    }

    /** Where the picture with this id is stored, "" for no id. */
    public static String getProfilePicPath(String picId) {
        if (picId == null || picId.isEmpty()) {
            return "";
        }
        return new File(new File(AppContextHolder.context.getFilesDir(), "ProfilePictures"), picId).getPath();
    }

    /** The picture with this id as media travel in the packets (JSON: name, data in Base64), "" for none. */
    public static String getProfilePicMedia(String picId) {
        try {
            return new JSONObject().put("name", picId).put("data", Base64.encodeToString(
                    Files.readAllBytes(new File(getProfilePicPath(picId)).toPath()), Base64.NO_WRAP)).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** A picture received as getProfilePicMedia gives it, stored where getProfilePicPath looks: its id, "" for none. */
    public static String saveProfilePicMedia(String media) {
        try {
            JSONObject picture = new JSONObject(media);
            File file = new File(getProfilePicPath(new File(picture.getString("name")).getName()));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), Base64.decode(picture.getString("data"), Base64.NO_WRAP));
            return file.getName();
        } catch (Exception e) {
            return "";
        }
    }

    /** The stored picture with this id, null when there is none. */
    public static Bitmap getProfilePicture(String picId) {
        return BitmapFactory.decodeFile(getProfilePicPath(picId));
    }

    /** App users (columns allsmobilenumber, allsProfilePicId, ...) where column equals value. */
    public static Cursor getContactCursor(String column, String value) {
        return ChatDatabase.select("appcontacts", column, value);
    }

    /** Group members (cgroup_id, groupcontact, groupcontactname), by name when orderByName. */
    public static Cursor getGroupMembers(String column, String value, boolean orderByName) {
        return ChatDatabase.db().query("groupcontacts", null, column + "=?", new String[]{value}, null, null,
                orderByName ? "groupcontactname COLLATE NOCASE" : null);
    }

    public static Cursor query(String column, String value, boolean orderByName) {
        return getGroupMembers(column, value, orderByName);
    }

    public static Cursor getGroupCursor(String column, String value) {
        return ChatDatabase.select("groups", column, value);
    }

    public static Cursor getChats(String column, String value) {
        return ChatDatabase.db().query("chats", null, column + "=?", new String[]{value}, null, null, "time");
    }

    public static void setStatusMuted(String number, boolean muted) {
        ContentValues values = new ContentValues();
        values.put("chat_is_muted_number_or_group", muted ? 1 : 0);
        ChatDatabase.db().update("chats", values, "chattype=2 AND groupchatsender=?", new String[]{number});
    }

    public static Cursor getBlockedNumbers() {
        return ChatDatabase.db().query("blockednumbers", null, null, null, null, null, null);
    }

    /** Phone-book contacts by name: all of them, or only those on the app. */
    public static Cursor getContacts(boolean all) {
        return ChatDatabase.db().query("contacts", null, all ? null : "isAppContact='1'", null, null, null,
                "contact_name COLLATE NOCASE");
    }

    public static Cursor searchContacts(String text, boolean all) {
        String like = "%" + text + "%";
        return ChatDatabase.db().query("contacts", null,
                "(contact_name LIKE ? OR contact_number LIKE ?)" + (all ? "" : " AND isAppContact='1'"),
                new String[]{like, like}, null, null, "contact_name COLLATE NOCASE");
    }

    public static Cursor findContactByNumber(String number) {
        return ChatDatabase.select("contacts", "contact_number", number);
    }

    /** Contacts and groups of the favourites list; contactorgroup_isfavorite marks the favourites. */
    public static Cursor getFavourites() {
        return ChatDatabase.db().query("favourites", null, null, null, null, null, "contactorgroup_name COLLATE NOCASE");
    }

    public static Cursor searchFavourites(String text, boolean all) {
        return ChatDatabase.db().query("favourites", null,
                "contactorgroup_name LIKE ?" + (all ? "" : " AND contactorgroup_isfavorite=1"),
                new String[]{"%" + text + "%"}, null, null, "contactorgroup_name COLLATE NOCASE");
    }
}
