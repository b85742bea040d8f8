package app.model;

import java.util.ArrayList;

/**
 * A local group event (members added or removed, group deleted) waiting for the server's reply.
 */
public class ChatMessage {

    private String body;
    private String groupId;
    private ArrayList<String> members;
    private int messageType;
    private long transactionId;

    public void setBody(String body) {
        this.body = body;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMembers(ArrayList<String> members) {
        this.members = members;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    /** What a chat row carries; the ordinal is the row's message_type. */
    public enum AttachmentType {
        E_UNKNOWN_CHAT_TYPE, E_TEXTPLAIN, E_TEXTHTML, E_LOCATION, E_IMAGE, E_VIDEO, E_CONTACT, E_DOCUMENT, E_AUDIO
    }
}
