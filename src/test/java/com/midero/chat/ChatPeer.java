package com.midero.chat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import app.core.HashUtil;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.ChatMessageRoot;
import app.protocol.ChatMediaTypes.PacketType;
import app.protocol.CommonTypes;
import standin.ChatServer;
/** Another user of the chat server stand-in: signed up, activated and logged in over its own socket. */
public class ChatPeer {
    private final String number;
    private final Socket socket;
    private final DataInputStream in;
    private long ids = 1;

    ChatPeer(ChatServer server, String number) throws Exception {
        this(server, number, "pw");
    }

    /** A device of this number with this password; a number already signed up just logs in. */
    ChatPeer(ChatServer server, String number, String pw) throws Exception {
        this.number = number;
        socket = new Socket("127.0.0.1", server.getPort());
        in = new DataInputStream(socket.getInputStream());
        socket.setSoTimeout(5000);
        String password = HashUtil.hash(number + pw);
        send(PacketType.E_SIGNUP_RQT, ChatMessageRoot.newBuilder().setSignupRequest(ChatMediaTypes.SignupRequest.newBuilder()
                .setHeader(header()).setPassword(password)));
        read(PacketType.E_SIGNUP_RSP);
        send(PacketType.E_ACTIVATE_RQT, ChatMessageRoot.newBuilder().setActivateRequest(ChatMediaTypes.ActivateRequest.newBuilder()
                .setHeader(header()).setCode(server.activationCode(number))));
        read(PacketType.E_ACTIVATE_RSP);
        send(PacketType.E_LOGIN_RQT, ChatMessageRoot.newBuilder().setLoginRequest(ChatMediaTypes.LoginRequest.newBuilder()
                .setHeader(header()).setPassword(password)));
        read(PacketType.E_LOGIN_RSP);
    }

    CommonTypes.CommonHeader header() {
        return CommonTypes.CommonHeader.newBuilder().setUserId(number).setClientName("peer").setTransactionId(ids++).build();
    }

    void send(PacketType type, ChatMessageRoot.Builder root) throws Exception {
        byte[] payload = root.setVersion(1).build().toByteArray();
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeShort(0);
        out.writeShort(type.getNumber());
        out.writeInt(payload.length);
        out.writeBytes("\r\n");
        out.write(payload);
        out.flush();
    }

    /** The type of the next packet, whatever it is. */
    PacketType nextType() throws Exception {
        in.readShort();
        int got = in.readShort();
        in.readFully(new byte[in.readInt() + 2]);
        return PacketType.forNumber(got);
    }

    /** The next packet of this type; the ones before it are skipped. */
    ChatMessageRoot read(PacketType type) throws Exception {
        while (true) {
            in.readShort();
            int got = in.readShort();
            byte[] payload = new byte[in.readInt()];
            in.readFully(new byte[2]);
            in.readFully(payload);
            if (got == type.getNumber()) {
                return ChatMessageRoot.parseFrom(payload);
            }
        }
    }

    /** Sends a text to the number; the server's answer status (200 taken, 409 blocked, ...). */
    int chat(String to, String text) throws Exception {
        send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(
                ChatMediaTypes.ChatRequest.newBuilder().setHeader(header()).setDestination(to).setBody(text)));
        return read(PacketType.E_CHAT_RSP).getChatResponse().getStatusValue();
    }
}
