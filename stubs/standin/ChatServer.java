/*
 * Stand-in for the app's chat server (raw TCP, the protocol that app.protocol.RequestFactory
 * builds), which can't be had here. It is not the real server: it listens on loopback, keeps its
 * state in memory and answers the client's packets from what it is sent. Frames are the ones of
 * RequestFactory.toPacket: short marker (0 chat, 3 stream), short packet type, int payload length,
 * "\r\n", then the ChatMessageRoot bytes. Stream packets (marker 3) are read and left unanswered.
 * Tests start it in-process with start(0) (any free port), read activation codes with
 * activationCode(number) and cut a user's connection with drop(number); main listens on the
 * port given (default 5222) and prints the codes.
 *
 * Replies echo the request's header.transaction_id, as text, in request_id. Pushes carry a
 * CommonHeader whose user_id is the user who acted and whose transaction_id the client answers
 * with. Packet type (slot: message) -> what the server sends back:
 *
 *   E_SIGNUP_RQT            -> E_SIGNUP_RSP (account_response: AccountResponse) status E_200_OK
 *                              (new; the activation code is printed and kept, see activationCode),
 *                              E_202_OK (already activated), E_400_BAD_REQUEST (not a number);
 *                              password_mode 2
 *   E_ACTIVATE_RQT          -> E_ACTIVATE_RSP (AccountResponse) E_200_OK (the code, or
 *                              HashUtil.hash(number + code)), E_409_NOTALLOWED (wrong code),
 *                              E_404_NOT_FOUND; then E_USER_JOINED_RQT to its watchers
 *   E_RESEND_ACTIVATION_CODE_RQT -> E_RESEND_ACTIVATION_CODE_RSP (AccountResponse), a new code
 *   E_LOGIN_RQT             -> E_LOGIN_RSP (AccountResponse) E_200_OK with user_id and
 *                              password_mode 2, or E_409_NOTALLOWED (wrong password, unknown or
 *                              not activated); then E_USER_PRESENCE_CHANGED_RQT to its watchers.
 *                              A connection already logged in as that number gets
 *                              E_LOGIN_ELSEWHERE_RQT (AccountResponse) and acts for it no longer
 *   E_IS_APP_CONTACT_RQT, E_ADD_NUM_RQT, E_GET_PRESENCE_RQT -> E_IS_APP_CONTACT_RSP, E_ADD_NUM_RSP,
 *                              E_GET_PRESENCE_RSP (contacts_response: ContactsResponse) with one
 *                              AppContact (number, profile, online, last_seen, blocked) for each
 *                              asked number that is a registered user. The asker becomes a
 *                              watcher of each number asked, registered or not
 *   E_GET_PROFILE_RQT       -> E_GET_PROFILE_RSP (ContactsResponse) the user, or E_404_NOT_FOUND
 *   E_SET_PROFILE_RQT       -> E_SET_PROFILE_RSP (ContactsResponse) the user itself; then
 *                              E_USER_PROFILE_CHANGED_RQT to its watchers
 *   E_UPDATE_PASSWORD_RQT   -> no reply; the next login takes the new password only
 *   E_SET_USER_CONFIG_RQT   -> no reply; the user's privacy: last seen (config_type), photo
 *                              (chat_config) and about (device_config) go to everyone (0), my
 *                              contacts (1: the numbers the user asked about) or nobody (2)
 *   E_BLOCK_NUM_RQT, E_UNBLOCK_NUM_RQT -> E_BLOCK_NUM_RSP, E_UNBLOCK_NUM_RSP (ContactsResponse) the
 *                              number with its new blocked flag
 *   E_CREATE_GROUP_RQT, E_ADD_USERS_TO_GROUP_RQT, E_ADD_ADMINS_TO_GROUP_RQT,
 *   E_DEL_USERS_TO_GROUP_RQT, E_DEL_ADMINS_TO_GROUP_RQT, E_DELETE_GROUP_RQT, E_EXIT_FROM_GROUP_RQT,
 *   E_UPDATE_GROUP_INFO_RQT, E_PULL_MY_GROUP_DETAILS_RQT, E_PULL_MY_GROUP_LIST_RQT -> the same name
 *                              with _RSP (group_response: GroupResponse) group_id and the group(s)
 *                              as GroupInfo; E_404_NOT_FOUND (no such group), E_409_NOTALLOWED
 *                              (not an admin, or for exit/update/details not a member)
 *   E_CHAT_RQT              -> E_CHAT_RSP (chat_response: ChatResponse) to the sender, E_200_OK,
 *                              E_404_NOT_FOUND (no such user), E_409_NOTALLOWED (blocked); the
 *                              packet goes on unchanged to destination as E_CHAT_RQT
 *   E_GROUP_CHAT_RQT        -> E_GROUP_CHAT_RSP (group_chat_response: GroupChatResponse, with
 *                              group_name); the packet goes on to every other member. The group
 *                              is destination, or group_id as text
 *                              A group of type E_STATUS (the poster's status group) hands it on
 *                              instead to the poster's contacts on the app (the numbers the poster
 *                              asked about) but those listed, comma-separated, in its extra_data
 *   E_GROUP_CHAT_DELETE_RQT -> E_GROUP_CHAT_DELETE_RSP (GroupChatDeleteResponse) E_200_OK,
 *                              E_404_NOT_FOUND (no such message), E_409_NOTALLOWED (not the
 *                              sender's); the packet goes on to those the message went to
 *   E_CHAT_DELIVERY_RQT, E_CHAT_READ_RQT -> E_CHAT_DELIVERY_RSP (ChatDeliveryResponse),
 *                              E_CHAT_READ_RSP (ChatReadResponse); the packet goes on to
 *                              destination (delivery) or receiver (read)
 *   E_GROUP_CHAT_DELIVERY_RQT, E_GROUP_CHAT_READ_RQT -> E_GROUP_CHAT_DELIVERY_RSP,
 *                              E_GROUP_CHAT_READ_RSP (with group_id); the packet goes on to the
 *                              sender of the group message message_transaction_id names
 *   E_CHAT_DELETE_RQT       -> E_CHAT_DELETE_RSP (ChatDeleteResponse); the packet goes on to
 *                              receiver
 *   E_DIRECT_AUDIO_VIDEO_CALL_*_RQT, E_DIRECT_AV_CALL_*_RQT, E_SEND_ICE_CANDIDATES_IN_CALL_RQT,
 *   E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RQT, E_CALL_END_RQT -> no reply; the packet goes on
 *                              unchanged to destination, and the peer's answer (the matching _RSP, whose
 *                              request_id is the relayed packet's transaction id) goes back to the
 *                              sender. A call start to a user who is offline or has blocked the
 *                              caller gets E_DIRECT_AUDIO_VIDEO_CALL_END_RQT back (the callee in
 *                              header.user_id, call_id, call_status 480), and a start to a user
 *                              already in a call (from its start to its end) gets it with 486
 *   E_GET_MY_PENDING_NOTIFICATIONS_RQT -> E_USER_PENDING_NOTIFICATIONS_RQT (pending_notifications:
 *                              PendingNotifications, count), then each packet kept while the user
 *                              was offline, as it would have come
 *
 * Pushes (packets the server sends unprompted), answered by the client with the _RSP of the
 * same name:
 *   E_USER_JOINED_RQT, E_USER_PRESENCE_CHANGED_RQT, E_USER_PROFILE_CHANGED_RQT (contact_event:
 *       ContactEvent, the user as AppContact), to the number's watchers (presence also when the
 *       user's connection closes)
 *   E_USER_ADDED_TO_GROUP_RQT, E_ADMIN_ADDED_TO_GROUP_RQT, E_USER_DELETED_TO_GROUP_RQT,
 *   E_ADMIN_DELETED_TO_GROUP_RQT, E_GROUP_DELETED_TO_GROUP_RQT, E_USER_EXITED_TO_GROUP_RQT,
 *   E_UPDATED_INFO_TO_GROUP_RQT (group_event: GroupEvent, group_id, the users concerned and the
 *       group as GroupInfo), to the members other than the one who acted, and to a removed user
 *   the relayed chat, group chat, delivery, read and call packets above.
 * What is sent to a user who is offline is kept for E_GET_MY_PENDING_NOTIFICATIONS_RQT, except
 * presence and call packets. Other packet types are printed and left unanswered.
 */
package standin;

import app.core.HashUtil;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.ChatMessageRoot;
import app.protocol.ChatMediaTypes.PacketType;
import app.protocol.CommonTypes;
import app.protocol.CommonTypes.StatusCode;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ChatServer {

    /**
     * Signup sends hash(number + password); with mode 2 the client's login sends the same, so the
     * server compares the two as they come.
     */
    static final int PASSWORD_MODE = 2;

    private static class Account {
        final String number;
        String password = "";
        String code = "";
        boolean activated;
        long lastSeen;
        CommonTypes.UserProfile profile = CommonTypes.UserProfile.getDefaultInstance();
        /** Who sees the last seen (config_type), profile photo (chat_config) and about (device_config). */
        CommonTypes.UserConfig config = CommonTypes.UserConfig.getDefaultInstance();
        final Set<String> blocked = new HashSet<>();

        Account(String number) {
            this.number = number;
        }
    }

    private static class Group {
        final String id;
        String name, info, icon, extra = "", settings, createdBy;
        ChatMediaTypes.GroupType type;
        final Set<String> members = new LinkedHashSet<>();
        final Set<String> admins = new LinkedHashSet<>();

        Group(String id) {
            this.id = id;
        }
    }

    private static class Session {
        final Socket socket;
        final OutputStream out;
        String user;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }
    }

    private final ServerSocket server;
    private final Thread acceptor;
    private final Random random = new Random();
    private final List<Session> sessions = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> online = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    /** Number -> the users who asked about it: they hear of its joining, presence and profile. */
    private final Map<String, Set<String>> watchers = new HashMap<>();
    private final Map<String, List<byte[]>> pending = new HashMap<>();
    /** Relayed call packets: transaction id -> the user who sent it, who gets the peer's answer. */
    private final Map<String, String> callSenders = new HashMap<>();
    /** The users in a call (from its start until its end): user -> call id. */
    private final Map<String, String> inCall = new HashMap<>();
    /** Relayed group messages: transaction id -> {sender, group id}, for their delivery and read reports. */
    private final Map<String, String[]> groupMessages = new HashMap<>();
    /** Relayed group messages: transaction id -> the users it went to, who hear of its delete. */
    private final Map<String, Set<String>> groupRecipients = new HashMap<>();
    private long nextId = 1;
    private int nextGroup = 1001;

    private ChatServer(int port) throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        acceptor = new Thread(this::accept, "chat-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static ChatServer start(int port) throws IOException {
        return new ChatServer(port);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The activation code last given to this number, or null. */
    public synchronized String activationCode(String number) {
        Account a = accounts.get(number);
        return a == null ? null : a.code;
    }

    /** Closes the user's connection, as a network failure would. */
    public synchronized void drop(String number) {
        Session s = online.get(number);
        if (s != null) {
            close(s);
        }
    }

    /** Pushes a promotional message to the user: an E_ANNOUNCEMENTS chat from the server, kept while the user is away. */
    public synchronized void promote(String number, String text) {
        ChatMediaTypes.ChatRequest.Builder req = ChatMediaTypes.ChatRequest.newBuilder().setHeader(header("promotions"))
                .setDestination(number).setChatType(ChatMediaTypes.ChatType.E_ANNOUNCEMENTS).setBody(text);
        deliver(number, frame(PacketType.E_CHAT_RQT, root(b -> b.setChatRequest(req))), true);
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (Session s : sessions) {
                close(s);
            }
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Session s = new Session(server.accept());
                synchronized (this) {
                    if (server.isClosed()) {
                        // accepted while stop() closed the others: closed too
                        close(s);
                        break;
                    }
                    sessions.add(s);
                }
                Thread t = new Thread(() -> read(s), "chat-standin-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void read(Session s) {
        try {
            DataInputStream in = new DataInputStream(s.socket.getInputStream());
            while (true) {
                short marker = in.readShort();
                short type = in.readShort();
                byte[] payload = new byte[in.readInt()];
                in.readFully(new byte[2]); // "\r\n"
                in.readFully(payload);
                if (marker != 0) {
                    System.out.println("chat stand-in: stream packet " + type + " left unanswered");
                    continue;
                }
                handle(s, PacketType.forNumber(type), ChatMessageRoot.parseFrom(payload), frame(type, payload));
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            synchronized (this) {
                sessions.remove(s);
                close(s);
                if (s.user != null && online.get(s.user) == s) {
                    online.remove(s.user);
                    accounts.get(s.user).lastSeen = System.currentTimeMillis();
                    notifyWatchers(PacketType.E_USER_PRESENCE_CHANGED_RQT, s.user, false);
                }
            }
        }
    }

    private synchronized void handle(Session s, PacketType type, ChatMessageRoot root, byte[] frame)
            throws IOException {
        if (type == null) {
            System.out.println("chat stand-in: unknown packet type left unanswered");
        } else if (type == PacketType.E_SIGNUP_RQT) {
            signup(s, root.getSignupRequest());
        } else if (type == PacketType.E_ACTIVATE_RQT) {
            activate(s, root.getActivateRequest());
        } else if (type == PacketType.E_RESEND_ACTIVATION_CODE_RQT) {
            resend(s, root.getResendActivationCodeRequest().getHeader());
        } else if (type == PacketType.E_LOGIN_RQT) {
            login(s, root.getLoginRequest());
        } else if (s.user == null) {
            System.out.println("chat stand-in: " + type + " before login left unanswered");
        } else if (!contactPacket(s, type, root) && !groupPacket(s, type, root)
                && !chatPacket(s, type, root, frame) && !callPacket(s, type, root, frame)) {
            System.out.println("chat stand-in: " + type + " left unanswered");
        }
    }

    private void signup(Session s, ChatMediaTypes.SignupRequest req) throws IOException {
        String number = req.getHeader().getUserId();
        Account a = accounts.get(number);
        StatusCode status;
        if (!number.matches("\\+?[0-9]{5,15}")) {
            status = StatusCode.E_400_BAD_REQUEST;
        } else if (a != null && a.activated) {
            status = StatusCode.E_202_OK;
        } else {
            a = new Account(number);
            a.password = req.getPassword();
            accounts.put(number, a);
            newCode(a);
            status = StatusCode.E_200_OK;
        }
        account(s, PacketType.E_SIGNUP_RSP, req.getHeader(), status);
    }

    private void activate(Session s, ChatMediaTypes.ActivateRequest req) throws IOException {
        String number = req.getHeader().getUserId();
        Account a = accounts.get(number);
        // The client sends the code itself or, as ChatService.registerDevice does, hash(number + code).
        StatusCode status = a == null ? StatusCode.E_404_NOT_FOUND
                : a.code.equals(req.getCode()) || HashUtil.hash(number + a.code).equals(req.getCode())
                ? StatusCode.E_200_OK : StatusCode.E_409_NOTALLOWED;
        account(s, PacketType.E_ACTIVATE_RSP, req.getHeader(), status);
        if (status == StatusCode.E_200_OK && !a.activated) {
            a.activated = true;
            notifyWatchers(PacketType.E_USER_JOINED_RQT, number, true);
        }
    }

    private void resend(Session s, CommonTypes.CommonHeader header) throws IOException {
        Account a = accounts.get(header.getUserId());
        if (a != null) {
            newCode(a);
        }
        StatusCode status = a == null ? StatusCode.E_404_NOT_FOUND : StatusCode.E_200_OK;
        account(s, PacketType.E_RESEND_ACTIVATION_CODE_RSP, header, status);
    }

    private void login(Session s, ChatMediaTypes.LoginRequest req) throws IOException {
        String number = req.getHeader().getUserId();
        Account a = accounts.get(number);
        if (a == null || !a.activated || !a.password.equals(req.getPassword())) {
            account(s, PacketType.E_LOGIN_RSP, req.getHeader(), StatusCode.E_409_NOTALLOWED);
            return;
        }
        Session before = online.put(number, s);
        if (before != null && before != s) {
            // the first device hears of it and signs out; its connection no longer acts for the user
            before.user = null;
            account(before, PacketType.E_LOGIN_ELSEWHERE_RQT, req.getHeader(), StatusCode.E_200_OK);
        }
        if (s.user != null && !s.user.equals(number)) {
            // A login under a new number on a connection logged in under another is a number
            // change: the old number is dropped, from the watchers too.
            online.remove(s.user);
            notifyWatchers(PacketType.E_USER_PRESENCE_CHANGED_RQT, s.user, false);
            accounts.remove(s.user);
            watchers.values().forEach(w -> w.remove(s.user));
        }
        s.user = number;
        account(s, PacketType.E_LOGIN_RSP, req.getHeader(), StatusCode.E_200_OK);
        notifyWatchers(PacketType.E_USER_PRESENCE_CHANGED_RQT, number, false);
    }

    private void newCode(Account a) {
        a.code = String.format("%06d", random.nextInt(1000000));
        System.out.println("chat stand-in: activation code for " + a.number + " is " + a.code);
    }

    private void account(Session s, PacketType type, CommonTypes.CommonHeader header, StatusCode status)
            throws IOException {
        send(s, type, root(b -> b.setAccountResponse(ChatMediaTypes.AccountResponse.newBuilder()
                .setTransactionId(nextId++).setRequestId(requestId(header)).setStatus(status)
                .setUserId(header.getUserId()).setPasswordMode(PASSWORD_MODE))));
    }

    private boolean contactPacket(Session s, PacketType type, ChatMessageRoot root) throws IOException {
        Account mine = accounts.get(s.user);
        switch (type) {
            case E_IS_APP_CONTACT_RQT:
                ChatMediaTypes.IsAppContactRequest isAppContact = root.getIsAppContactRequest();
                contacts(s, PacketType.E_IS_APP_CONTACT_RSP, isAppContact.getHeader(),
                        isAppContact.getContactsList());
                return true;
            case E_ADD_NUM_RQT:
                ChatMediaTypes.AddNumberRequest addNumber = root.getAddNumberRequest();
                contacts(s, PacketType.E_ADD_NUM_RSP, addNumber.getHeader(), addNumber.getNumbersList());
                return true;
            case E_GET_PRESENCE_RQT:
                ChatMediaTypes.GetPresenceRequest presence = root.getGetPresenceRequest();
                contacts(s, PacketType.E_GET_PRESENCE_RSP, presence.getHeader(), presence.getUsersList());
                return true;
            case E_GET_PROFILE_RQT:
                ChatMediaTypes.GetProfileRequest profile = root.getGetProfileRequest();
                if (isUser(profile.getUser())) {
                    contacts(s, PacketType.E_GET_PROFILE_RSP, profile.getHeader(), List.of(profile.getUser()));
                } else {
                    ChatMediaTypes.ContactsResponse.Builder none = ChatMediaTypes.ContactsResponse.newBuilder()
                            .setTransactionId(nextId++).setRequestId(requestId(profile.getHeader()))
                            .setStatus(StatusCode.E_404_NOT_FOUND);
                    send(s, PacketType.E_GET_PROFILE_RSP, root(b -> b.setContactsResponse(none)));
                }
                return true;
            case E_SET_PROFILE_RQT:
                mine.profile = root.getProfileRequest().getProfile();
                contact(s, PacketType.E_SET_PROFILE_RSP, root.getProfileRequest().getHeader(), s.user);
                notifyWatchers(PacketType.E_USER_PROFILE_CHANGED_RQT, s.user, true);
                return true;
            case E_UPDATE_PASSWORD_RQT:
                // sent as typed; kept as signup and login send it (password mode 2)
                mine.password = HashUtil.hash(s.user + root.getUpdatePasswordRequest().getPassword());
                return true;
            case E_SET_USER_CONFIG_RQT:
                mine.config = root.getUserConfigRequest().getUserConfig();
                return true;
            case E_BLOCK_NUM_RQT:
                ChatMediaTypes.BlockNumberRequest block = root.getBlockNumberRequest();
                mine.blocked.add(block.getNumber());
                contact(s, PacketType.E_BLOCK_NUM_RSP, block.getHeader(), block.getNumber());
                return true;
            case E_UNBLOCK_NUM_RQT:
                ChatMediaTypes.UnblockNumberRequest unblock = root.getUnblockNumberRequest();
                mine.blocked.remove(unblock.getNumber());
                contact(s, PacketType.E_UNBLOCK_NUM_RSP, unblock.getHeader(), unblock.getNumber());
                return true;
            case E_GET_MY_PENDING_NOTIFICATIONS_RQT:
                List<byte[]> kept = pending.containsKey(s.user) ? pending.remove(s.user) : Collections.emptyList();
                ChatMediaTypes.PendingNotifications.Builder notice = ChatMediaTypes.PendingNotifications.newBuilder()
                        .setHeader(header(s.user)).setCount(kept.size());
                send(s, PacketType.E_USER_PENDING_NOTIFICATIONS_RQT, root(b -> b.setPendingNotifications(notice)));
                for (byte[] frame : kept) {
                    deliver(s.user, frame, true);
                }
                return true;
            default:
                return false;
        }
    }

    private boolean isUser(String number) {
        Account a = accounts.get(number);
        return a != null && a.activated;
    }

    /** The registered users among the numbers; the asker hears of their changes from now on. */
    private void contacts(Session s, PacketType type, CommonTypes.CommonHeader header, List<String> numbers)
            throws IOException {
        ChatMediaTypes.ContactsResponse.Builder reply = ChatMediaTypes.ContactsResponse.newBuilder()
                .setTransactionId(nextId++).setRequestId(requestId(header)).setStatus(StatusCode.E_200_OK);
        for (String number : numbers) {
            watchers.computeIfAbsent(number, k -> new LinkedHashSet<>()).add(s.user);
            if (isUser(number)) {
                reply.addContacts(appContact(number, s.user));
            }
        }
        send(s, type, root(b -> b.setContactsResponse(reply)));
    }

    private void contact(Session s, PacketType type, CommonTypes.CommonHeader header, String number)
            throws IOException {
        send(s, type, root(b -> b.setContactsResponse(ChatMediaTypes.ContactsResponse.newBuilder()
                .setTransactionId(nextId++).setRequestId(requestId(header)).setStatus(StatusCode.E_200_OK)
                .addContacts(appContact(number, s.user)))));
    }

    private ChatMediaTypes.AppContact appContact(String number, String viewer) {
        Account a = accounts.get(number);
        ChatMediaTypes.AppContact.Builder c = ChatMediaTypes.AppContact.newBuilder().setNumber(number)
                .setOnline(online.containsKey(number)).setBlocked(accounts.get(viewer).blocked.contains(number));
        if (a != null) {
            CommonTypes.UserProfile.Builder profile = a.profile.toBuilder();
            if (!shown(a.config.getChatConfig(), number, viewer)) {
                profile.clearImage();
            }
            if (!shown(a.config.getDeviceConfig(), number, viewer)) {
                profile.clearStatus();
            }
            c.setProfile(profile).setLastSeen(shown(a.config.getConfigType(), number, viewer) ? a.lastSeen : 0);
        }
        return c.build();
    }

    /** Whether the owner's privacy choice lets the viewer see it: my contacts are the numbers the owner asked about. */
    private boolean shown(CommonTypes.ConfigValue choice, String owner, String viewer) {
        return choice == CommonTypes.ConfigValue.E_CONFIG_NOBODY ? owner.equals(viewer)
                : choice != CommonTypes.ConfigValue.E_CONFIG_MY_CONTACTS || owner.equals(viewer)
                || watchers.getOrDefault(viewer, Collections.emptySet()).contains(owner);
    }

    /** Presence is only sent live; joining and profile changes are kept for who is offline. */
    private void notifyWatchers(PacketType type, String number, boolean keep) {
        for (String watcher : watchers.getOrDefault(number, Collections.emptySet())) {
            if (!watcher.equals(number)) {
                ChatMediaTypes.ContactEvent.Builder event = ChatMediaTypes.ContactEvent.newBuilder()
                        .setHeader(header(number)).setContact(appContact(number, watcher));
                deliver(watcher, frame(type, root(b -> b.setContactEvent(event))), keep);
            }
        }
    }

    private boolean groupPacket(Session s, PacketType type, ChatMessageRoot root) throws IOException {
        String me = s.user;
        switch (type) {
            case E_CREATE_GROUP_RQT: {
                ChatMediaTypes.CreateGroupRequest req = root.getCreateGroupRequest();
                Group g = new Group(String.valueOf(nextGroup++));
                g.name = req.getGroupName();
                g.info = req.getGroupInfo();
                g.icon = req.getGroupIcon();
                g.type = req.getGroupType();
                g.settings = req.getGroupSettings();
                g.createdBy = me;
                g.members.add(me);
                g.admins.add(me);
                groups.put(g.id, g);
                groupReply(s, PacketType.E_CREATE_GROUP_RSP, req.getHeader(), g);
                return true;
            }
            case E_ADD_USERS_TO_GROUP_RQT: {
                ChatMediaTypes.AddUsersToGroupRequest req = root.getAddUsersToGroupRequest();
                Group g = groups.get(req.getGroupId());
                if (allowed(s, PacketType.E_ADD_USERS_TO_GROUP_RSP, req.getHeader(), req.getGroupId(), true)) {
                    g.members.addAll(req.getUsersList());
                    groupReply(s, PacketType.E_ADD_USERS_TO_GROUP_RSP, req.getHeader(), g);
                    groupEvent(PacketType.E_USER_ADDED_TO_GROUP_RQT, me, g, req.getUsersList());
                }
                return true;
            }
            case E_ADD_ADMINS_TO_GROUP_RQT: {
                ChatMediaTypes.AddAdminsToGroupRequest req = root.getAddAdminsToGroupRequest();
                Group g = groups.get(req.getGroupId());
                if (allowed(s, PacketType.E_ADD_ADMINS_TO_GROUP_RSP, req.getHeader(), req.getGroupId(), true)) {
                    List<String> users = new ArrayList<>(req.getUsersList());
                    users.retainAll(g.members);
                    g.admins.addAll(users);
                    groupReply(s, PacketType.E_ADD_ADMINS_TO_GROUP_RSP, req.getHeader(), g);
                    groupEvent(PacketType.E_ADMIN_ADDED_TO_GROUP_RQT, me, g, users);
                }
                return true;
            }
            case E_DEL_USERS_TO_GROUP_RQT: {
                ChatMediaTypes.DeleteUsersFromGroupRequest req = root.getDeleteUsersFromGroupRequest();
                Group g = groups.get(req.getGroupId());
                if (allowed(s, PacketType.E_DEL_USERS_TO_GROUP_RSP, req.getHeader(), req.getGroupId(), true)) {
                    g.members.remove(req.getUserId());
                    g.admins.remove(req.getUserId());
                    groupReply(s, PacketType.E_DEL_USERS_TO_GROUP_RSP, req.getHeader(), g);
                    groupEvent(PacketType.E_USER_DELETED_TO_GROUP_RQT, me, g, List.of(req.getUserId()));
                }
                return true;
            }
            case E_DEL_ADMINS_TO_GROUP_RQT: {
                ChatMediaTypes.DeleteAdminsFromGroupRequest req = root.getDeleteAdminsFromGroupRequest();
                Group g = groups.get(req.getGroupId());
                if (allowed(s, PacketType.E_DEL_ADMINS_TO_GROUP_RSP, req.getHeader(), req.getGroupId(), true)) {
                    g.admins.remove(req.getUserId());
                    groupReply(s, PacketType.E_DEL_ADMINS_TO_GROUP_RSP, req.getHeader(), g);
                    groupEvent(PacketType.E_ADMIN_DELETED_TO_GROUP_RQT, me, g, List.of(req.getUserId()));
                }
                return true;
            }
            case E_DELETE_GROUP_RQT: {
                ChatMediaTypes.DeleteGroupRequest req = root.getDeleteGroupRequest();
                Group g = groups.get(req.getGroupId());
                if (allowed(s, PacketType.E_DELETE_GROUP_RSP, req.getHeader(), req.getGroupId(), true)) {
                    groups.remove(g.id);
                    groupReply(s, PacketType.E_DELETE_GROUP_RSP, req.getHeader(), g);
                    groupEvent(PacketType.E_GROUP_DELETED_TO_GROUP_RQT, me, g, new ArrayList<>(g.members));
                }
                return true;
            }
            case E_EXIT_FROM_GROUP_RQT: {
                ChatMediaTypes.ExitFromGroupRequest req = root.getExitFromGroupRequest();
                Group g = groups.get(req.getGroupId());
                if (allowed(s, PacketType.E_EXIT_FROM_GROUP_RSP, req.getHeader(), req.getGroupId(), false)) {
                    g.members.remove(me);
                    g.admins.remove(me);
                    groupReply(s, PacketType.E_EXIT_FROM_GROUP_RSP, req.getHeader(), g);
                    groupEvent(PacketType.E_USER_EXITED_TO_GROUP_RQT, me, g, List.of(me));
                }
                return true;
            }
            case E_UPDATE_GROUP_INFO_RQT: {
                ChatMediaTypes.UpdateGroupInfoRequest req = root.getUpdateGroupInfoRequest();
                Group g = groups.get(req.getGroupId());
                if (allowed(s, PacketType.E_UPDATE_GROUP_INFO_RSP, req.getHeader(), req.getGroupId(), false)) {
                    g.info = req.getGroupInfo();
                    g.icon = req.getGroupIcon();
                    g.extra = req.getExtraData();
                    groupReply(s, PacketType.E_UPDATE_GROUP_INFO_RSP, req.getHeader(), g);
                    groupEvent(PacketType.E_UPDATED_INFO_TO_GROUP_RQT, me, g, List.of());
                }
                return true;
            }
            case E_PULL_MY_GROUP_DETAILS_RQT: {
                ChatMediaTypes.PullMyGroupDetailsRequest req = root.getPullMyGroupDetailsRequest();
                Group g = groups.get(req.getGroupId());
                if (allowed(s, PacketType.E_PULL_MY_GROUP_DETAILS_RSP, req.getHeader(), req.getGroupId(), false)) {
                    groupReply(s, PacketType.E_PULL_MY_GROUP_DETAILS_RSP, req.getHeader(), g);
                }
                return true;
            }
            case E_PULL_MY_GROUP_LIST_RQT: {
                List<Group> mine = new ArrayList<>();
                for (Group g : groups.values()) {
                    if (g.members.contains(me)) {
                        mine.add(g);
                    }
                }
                CommonTypes.CommonHeader header = root.getPullMyGroupListRequest().getHeader();
                groupReply(s, PacketType.E_PULL_MY_GROUP_LIST_RSP, header, StatusCode.E_200_OK, "", mine);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Whether the user may act on the group: an admin, or for adminOnly false a member. If not,
     * answers E_404_NOT_FOUND (no such group) or E_409_NOTALLOWED.
     */
    private boolean allowed(Session s, PacketType type, CommonTypes.CommonHeader header, String groupId,
            boolean adminOnly) throws IOException {
        Group g = groups.get(groupId);
        if (g != null && (adminOnly ? g.admins : g.members).contains(s.user)) {
            return true;
        }
        StatusCode status = g == null ? StatusCode.E_404_NOT_FOUND : StatusCode.E_409_NOTALLOWED;
        groupReply(s, type, header, status, groupId, List.of());
        return false;
    }

    private void groupReply(Session s, PacketType type, CommonTypes.CommonHeader header, Group g) throws IOException {
        groupReply(s, type, header, StatusCode.E_200_OK, g.id, List.of(g));
    }

    private void groupReply(Session s, PacketType type, CommonTypes.CommonHeader header, StatusCode status,
            String groupId, List<Group> list) throws IOException {
        ChatMediaTypes.GroupResponse.Builder reply = ChatMediaTypes.GroupResponse.newBuilder()
                .setTransactionId(nextId++).setRequestId(requestId(header)).setStatus(status).setGroupId(groupId);
        for (Group g : list) {
            reply.addGroups(info(g));
        }
        send(s, type, root(b -> b.setGroupResponse(reply)));
    }

    private ChatMediaTypes.GroupInfo info(Group g) {
        return ChatMediaTypes.GroupInfo.newBuilder().setGroupId(g.id).setGroupName(g.name).setGroupInfo(g.info)
                .setGroupIcon(g.icon).setExtraData(g.extra).setGroupType(g.type).setGroupSettings(g.settings)
                .addAllMembers(g.members).addAllAdmins(g.admins).setCreatedBy(g.createdBy).build();
    }

    /** Tells the members and the users concerned, but not the one who acted. */
    private void groupEvent(PacketType type, String actor, Group g, List<String> users) {
        ChatMediaTypes.GroupEvent.Builder event = ChatMediaTypes.GroupEvent.newBuilder()
                .setHeader(header(actor)).setGroupId(g.id).addAllUsers(users).setGroup(info(g));
        byte[] frame = frame(type, root(b -> b.setGroupEvent(event)));
        Set<String> told = new LinkedHashSet<>(g.members);
        told.addAll(users);
        told.remove(actor);
        for (String user : told) {
            if (accounts.containsKey(user)) {
                deliver(user, frame, true);
            }
        }
    }

    private boolean chatPacket(Session s, PacketType type, ChatMessageRoot root, byte[] frame) throws IOException {
        String me = s.user;
        switch (type) {
            case E_CHAT_RQT: {
                ChatMediaTypes.ChatRequest req = root.getChatRequest();
                String to = req.getDestination();
                StatusCode status = !isUser(to) ? StatusCode.E_404_NOT_FOUND
                        : accounts.get(to).blocked.contains(me) ? StatusCode.E_409_NOTALLOWED : StatusCode.E_200_OK;
                ChatMediaTypes.ChatResponse.Builder ack = ChatMediaTypes.ChatResponse.newBuilder()
                        .setTransactionId(nextId++).setStatus(status).setUserId(me)
                        .setRequestId(requestId(req.getHeader()));
                send(s, PacketType.E_CHAT_RSP, root(b -> b.setChatResponse(ack)));
                if (status == StatusCode.E_200_OK) {
                    deliver(to, frame, true);
                }
                return true;
            }
            case E_GROUP_CHAT_RQT: {
                ChatMediaTypes.GroupChatRequest req = root.getGroupChatRequest();
                Group g = groups.containsKey(req.getDestination()) ? groups.get(req.getDestination())
                        : groups.get(String.valueOf(req.getGroupId()));
                StatusCode status = g == null ? StatusCode.E_404_NOT_FOUND
                        : g.members.contains(me) ? StatusCode.E_200_OK : StatusCode.E_409_NOTALLOWED;
                ChatMediaTypes.GroupChatResponse.Builder ack = ChatMediaTypes.GroupChatResponse.newBuilder()
                        .setTransactionId(nextId++).setStatus(status).setUserId(me)
                        .setRequestId(requestId(req.getHeader())).setGroupName(g == null ? "" : g.name);
                send(s, PacketType.E_GROUP_CHAT_RSP, root(b -> b.setGroupChatResponse(ack)));
                if (status == StatusCode.E_200_OK) {
                    groupMessages.put(requestId(req.getHeader()), new String[] {me, g.id});
                    Set<String> to = new LinkedHashSet<>(g.type == ChatMediaTypes.GroupType.E_STATUS ? statusAudience(me, g) : g.members);
                    to.remove(me);
                    groupRecipients.put(requestId(req.getHeader()), to);
                    for (String member : to) {
                        deliver(member, frame, true);
                    }
                }
                return true;
            }
            case E_GROUP_CHAT_DELETE_RQT: {
                ChatMediaTypes.GroupChatDeleteRequest req = root.getGroupChatDeleteRequest();
                String id = String.valueOf(req.getMessageTransactionId());
                String[] message = groupMessages.get(id);
                StatusCode status = message == null ? StatusCode.E_404_NOT_FOUND
                        : message[0].equals(me) ? StatusCode.E_200_OK : StatusCode.E_409_NOTALLOWED;
                ChatMediaTypes.GroupChatDeleteResponse.Builder ack = ChatMediaTypes.GroupChatDeleteResponse.newBuilder()
                        .setTransactionId(nextId++).setStatus(status).setUserId(me)
                        .setRequestId(requestId(req.getHeader())).setGroupId(message == null ? "" : message[1]);
                send(s, PacketType.E_GROUP_CHAT_DELETE_RSP, root(b -> b.setGroupChatDeleteResponse(ack)));
                if (status == StatusCode.E_200_OK) {
                    for (String user : groupRecipients.remove(id)) {
                        deliver(user, frame, true);
                    }
                }
                return true;
            }
            case E_CHAT_DELIVERY_RQT: {
                ChatMediaTypes.ChatDeliveryRequest req = root.getChatDeliveryRequest();
                StatusCode status = relay(req.getDestination(), frame);
                ChatMediaTypes.ChatDeliveryResponse.Builder ack = ChatMediaTypes.ChatDeliveryResponse.newBuilder()
                        .setTransactionId(nextId++).setStatus(status).setUserId(me)
                        .setRequestId(requestId(req.getHeader()));
                send(s, PacketType.E_CHAT_DELIVERY_RSP, root(b -> b.setChatDeliveryResponse(ack)));
                return true;
            }
            case E_CHAT_READ_RQT: {
                ChatMediaTypes.ChatReadRequest req = root.getChatReadRequest();
                StatusCode status = relay(req.getReceiver(), frame);
                ChatMediaTypes.ChatReadResponse.Builder ack = ChatMediaTypes.ChatReadResponse.newBuilder()
                        .setTransactionId(nextId++).setStatus(status).setUserId(me)
                        .setRequestId(requestId(req.getHeader()));
                send(s, PacketType.E_CHAT_READ_RSP, root(b -> b.setChatReadResponse(ack)));
                return true;
            }
            case E_GROUP_CHAT_DELIVERY_RQT: {
                ChatMediaTypes.GroupChatDeliveryRequest req = root.getGroupChatDeliveryRequest();
                String[] message = groupMessages.getOrDefault(req.getMessageTransactionId(),
                        new String[] {req.getDestination(), ""});
                StatusCode status = relay(message[0], frame);
                ChatMediaTypes.GroupChatDeliveryResponse.Builder ack = ChatMediaTypes.GroupChatDeliveryResponse.newBuilder()
                        .setTransactionId(nextId++).setStatus(status).setUserId(me)
                        .setRequestId(requestId(req.getHeader())).setGroupId(message[1]);
                send(s, PacketType.E_GROUP_CHAT_DELIVERY_RSP, root(b -> b.setGroupChatDeliveryResponse(ack)));
                return true;
            }
            case E_GROUP_CHAT_READ_RQT: {
                ChatMediaTypes.GroupChatReadRequest req = root.getGroupChatReadRequest();
                String[] message = groupMessages.getOrDefault(String.valueOf(req.getMessageTransactionId()),
                        new String[] {req.getReceiver(), req.getJobOrGroupId()});
                StatusCode status = relay(message[0], frame);
                ChatMediaTypes.GroupChatReadResponse.Builder ack = ChatMediaTypes.GroupChatReadResponse.newBuilder()
                        .setTransactionId(nextId++).setStatus(status).setUserId(me)
                        .setRequestId(requestId(req.getHeader())).setGroupId(message[1]);
                send(s, PacketType.E_GROUP_CHAT_READ_RSP, root(b -> b.setGroupChatReadResponse(ack)));
                return true;
            }
            case E_CHAT_DELETE_RQT: {
                ChatMediaTypes.ChatDeleteRequest req = root.getChatDeleteRequest();
                StatusCode status = relay(req.getReceiver(), frame);
                ChatMediaTypes.ChatDeleteResponse.Builder ack = ChatMediaTypes.ChatDeleteResponse.newBuilder()
                        .setTransactionId(nextId++).setStatus(status).setUserId(me)
                        .setRequestId(requestId(req.getHeader()));
                send(s, PacketType.E_CHAT_DELETE_RSP, root(b -> b.setChatDeleteResponse(ack)));
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Who a status (a message to a group of type E_STATUS) goes to: the poster's contacts on the app
     * (the numbers the poster asked about), less those listed, comma-separated, in the group's extra data.
     */
    private Set<String> statusAudience(String poster, Group g) {
        List<String> leftOut = List.of(g.extra.split(","));
        Set<String> audience = new LinkedHashSet<>();
        for (Map.Entry<String, Set<String>> asked : watchers.entrySet()) {
            if (asked.getValue().contains(poster) && isUser(asked.getKey()) && !leftOut.contains(asked.getKey())) {
                audience.add(asked.getKey());
            }
        }
        return audience;
    }

    /** Passes a chat packet on to a registered user, kept for later if the user is offline. */
    private StatusCode relay(String to, byte[] frame) {
        if (!isUser(to)) {
            return StatusCode.E_404_NOT_FOUND;
        }
        deliver(to, frame, true);
        return StatusCode.E_200_OK;
    }

    private boolean callPacket(Session s, PacketType type, ChatMessageRoot root, byte[] frame) throws IOException {
        Message body = payload(root);
        if (body == null) {
            return false;
        }
        Descriptors.Descriptor fields = body.getDescriptorForType();
        if (fields.findFieldByName("header") == null) {
            // The client's answer to a push. A call peer's answer goes back to the caller; the
            // others need nothing.
            String caller = fields.findFieldByName("request_id") == null ? null
                    : callSenders.remove((String) field(body, "request_id"));
            if (caller != null) {
                deliver(caller, frame, false);
            }
            return true;
        }
        switch (type) {
            case E_DIRECT_AUDIO_VIDEO_CALL_START_RQT:
            case E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RQT:
            case E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RQT:
            case E_DIRECT_AUDIO_VIDEO_CALL_END_RQT:
            case E_DIRECT_AV_CALL_HOLD_UNHOLD_RQT:
            case E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_RQT:
            case E_DIRECT_AV_CALL_MEDIA_ON_OFF_RQT:
            case E_DIRECT_AV_CALL_MEDIA_ON_OFF_ACK_RQT:
            case E_SEND_ICE_CANDIDATES_IN_CALL_RQT:
            case E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RQT:
            case E_CALL_END_RQT:
                String to = (String) field(body, "destination");
                String callId = fields.findFieldByName("call_id") == null ? "" : (String) field(body, "call_id");
                boolean busy = type == PacketType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT && inCall.containsKey(to);
                if (type == PacketType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT && !busy) {
                    inCall.put(s.user, callId);
                    inCall.put(to, callId);
                } else if (type == PacketType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT || type == PacketType.E_CALL_END_RQT) {
                    inCall.values().removeIf(callId::equals);
                }
                if (!busy && online.containsKey(to) && !accounts.get(to).blocked.contains(s.user)) {
                    callSenders.put(requestId((CommonTypes.CommonHeader) field(body, "header")), s.user);
                    deliver(to, frame, false);
                } else if (type == PacketType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT) {
                    ChatMediaTypes.DirectCallStartRequest req = root.getDirectCallStartRequest();
                    ChatMediaTypes.DirectCallEndRequest.Builder end = ChatMediaTypes.DirectCallEndRequest.newBuilder()
                            .setHeader(header(to)).setDestination(s.user).setCallType(req.getCallType())
                            .setCallId(req.getCallId()).setDisconnectTime(System.currentTimeMillis())
                            .setCallStatus(busy ? 486 : 480).setDuration("0");
                    inCall.values().removeIf(req.getCallId()::equals);
                    send(s, PacketType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT, root(b -> b.setDirectCallEndRequest(end)));
                }
                return true;
            default:
                return false;
        }
    }

    private void deliver(String user, byte[] frame, boolean keep) {
        Session s = online.get(user);
        if (s != null) {
            try {
                s.out.write(frame);
                s.out.flush();
                return;
            } catch (IOException e) {
                close(s);
            }
        }
        if (keep) {
            pending.computeIfAbsent(user, k -> new ArrayList<>()).add(frame);
        }
    }

    private void send(Session s, PacketType type, ChatMessageRoot root) throws IOException {
        s.out.write(frame(type, root));
        s.out.flush();
    }

    private CommonTypes.CommonHeader header(String user) {
        return CommonTypes.CommonHeader.newBuilder().setUserId(user).setClientName("chat-standin")
                .setTransactionId(nextId++).build();
    }

    private static String requestId(CommonTypes.CommonHeader header) {
        return String.valueOf(header.getTransactionId());
    }

    private interface Slot {
        void set(ChatMessageRoot.Builder root);
    }

    private static ChatMessageRoot root(Slot slot) {
        ChatMessageRoot.Builder b = ChatMessageRoot.newBuilder().setVersion(1);
        slot.set(b);
        return b.build();
    }

    /** The message in the root's one payload slot, or null. */
    private static Message payload(ChatMessageRoot root) {
        Descriptors.OneofDescriptor oneof = ChatMessageRoot.getDescriptor().getOneofs().get(0);
        Descriptors.FieldDescriptor slot = root.getOneofFieldDescriptor(oneof);
        return slot == null ? null : (Message) root.getField(slot);
    }

    private static Object field(Message body, String name) {
        return body.getField(body.getDescriptorForType().findFieldByName(name));
    }

    private static byte[] frame(PacketType type, ChatMessageRoot root) {
        return frame((short) type.getNumber(), root.toByteArray());
    }

    private static byte[] frame(short type, byte[] payload) {
        ByteBuffer buffer = ByteBuffer.allocate(10 + payload.length);
        buffer.putShort((short) 0);
        buffer.putShort(type);
        buffer.putInt(payload.length);
        buffer.put("\r\n".getBytes(StandardCharsets.US_ASCII));
        buffer.put(payload);
        return buffer.array();
    }

    private static void close(Session s) {
        try {
            s.socket.close();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        ChatServer chat = start(args.length > 0 ? Integer.parseInt(args[0]) : 5222);
        System.out.println("Chat server stand-in listening on 127.0.0.1:" + chat.getPort());
        chat.acceptor.join();
    }
}
