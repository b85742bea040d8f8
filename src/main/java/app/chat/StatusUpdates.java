package app.chat;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midero.chat.utils.AppContextHolder;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.database.ChatDatabase;
import app.network.ConnectionManager;
import app.protocol.ChatMediaTypes;
import app.protocol.RequestFactory;
import sdk.core.manager.UserSession;
import voip.sdk.constants.BroadcastActions;

/**
 * Status updates through the chat engine. The user's statuses go as group messages with message
 * type "status" to the user's status group, a group of type E_STATUS that the chat server hands
 * on to the user's contacts on the app, less those left out in the group's extra data (the status
 * privacy: the contacts whose contact_previous_status_except_list is "1"). A picture or video
 * travels in the message itself, under "file". Views come back as the group read reports, a
 * delete goes out as a group message delete.
 */
public class StatusUpdates {

    /** The message_type of a status in the chat packets. */
    public static final String TYPE = "status";
    static final String GROUP = "setings_statusgroupid";
    /** Whether the status group has been asked for and groupCreated has not come yet; a login clears it. */
    public static volatile boolean asking;

    /**
     * Stores a new status of the user (message: the JSON the status lists read; messageType 1
     * text, 4 image, 5 video, with its file) and sends it.
     */
    public static void post(String message, int messageType, String file) {
        ContentValues values = new ContentValues();
        values.put("chat_id", String.valueOf(ErrorReporter.nextId()));
        values.put("chattype", 2);
        values.put("groupchatsender", UserSession.getLoginId());
        values.put("isSender", 1);
        values.put("status", 0);
        values.put("message", message);
        values.put("message_type", messageType);
        values.put("upload_file_path", file);
        values.put("thumbfilepath", file);
        values.put("time", System.currentTimeMillis());
        ChatDatabase.db().insert("chats", null, values);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(new Intent(BroadcastActions.ACTION_STATUS_CHANGED));
        sendWaiting();
    }

    /** A copy of the picked picture or video (a URI) in the app's storage, for post. */
    public static String keep(String uri) throws Exception {
        File file = new File(new File(AppContextHolder.context.getFilesDir(), "Status"), "STATUS_" + ErrorReporter.nextId());
        InputStream in = AppContextHolder.context.getContentResolver().openInputStream(Uri.parse(uri));
        write(file, read(in));
        return file.getPath();
    }

    /**
     * Sends the user's statuses that have not gone to the status group yet; without one it first
     * asks the server for it (groupCreated goes on).
     */
    public static synchronized void sendWaiting() {
        String group = ChatDatabase.getSetting(GROUP);
        Cursor waiting = ChatDatabase.db().query("chats", null, "chattype=2 AND isSender=1 AND destination_groupid=''",
                null, null, null, "time");
        if (waiting.getCount() > 0 && group.isEmpty() && !asking) {
            asking = true;
            new ChatService().sendContactAdd(TYPE, "", "", ChatMediaTypes.GroupType.E_STATUS_VALUE);
        }
        while (!group.isEmpty() && waiting.moveToNext()) {
            try {
                send(group, waiting);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        waiting.close();
    }

    private static void send(String group, Cursor row) throws Exception {
        String message = row.getString(row.getColumnIndexOrThrow("message"));
        int messageType = row.getInt(row.getColumnIndexOrThrow("message_type"));
        String file = row.getString(row.getColumnIndexOrThrow("upload_file_path"));
        String body = message;
        if (messageType != 1) {
            body = new JSONObject(message).put("file", Base64.encodeToString(read(new FileInputStream(file)), Base64.NO_WRAP)).toString();
        }
        UserSession.refreshSession();
        // the name the user's own statuses are headed with: the profile name, else the number
        Cursor profile = UserSession.getProfileCursor();
        String name = profile.moveToFirst() ? profile.getString(profile.getColumnIndexOrThrow("sUserName")) : "";
        profile.close();
        // RequestFactory stores the message again, as sent to the group: that row, a status too,
        // takes the waiting one's place, and the engine gives it the packet's id.
        ByteArrayOutputStream packet = new RequestFactory().groupChatRequest(group, name.isEmpty() ? UserSession.getLoginId() : name, body, Long.parseLong(group),
                ChatMediaTypes.ChatType.forNumber(messageType), file, "", "", TYPE, "", "", "", "", false);
        ChatDatabase.db().delete("chats", "chat_id=?", new String[]{row.getString(row.getColumnIndexOrThrow("chat_id"))});
        ChatDatabase.db().execSQL("UPDATE chats SET chattype=2, message=?, thumbfilepath=upload_file_path, time=?"
                        + " WHERE rowid=(SELECT MAX(rowid) FROM chats WHERE isSender=1)",
                new Object[]{message, row.getLong(row.getColumnIndexOrThrow("time"))});
        new ConnectionManager().send(packet);
    }

    /** The server made the user's status group: it gets the status privacy and the waiting statuses. */
    public static void groupCreated(String group) {
        ChatDatabase.saveSetting(GROUP, group);
        asking = false;
        sendPrivacy();
        sendWaiting();
    }

    /** Tells the server whom the status group leaves out: the contacts marked in the status privacy. */
    public static boolean sendPrivacy() {
        String group = ChatDatabase.getSetting(GROUP);
        if (group.isEmpty()) {
            return false;
        }
        StringBuilder except = new StringBuilder();
        Cursor contacts = ChatDatabase.select("contacts", "contact_previous_status_except_list", "1");
        while (contacts.moveToNext()) {
            except.append(except.length() == 0 ? "" : ",").append(contacts.getString(contacts.getColumnIndexOrThrow("contact_number")));
        }
        contacts.close();
        return new ConnectionManager().send(new RequestFactory().updateGroupInfoRequest(group, "", "", except.toString()));
    }

    /** Takes one of the user's statuses back from those it went to; the caller deletes the row. */
    public static boolean delete(String chatId) {
        return new ChatService().deleteGroupMessage(ChatDatabase.getSetting(GROUP), chatId);
    }

    /** A contact's status, as the Status tab reads it: chattype 2, muted if its sender is, its file saved. */
    public static void received(ContentValues values, String body) {
        values.put("chattype", 2);
        Cursor muted = ChatDatabase.db().rawQuery("SELECT MAX(chat_is_muted_number_or_group) FROM chats"
                + " WHERE chattype=2 AND groupchatsender=?", new String[]{values.getAsString("groupchatsender")});
        values.put("chat_is_muted_number_or_group", muted.moveToFirst() ? muted.getInt(0) : 0);
        muted.close();
        try {
            JSONObject status = new JSONObject(body);
            if (status.has("file")) {
                File file = new File(new File(AppContextHolder.context.getFilesDir(), "Status"), values.getAsString("chat_id"));
                write(file, Base64.decode(status.getString("file"), Base64.NO_WRAP));
                status.remove("file");
                values.put("message", status.toString());
                values.put("upload_file_path", file.getPath());
                values.put("download_file_path", file.getPath());
                values.put("thumbfilepath", file.getPath());
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    private static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }
}
