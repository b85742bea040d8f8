package app.network;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.midero.chat.utils.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.chat.ErrorReporter;
import app.core.AppState;
import app.database.ChatDatabase;
import app.protocol.ChatMediaTypes;

/**
 * The one TCP connection to the chat server (system properties chat.server.host and
 * chat.server.port, by default system.example:8050). send() opens it when it is closed; a reader
 * thread takes each server packet (10-byte header, then the root message) to ServerPackets. A
 * connection that breaks sends "com.ca.iamlivenetworkerror" (extra "error"), which NWMonitor
 * handles. Chat packets stay in the outbox until the server takes them, and go out again after
 * the next login.
 */
public class ConnectionManager {

    public static final String ALARM_ACTION = "com.midero.chat.AUTO_DISCONNECT";
    static final long ALARM_INTERVAL = 5 * 60 * 1000L;

    private static final ExecutorService writer = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "chat-writer");
        thread.setDaemon(true);
        return thread;
    });
    private static Socket socket;
    private static OutputStream out;
    /** Sent chat packets by chat id, until the server answers them. */
    static final Map<String, byte[]> outbox = new LinkedHashMap<>();

    /** Writes on the writer thread (Android allows no network on the main thread) and waits for it. */
    public boolean send(ByteArrayOutputStream packet) {
        byte[] bytes = packet.toByteArray();
        try {
            return writer.submit(() -> write(bytes, false)).get();
        } catch (Exception e) {
            return false;
        }
    }

    /** A packet sent again is written only while the server has not answered it. */
    private static boolean write(byte[] bytes, boolean again) {
        synchronized (ConnectionManager.class) {
            try {
                if (!again) {
                    keepUnsent(bytes);
                } else {
                    synchronized (outbox) {
                        if (!outbox.containsValue(bytes)) {
                            return false;
                        }
                    }
                }
                if (socket == null) {
                    connect();
                }
                out.write(bytes);
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                networkError(e);
                return false;
            }
        }
    }

    /** Sends again the chat packets the server has not answered (after a login). */
    void resendUnsent() {
        for (byte[] bytes : outboxCopy()) {
            try {
                writer.submit(() -> write(bytes, true)).get();
            } catch (Exception ignored) {
            }
        }
    }

    public void disconnect() {
        synchronized (ConnectionManager.class) {
            close();
        }
    }

    public void scheduleAlarm() {
        Context context = AppContextHolder.context;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + ALARM_INTERVAL, alarmIntent(context));
    }

    public void cancelAlarm() {
        Context context = AppContextHolder.context;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context));
    }

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(ALARM_ACTION).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void connect() throws IOException {
        Socket s = new Socket();
        s.connect(new InetSocketAddress(System.getProperty("chat.server.host", "system.example"),
                Integer.getInteger("chat.server.port", 8050)), 10000);
        socket = s;
        out = s.getOutputStream();
        Thread reader = new Thread(() -> read(s), "chat-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private static void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                short marker = in.readShort();
                short type = in.readShort();
                byte[] payload = new byte[in.readInt()];
                in.readFully(new byte[2]);
                in.readFully(payload);
                // Stream packets (marker 3) have no screen waiting for them.
                if (marker == 0) {
                    try {
                        ServerPackets.handle(ChatMediaTypes.PacketType.forNumber(type), ChatMediaTypes.ChatMessageRoot.parseFrom(payload));
                    } catch (RuntimeException e) {
                        // One packet that can't be handled leaves the connection up.
                        ErrorReporter.report(e);
                    }
                }
            }
        } catch (Exception e) {
            boolean dropped;
            synchronized (ConnectionManager.class) {
                dropped = socket == s;
                if (dropped) {
                    close();
                }
            }
            // A connection closed by disconnect() is no network error.
            if (dropped) {
                networkError(e);
            }
        }
    }

    private static void networkError(Exception e) {
        AppState.logger.info("chat connection lost: " + e);
        Intent error = new Intent("com.ca.iamlivenetworkerror").setPackage(AppContextHolder.context.getPackageName());
        error.putExtra("error", String.valueOf(e));
        AppContextHolder.context.sendBroadcast(error);
    }

    private static void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        out = null;
    }

    /**
     * A new chat packet joins the outbox under its transaction id, which becomes the chat id of
     * the row RequestFactory stored for it (the newest sent row), so the replies find that row.
     */
    private static void keepUnsent(byte[] bytes) throws IOException {
        int type = ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
        if (type != ChatMediaTypes.PacketType.E_CHAT_RQT_VALUE && type != ChatMediaTypes.PacketType.E_GROUP_CHAT_RQT_VALUE) {
            return;
        }
        ChatMediaTypes.ChatMessageRoot root = ChatMediaTypes.ChatMessageRoot.parseFrom(Arrays.copyOfRange(bytes, 10, bytes.length));
        boolean group = root.hasGroupChatRequest();
        String chatId = String.valueOf(group ? root.getGroupChatRequest().getHeader().getTransactionId()
                : root.getChatRequest().getHeader().getTransactionId());
        ChatMediaTypes.ChatType chatType = group ? root.getGroupChatRequest().getChatType() : root.getChatRequest().getChatType();
        synchronized (outbox) {
            if (outbox.containsKey(chatId) || chatType == ChatMediaTypes.ChatType.E_ANNOUNCEMENTS) {
                return;
            }
            outbox.put(chatId, bytes);
        }
        ChatDatabase.db().execSQL("UPDATE chats SET chat_id=? WHERE rowid=(SELECT MAX(rowid) FROM chats WHERE isSender=1)",
                new Object[]{chatId});
    }

    static void sent(String chatId) {
        synchronized (outbox) {
            outbox.remove(chatId);
        }
    }

    private static byte[][] outboxCopy() {
        synchronized (outbox) {
            return outbox.values().toArray(new byte[0][]);
        }
    }
}
