package app.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midero.chat.utils.AppConstants;
import com.midero.chat.utils.AppContextHolder;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import app.chat.ChatService;
import app.chat.ErrorReporter;
import app.core.model.LocationPayload;
import app.database.ChatDatabase;
import core.network.NetworkType;
import voip.sdk.constants.BroadcastActions;

/**
 * Sends chat messages and the read reports of received ones. A sent message is stored with
 * status 0 and moves on to 1 (the server took it), 4 (delivered) and 5 (read).
 */
public class MessageSender {

    private final ChatService chatService = new ChatService();

    /**
     * The networks on which received media are downloaded without a tap, kept in the setting
     * "setings_autodownload": DATA on any network, WIFI on Wi-Fi only, NONE never. DATA until
     * a choice is made.
     */
    public NetworkType getNetworkType() {
        String stored = ChatDatabase.getSetting("setings_autodownload");
        return stored.isEmpty() ? NetworkType.DATA : NetworkType.valueOf(stored);
    }

    public void setNetworkType(NetworkType networkType) {
        ChatDatabase.setSetting("setings_autodownload", networkType.name());
    }

    /** A text message to a number, or with isGroup to the group with that id. */
    public boolean sendMessage(String destination, String message, boolean isGroup, String quotedMessageId,
                               String latitude, String longitude, String name, boolean sendToCustomUser) {
        if (isGroup) {
            return chatService.sendTypedMessage(destination, message, 1, name, quotedMessageId, latitude, longitude, sendToCustomUser);
        }
        return chatService.sendChatMessage(destination, message, 1, name, quotedMessageId, latitude, longitude, sendToCustomUser);
    }

    /** Reports a received message as read: status 4 until the report is sent, then 5. */
    public boolean updateReadStatus(String chatId) {
        Cursor cursor = ChatDatabase.queryByColumn("chat_id", chatId);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        // a status (chattype 2) is a message to its sender's status group
        boolean group = cursor.getInt(cursor.getColumnIndexOrThrow("chattype")) != 0;
        String sender = cursor.getString(cursor.getColumnIndexOrThrow(group ? "groupchatsender" : "destination_number"));
        String chat = group ? cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid")) : sender;
        cursor.close();
        ChatDatabase.updateIntColumn(chatId, "status", 4);
        // with read receipts off (setting "0") the message is read here only: no report goes out
        boolean sent = "0".equals(ChatDatabase.getSetting("setings_chatprivacy_readrecipts"))
                || chatService.updateMessageStatus(chat, sender, Long.parseLong(chatId), group);
        if (sent) {
            ChatDatabase.updateIntColumn(chatId, "status", 5);
            // the IM tab and Home's badge recount
            LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(
                    new Intent(BroadcastActions.ACTION_CHAT_READ).putExtra("chatid", chatId));
        }
        return sent;
    }

    /** The place a location message (columns latitude, longitude) points at. */
    public LocationPayload getLocationPayload(String chatId) {
        Cursor cursor = ChatDatabase.queryByColumn("chat_id", chatId);
        LocationPayload payload = new LocationPayload(0.0, 0.0);
        if (cursor.moveToFirst()) {
            payload = new LocationPayload(Double.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("latitude"))),
                    Double.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("longitude"))));
        }
        cursor.close();
        return payload;
    }

    /**
     * A file as a media message (type 4 image, 5 video, 7 document, 8 voice) with its caption. The
     * file travels in the message body (JSON: name, caption, contentType, data in Base64); the
     * stored row keeps the file name as its message and the file as upload_file_path.
     */
    public boolean sendMedia(String destination, File file, int messageType, String caption, String contentType,
                             boolean isGroup, String name) throws IOException {
        String body;
        try {
            body = new JSONObject().put("name", file.getName()).put("caption", caption).put("contentType", contentType)
                    .put("data", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP)).toString();
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        boolean sent = isGroup ? chatService.sendTypedMessage(destination, body, messageType, name, "", "", "", false)
                : chatService.sendChatMessage(destination, body, messageType, name, "", "", "", false);
        ContentValues values = media(file, caption, contentType);
        values.put("upload_file_path", file.getPath());
        values.put("transfer_percentage", sent ? 100 : 0);
        ChatDatabase.db().update("chats", values, "rowid=(SELECT MAX(rowid) FROM chats WHERE isSender=1)", null);
        return sent;
    }

    private static ContentValues media(File file, String caption, String contentType) {
        ContentValues values = new ContentValues();
        values.put("message", file.getName());
        values.put("chatfilename", file.getName());
        values.put("file_size", file.length());
        values.put("content_type", contentType);
        values.put("caption_had_name_mention", caption.isEmpty() ? "" : "1");
        values.put("caption_name_mention_message", caption);
        return values;
    }

    /** The folder of the app's files of a media message type. */
    public static File folder(int messageType) {
        return new File(messageType == 5 ? AppConstants.videoPath : messageType == 7 ? AppConstants.documentPath
                : messageType == 8 ? AppConstants.audioPath : AppConstants.imagePath);
    }

    /** A received media message (values of its row): the file from its body saved in the media folder. */
    public static void receivedMedia(ContentValues values) {
        int type = values.getAsInteger("message_type");
        if (type != 4 && type != 5 && type != 7 && type != 8) {
            return;
        }
        try {
            JSONObject body = new JSONObject(values.getAsString("message"));
            File file = new File(folder(type), new File(body.getString("name")).getName());
            // off the networks of the auto-download choice the file waits until the user downloads it
            boolean now = autoDownload();
            File target = now ? file : held(values.getAsString("chat_id"));
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(Base64.decode(body.getString("data"), Base64.NO_WRAP));
            }
            values.putAll(media(file, body.optString("caption"), body.optString("contentType")));
            values.put("file_size", target.length());
            values.put("download_file_path", file.getPath());
            values.put("transfer_percentage", now ? 100 : 0);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /** Sends the row's file again (a new message in its place). */
    public void startUpload(String chatId) {
        Cursor cursor = ChatDatabase.queryByColumn("chat_id", chatId);
        if (cursor.moveToFirst()) {
            boolean group = cursor.getInt(cursor.getColumnIndexOrThrow("chattype")) == 1;
            try {
                if (sendMedia(cursor.getString(cursor.getColumnIndexOrThrow(group ? "destination_groupid" : "destination_number")),
                        new File(cursor.getString(cursor.getColumnIndexOrThrow("upload_file_path"))),
                        cursor.getInt(cursor.getColumnIndexOrThrow("message_type")),
                        cursor.getString(cursor.getColumnIndexOrThrow("caption_name_mention_message")),
                        cursor.getString(cursor.getColumnIndexOrThrow("content_type")), group,
                        cursor.getString(cursor.getColumnIndexOrThrow("groupchatsender")))) {
                    ChatDatabase.db().delete("chats", "chat_id=?", new String[]{chatId});
                }
            } catch (IOException e) {
                ErrorReporter.report(e);
            }
        }
        cursor.close();
    }

    /**
     * Received files come within their message: a download puts a waiting file in its place, and is
     * done once the file is there.
     */
    public void startDownload(String chatId) {
        Cursor cursor = ChatDatabase.queryByColumn("chat_id", chatId);
        if (cursor.moveToFirst()) {
            File file = new File(cursor.getString(cursor.getColumnIndexOrThrow("download_file_path")));
            if (!file.exists() && held(chatId).exists()) {
                file.getParentFile().mkdirs();
                held(chatId).renameTo(file);
            }
            if (file.exists()) {
                ChatDatabase.updateIntColumn(chatId, "transfer_percentage", 100);
            }
        }
        cursor.close();
    }

    /** Whether received media are saved on arrival: the auto-download choice against the network in use. */
    private static boolean autoDownload() {
        NetworkType choice = new MessageSender().getNetworkType();
        NetworkInfo network = ((ConnectivityManager) AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return choice == NetworkType.DATA
                || choice == NetworkType.WIFI && network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Where a received file waits for its download. */
    private static File held(String chatId) {
        return new File(AppContextHolder.context.getCacheDir(), "received/" + chatId);
    }

    /** Stops sending the row's file by itself; the user starts it again with startUpload. */
    public void cancelTransfer(String chatId) {
        ChatDatabase.updateIntColumn(chatId, "chatfileautosendorrecv", 0);
    }
}
