package app.core.data;

import android.database.Cursor;

import app.chat.ChatService;
import app.core.model.LocationPayload;
import app.database.ChatDatabase;
import core.network.NetworkType;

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
        boolean sent = chatService.updateMessageStatus(chat, sender, Long.parseLong(chatId), group);
        if (sent) {
            ChatDatabase.updateIntColumn(chatId, "status", 5);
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

    public void startUpload(String chatId) {
    }

    public void startDownload(String chatId) {
    }

    public void cancelTransfer(String chatId) {
    }
}
