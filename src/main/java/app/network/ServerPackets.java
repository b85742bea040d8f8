/*
 * Turns each packet that ConnectionManager's reader loop decodes into its effects: handle switches
 * on the packet type and passes the matching part of the root to a helper for accounts, contacts,
 * groups, chats or calls. Helpers write the app's tables through ChatDatabase, answer server
 * pushes with packets built by the shared RequestFactory and sent through ConnectionManager, and
 * end with an in-process broadcast naming what changed. A chat row's status column records
 * progress: received rows go from 2 to 3, and sent rows go from 0 to 1 (7 if refused) and up to 4
 * and 5. The reader takes no next packet until handle returns, waits on send included.
 */
package app.network;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midero.chat.utils.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.chat.ChatEventQueue;
import app.chat.ChatService;
import app.chat.ErrorReporter;
import app.chat.StatusUpdates;
import app.core.AppState;
import app.core.data.MessageSender;
import app.data.db.ChatDao;
import app.database.ChatDatabase;
import app.model.ChatMessage;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.PacketType;
import app.protocol.ClientTypes;
import app.protocol.CommonTypes.StatusCode;
import app.protocol.RequestFactory;
import background.SyncService;
import core.call.service.CallController;
import sdk.core.manager.ChatApiClient;
import voip.sdk.constants.BroadcastActions;

/**
 * What each server packet becomes: rows in the app's database, the local broadcasts the screens
 * wait for, and the client's own answer to a push (built by RequestFactory).
 */
class ServerPackets {

    private static final RequestFactory requests = new RequestFactory();

    /**
     * A RuntimeException escaping from here is reported by the reader loop and the connection
     * stays up, but the failing packet's later steps, such as its answer, are skipped.
     */
    static void handle(PacketType type, ChatMediaTypes.ChatMessageRoot root) {
        // forNumber gives null for a type number the enum has no constant for, so such a packet is
        // dropped without an answer.
        if (type == null) {
            return;
        }
        switch (type) {
            case E_SIGNUP_RSP:
                signup(root.getAccountResponse());
                break;
            case E_ACTIVATE_RSP:
                // Activation keeps the password mode as signup and login do. It then reports
                // RESULT as success only for status 200, together with RESULTCODE, the status's
                // numeric value.
                ChatDatabase.setIntSetting("setings_needupdatedpassword", root.getAccountResponse().getPasswordMode());
                local(result(BroadcastActions.ACTIVATION_RESPONSE, root.getAccountResponse().getStatus())
                        .putExtra("RESULTCODE", root.getAccountResponse().getStatusValue()));
                break;
            case E_LOGIN_RSP:
                login(root.getAccountResponse());
                break;
            case E_IS_APP_CONTACT_RSP:
            case E_ADD_NUM_RSP:
            case E_GET_PRESENCE_RSP:
            case E_GET_PROFILE_RSP:
            case E_SET_PROFILE_RSP:
                // Each listed contact is upserted with the response's request id, which
                // saveContact writes only when it creates the row. The status does not gate these
                // writes.
                for (ChatMediaTypes.AppContact contact : root.getContactsResponse().getContactsList()) {
                    saveContact(root.getContactsResponse().getRequestId(), contact);
                }
                // Only the app-contact check has its own action; the number, presence and profile
                // replies all announce a general contacts update.
                local(result(type == PacketType.E_IS_APP_CONTACT_RSP ? BroadcastActions.ACTION_IS_APP_CONTACT_RESULT
                        : BroadcastActions.ACTION_CONTACTS_UPDATED, root.getContactsResponse().getStatus()));
                break;
            case E_BLOCK_NUM_RSP:
            case E_UNBLOCK_NUM_RSP:
                for (ChatMediaTypes.AppContact contact : root.getContactsResponse().getContactsList()) {
                    // Deleting and then re-inserting leaves one row per number when it is blocked
                    // and none when it is not, whatever the table held before. A number listed
                    // twice ends in the state of its last entry.
                    ChatDatabase.db().delete("blockednumbers", "blocked_numbers=?", new String[]{contact.getNumber()});
                    if (contact.getBlocked()) {
                        ContentValues values = new ContentValues();
                        values.put("blocked_numbers", contact.getNumber());
                        ChatDatabase.db().insert("blockednumbers", null, values);
                    }
                }
                local(result(BroadcastActions.ACTION_BLOCKED_UPDATED, root.getContactsResponse().getStatus()));
                break;
            case E_CREATE_GROUP_RSP:
            case E_ADD_USERS_TO_GROUP_RSP:
            case E_ADD_ADMINS_TO_GROUP_RSP:
            case E_DEL_USERS_TO_GROUP_RSP:
            case E_DEL_ADMINS_TO_GROUP_RSP:
            case E_DELETE_GROUP_RSP:
            case E_EXIT_FROM_GROUP_RSP:
            case E_UPDATE_GROUP_INFO_RSP:
            case E_PULL_MY_GROUP_DETAILS_RSP:
            case E_PULL_MY_GROUP_LIST_RSP:
                group(type, root.getGroupResponse());
                break;
            case E_USER_JOINED_RQT:
            case E_USER_PRESENCE_CHANGED_RQT:
            case E_USER_PROFILE_CHANGED_RQT:
                contactEvent(type, root.getContactEvent());
                break;
            case E_LOGIN_ELSEWHERE_RQT:
                // the login-elsewhere receiver signs this device out
                ChatApiClient.toOfflineReceiver("loginElsewhereReceiver", new Intent());
                break;
            case E_USER_PENDING_NOTIFICATIONS_RQT:
                send(requests.pendingNotificationsResponse());
                break;
            case E_USER_ADDED_TO_GROUP_RQT:
            case E_ADMIN_ADDED_TO_GROUP_RQT:
            case E_USER_DELETED_TO_GROUP_RQT:
            case E_ADMIN_DELETED_TO_GROUP_RQT:
            case E_GROUP_DELETED_TO_GROUP_RQT:
            case E_USER_EXITED_TO_GROUP_RQT:
            case E_UPDATED_INFO_TO_GROUP_RQT:
                groupEvent(type, root.getGroupEvent());
                break;
            case E_CHAT_RQT:
                chat(root.getChatRequest());
                break;
            case E_GROUP_CHAT_RQT:
                groupChat(root.getGroupChatRequest());
                break;
            case E_CHAT_RSP:
                accepted(root.getChatResponse().getRequestId(), root.getChatResponse().getStatus());
                break;
            case E_GROUP_CHAT_RSP:
                accepted(root.getGroupChatResponse().getRequestId(), root.getGroupChatResponse().getStatus());
                break;
            case E_CHAT_DELIVERY_RQT:
                // The receiver's delivery report raises the sent row to 4. This push is then
                // answered under its own header transaction id, not the message's.
                progress(root.getChatDeliveryRequest().getMessageTransactionId(), 4, BroadcastActions.ACTION_CHAT_DELIVERED);
                send(requests.chatDeliveryResponse("", transactionId(root.getChatDeliveryRequest().getHeader().getTransactionId())));
                break;
            case E_CHAT_READ_RQT:
                progress(String.valueOf(root.getChatReadRequest().getMessageTransactionId()), 5, BroadcastActions.ACTION_CHAT_READ);
                send(requests.chatReadResponse("", transactionId(root.getChatReadRequest().getHeader().getTransactionId())));
                break;
            case E_GROUP_CHAT_DELIVERY_RQT:
                progress(root.getGroupChatDeliveryRequest().getMessageTransactionId(), 4, BroadcastActions.ACTION_CHAT_DELIVERED);
                send(requests.groupChatDeliveryResponse(transactionId(root.getGroupChatDeliveryRequest().getHeader().getTransactionId()), "", ""));
                break;
            case E_GROUP_CHAT_READ_RQT:
                ChatMediaTypes.GroupChatReadRequest groupRead = root.getGroupChatReadRequest();
                progress(String.valueOf(groupRead.getMessageTransactionId()), 5, BroadcastActions.ACTION_CHAT_READ);
                // A group read also records who read the message, as one receipt per reader,
                // before the answer with the group id goes out.
                readBy(String.valueOf(groupRead.getMessageTransactionId()), groupRead.getHeader().getUserId());
                send(requests.groupChatReadResponse("", transactionId(groupRead.getHeader().getTransactionId()), groupRead.getJobOrGroupId()));
                break;
            case E_CHAT_DELETE_RQT:
                ChatMediaTypes.ChatDeleteRequest delete = root.getChatDeleteRequest();
                // Only a received row from the deleting user is removed; the push is answered
                // either way.
                deleted(delete.getMessageTransactionId(), delete.getHeader().getUserId());
                send(requests.chatDeleteResponse(transactionId(delete.getHeader().getTransactionId())));
                break;
            case E_GROUP_CHAT_DELETE_RQT:
                ChatMediaTypes.GroupChatDeleteRequest groupDelete = root.getGroupChatDeleteRequest();
                deleted(groupDelete.getMessageTransactionId(), groupDelete.getHeader().getUserId());
                send(requests.groupChatDeleteResponse(groupDelete.getJobOrGroupId(), transactionId(groupDelete.getHeader().getTransactionId())));
                // Group deletions also send ACTION_STATUS_CHANGED, the action groupChat sends when
                // a status message arrives, so listeners for status changes hear of it as well.
                local(new Intent(BroadcastActions.ACTION_STATUS_CHANGED));
                break;
            case E_CHAT_DELETE_RSP:
            case E_GROUP_CHAT_DELETE_RSP:
                // Replies to the client's own deletions need no work. Listing them keeps them out
                // of the default branch, which would log them as unhandled.
                break;
            default:
                // Every other type, including all the call packets, goes to call(), which only
                // logs the types it has no case for.
                call(type, root);
        }
    }

    private static void signup(ChatMediaTypes.AccountResponse reply) {
        // The password mode is stored before the status is looked at, so a failed sign-up still
        // updates it.
        ChatDatabase.setIntSetting("setings_needupdatedpassword", reply.getPasswordMode());
        // Sign-up counts 202 as well as 200 as success. result() would call 202 a failure, so this
        // intent is built here instead.
        boolean ok = reply.getStatus() == StatusCode.E_200_OK || reply.getStatus() == StatusCode.E_202_OK;
        Intent intent = new Intent(BroadcastActions.SIGNUP_RESPONSE).putExtra("RESULT", ok ? "success" : "failure");
        if (ok) {
            // The user id is stored only on success, and responsecode carries the status's enum
            // name, for example E_202_OK.
            AppState.myUserId = reply.getUserId();
            intent.putExtra("responsecode", reply.getStatus().name());
        } else {
            // 12 is what the sign-up screen shows as "Invalid Number".
            intent.putExtra("retcode", reply.getStatus() == StatusCode.E_400_BAD_REQUEST ? 12 : reply.getStatusValue());
        }
        local(intent);
    }

    private static void login(ChatMediaTypes.AccountResponse reply) {
        ChatDatabase.setIntSetting("setings_needupdatedpassword", reply.getPasswordMode());
        // The three connecting flags are cleared whatever the outcome, so a refused login also
        // ends the attempt.
        AppState.loginInProgress = false;
        AppState.loginResultPending = false;
        AppState.connecting = false;
        boolean ok = reply.getStatus() == StatusCode.E_200_OK;
        // The saved login status is the text 1 or 0; only 200 counts as success here.
        ChatDatabase.saveSetting("setings_loginstatus", ok ? "1" : "0");
        if (ok) {
            AppState.myUserId = reply.getUserId();
            AppState.loginRequired = false;
            AppState.loginRetryCount = 0;
            AppState.backgroundAutoConnectCount = 0;
            ChatApiClient.loginAccepted();
        }
        // The result is broadcast before the resends and syncs below run.
        local(result(BroadcastActions.LOGIN_RESULT, reply.getStatus()).putExtra("RESULTCODE", reply.getStatusValue()));
        if (ok) {
            // ConnectionManager keeps its socket and outbox in static fields, so this fresh
            // instance uses the same connection.
            ConnectionManager connection = new ConnectionManager();
            // Each outbox packet is written and waited for in turn. Because this runs on the
            // reader thread, the server's replies to these packets are read only after all of them
            // are written and the steps below finish.
            connection.resendUnsent();
            new ChatService().syncPendingMessages();
            // a status group asked for on an earlier connection is answered no more
            StatusUpdates.asking = false;
            StatusUpdates.sendWaiting();
            // Arms the ALARM_ACTION broadcast ALARM_INTERVAL, five minutes, from now. A later call
            // replaces it, because alarmIntent builds the same PendingIntent each time.
            connection.scheduleAlarm();
            // the phone book's numbers can be looked up now that the server knows the user
            AppContextHolder.context.startService(new Intent(AppContextHolder.context, SyncService.class));
        }
    }

    private static void saveContact(String transactionId, ChatMediaTypes.AppContact contact) {
        ContentValues values = new ContentValues();
        values.put("allsname", contact.getProfile().getName());
        values.put("allsProfilePicId", sdk.core.manager.UserSession.saveProfilePicMedia(contact.getProfile().getImage()));
        // Presence is the text online, or else the last-seen value as a decimal string: an offline
        // contact whose getLastSeen() is 120 is stored as 120.
        values.put("allsPresenceStatus", contact.getOnline() ? "online" : String.valueOf(contact.getLastSeen()));
        values.put("allsPresenceStatusMsg", contact.getProfile().getStatus());
        // The row is updated first, by number. Only when no row matched is one inserted, with the
        // transaction id and number added, so allstrxnid keeps the packet that created the row.
        if (ChatDatabase.db().update("appcontacts", values, "allsmobilenumber=?", new String[]{contact.getNumber()}) == 0) {
            values.put("allstrxnid", transactionId);
            values.put("allsmobilenumber", contact.getNumber());
            ChatDatabase.db().insert("appcontacts", null, values);
        }
        ContentValues appContact = new ContentValues();
        appContact.put("isAppContact", "1");
        // Marks the phone-book row as an app contact; a number with no contacts row changes
        // nothing.
        ChatDatabase.db().update("contacts", appContact, "contact_number=?", new String[]{contact.getNumber()});
    }

    private static void contactEvent(PacketType type, ChatMediaTypes.ContactEvent event) {
        String transactionId = transactionId(event.getHeader().getTransactionId());
        // The contact is saved before the answer goes out. It is saved under the event's own
        // transaction id, which only a new row keeps.
        saveContact(transactionId, event.getContact());
        if (type == PacketType.E_USER_JOINED_RQT) {
            send(requests.userJoinedResponse(transactionId));
            userJoined(event.getContact().getNumber());
        } else if (type == PacketType.E_USER_PRESENCE_CHANGED_RQT) {
            send(requests.presenceChangedResponse());
        } else {
            send(requests.profileChangedResponse(transactionId));
        }
        local(new Intent(BroadcastActions.ACTION_CONTACTS_UPDATED));
    }

    /** Tells the user-joined receiver named by ChatApiClient.registerOfflineUsers. */
    private static void userJoined(String number) {
        // While setings_offlineusers is empty the receiver is not told. The setting's content is
        // not read beyond that check.
        String config = ChatDatabase.getSetting("setings_offlineusers");
        if (config.isEmpty()) {
            return;
        }
        Cursor contact = ChatDatabase.select("contacts", "contact_number", number);
        // The phone-book name, or an empty name when the number has no contacts row. The cursor is
        // closed before the receiver is told.
        String name = contact.moveToFirst() ? contact.getString(contact.getColumnIndexOrThrow("contact_name")) : "";
        contact.close();
        ChatApiClient.toOfflineReceiver("userJoinedReceiver", new Intent().putExtra("name", name).putExtra("number", number));
    }

    /** A promotional message (an announcement) goes to the promotions receiver named by registerOfflineUsers. */
    private static void promotion(String text) {
        ChatApiClient.toOfflineReceiver("promotionalMessageReceiver", new Intent().putExtra("message", text));
    }

    private static void group(PacketType type, ChatMediaTypes.GroupResponse reply) {
        boolean ok = reply.getStatus() == StatusCode.E_200_OK;
        // A created status group, judged by the first group in the reply, is handed to
        // StatusUpdates and the method returns early. No group rows are written, no queued event
        // is released and no broadcast goes out.
        if (ok && type == PacketType.E_CREATE_GROUP_RSP && reply.getGroups(0).getGroupType() == ChatMediaTypes.GroupType.E_STATUS) {
            // the user's status group: no group the screens show
            StatusUpdates.groupCreated(reply.getGroupId());
            return;
        }
        // A refused reply changes no group rows, but its queued events are still dropped below.
        if (ok) {
            for (ChatMediaTypes.GroupInfo group : reply.getGroupsList()) {
                // Status groups in any reply, a list pull included, are skipped, so this path
                // writes no status group to the groups table.
                if (group.getGroupType() == ChatMediaTypes.GroupType.E_STATUS) {
                    continue;
                }
                // Delete and exit replies remove the listed groups locally; every other group
                // reply rewrites them with their members.
                if (type == PacketType.E_DELETE_GROUP_RSP || type == PacketType.E_EXIT_FROM_GROUP_RSP) {
                    deleteGroup(group.getGroupId());
                } else {
                    saveGroup(group);
                }
            }
        }
        // The group events queued with the request are shown once the server has taken it.
        long requestId = Long.parseLong(reply.getRequestId());
        // The request id must parse as a long, or a NumberFormatException ends this packet before
        // the loop. The loop walks a copy, so removing from the queue inside it does not disturb
        // the iteration. Events whose transaction id equals the request id are dropped whether or
        // not the server agreed, but are stored only on success.
        for (ChatMessage event : new ArrayList<>(ChatEventQueue.pendingEvents)) {
            if (event.getTransactionId() == requestId) {
                ChatEventQueue.pendingEvents.remove(event);
                if (ok) {
                    // stored as a notice (type 9), which GroupChatAdapter shows; the event's own type it does not
                    ChatDatabase.insertChatMessage(event.getGroupId(), event.getBody(), Long.parseLong(event.getGroupId()), 1, 1, 1,
                            AppState.myUserId, "", 9, "", "", "", "", 0L, false, "", "", "", false);
                }
            }
        }
        // Create and add-users replies have their own actions. Deletes, exits, admin changes, info
        // updates and pulls all use ACTION_GROUP_UPDATED.
        String action = type == PacketType.E_CREATE_GROUP_RSP ? BroadcastActions.ACTION_GROUP_CREATED
                : type == PacketType.E_ADD_USERS_TO_GROUP_RSP ? BroadcastActions.ACTION_GROUP_MEMBERS_ADDED
                : BroadcastActions.ACTION_GROUP_UPDATED;
        // RESULT follows result(), so only 200 counts as success. groupid comes from the reply
        // itself, not from the groups it lists.
        local(result(action, reply.getStatus()).putExtra("groupid", reply.getGroupId()));
    }

    private static void groupEvent(PacketType type, ChatMediaTypes.GroupEvent event) {
        String transactionId = transactionId(event.getHeader().getTransactionId());
        // The group is removed locally when it was deleted or when the user is no longer in its
        // member list. A removal event whose members lack AppState.myUserId deletes the group; one
        // that still lists the user just rewrites it.
        boolean gone = type == PacketType.E_GROUP_DELETED_TO_GROUP_RQT
                || !event.getGroup().getMembersList().contains(AppState.myUserId);
        if (gone) {
            deleteGroup(event.getGroupId());
        } else {
            saveGroup(event.getGroup());
        }
        // Each event type has its own answer, all under the event's transaction id. The default
        // branch serves E_UPDATED_INFO_TO_GROUP_RQT, the one type handle routes here that has no
        // case of its own.
        switch (type) {
            case E_USER_ADDED_TO_GROUP_RQT:
                send(requests.userAddedToGroupResponse(transactionId));
                break;
            case E_ADMIN_ADDED_TO_GROUP_RQT:
                send(requests.adminAddedToGroupResponse(transactionId));
                break;
            case E_USER_DELETED_TO_GROUP_RQT:
                send(requests.userDeletedFromGroupResponse(transactionId));
                break;
            case E_ADMIN_DELETED_TO_GROUP_RQT:
                send(requests.adminDeletedFromGroupResponse(transactionId));
                break;
            case E_GROUP_DELETED_TO_GROUP_RQT:
                send(requests.groupDeletedResponse(transactionId));
                break;
            case E_USER_EXITED_TO_GROUP_RQT:
                send(requests.userExitedGroupResponse(transactionId));
                break;
            default:
                send(requests.groupInfoUpdatedResponse(transactionId));
        }
        // Unlike group(), this broadcast reports success without looking at any status.
        local(new Intent(BroadcastActions.ACTION_GROUP_UPDATED).putExtra("RESULT", "success").putExtra("groupid", event.getGroupId()));
    }

    private static void saveGroup(ChatMediaTypes.GroupInfo group) {
        ContentValues values = new ContentValues();
        values.put("group_name", group.getGroupName());
        values.put("group_profile_pic", group.getGroupIcon());
        // Name and icon are updated in place, and a row keyed by group id is inserted only when
        // none matched.
        if (ChatDatabase.db().update("groups", values, "group_id=?", new String[]{group.getGroupId()}) == 0) {
            values.put("group_id", group.getGroupId());
            ChatDatabase.db().insert("groups", null, values);
        }
        // Members are replaced wholesale: old rows go, then one row is written per listed member
        // with its contact name. An empty member list leaves the group with no member rows.
        ChatDatabase.db().delete("groupcontacts", "cgroup_id=?", new String[]{group.getGroupId()});
        for (String member : group.getMembersList()) {
            ContentValues row = new ContentValues();
            row.put("cgroup_id", group.getGroupId());
            row.put("groupcontact", member);
            row.put("groupcontactname", ChatDatabase.getContactName(member));
            ChatDatabase.db().insert("groupcontacts", null, row);
        }
    }

    /**
     * Only the group and its member rows are removed; messages in chats are not touched here.
     */
    private static void deleteGroup(String groupId) {
        ChatDatabase.db().delete("groups", "group_id=?", new String[]{groupId});
        ChatDatabase.db().delete("groupcontacts", "cgroup_id=?", new String[]{groupId});
    }

    /** A message from another user: stored as arrived, answered, and reported delivered. */
    private static void chat(ChatMediaTypes.ChatRequest message) {
        String chatId = transactionId(message.getHeader().getTransactionId());
        // Announcements are answered and passed to the promotions receiver but are not stored, so
        // they get no row and no delivery report.
        if (message.getChatType() == ChatMediaTypes.ChatType.E_ANNOUNCEMENTS) {
            send(requests.chatResponse("", chatId));
            promotion(message.getBody());
            return;
        }
        String from = message.getHeader().getUserId();
        // An edit of an existing received message is answered and handling ends here, with no new
        // row and no delivery report.
        if (edited(message.getMessageId(), message.getBody(), from)) {
            send(requests.chatResponse("", chatId));
            return;
        }
        ContentValues values = received(chatId, message.getBody(), message.getChatTypeValue());
        values.put("destination_number", from);
        values.putAll(ChatDatabase.quoted(message.getQuotedId(), ChatDatabase.getContactName(from)));
        ChatDatabase.db().insert("chats", null, values);
        // The chat receiver is told only after the row has been inserted.
        ChatApiClient.toOfflineReceiver("chatReceiver", new Intent().putExtra("sender", from).putExtra("message", values.getAsString("message")));
        send(requests.chatResponse("", chatId));
        // The answer goes first, then the delivery report. The row is raised to 3 only if that
        // report was written.
        delivered(chatId, send(requests.chatDeliveryRequest(from, chatId, AppState.clock.now())));
    }

    private static void groupChat(ChatMediaTypes.GroupChatRequest message) {
        String chatId = transactionId(message.getHeader().getTransactionId());
        String from = message.getHeader().getUserId();
        if (edited(message.getMessageId(), message.getBody(), from)) {
            // An edited group message is answered with the receiver name and ends here, as a
            // one-to-one edit does.
            send(requests.groupChatResponse(chatId, "", message.getReceiverName()));
            return;
        }
        ContentValues values = received(chatId, message.getBody(), message.getChatTypeValue());
        values.putAll(ChatDatabase.quoted(message.getQuotedId(), ""));
        // chattype 1 marks the row as a group message. Its destination is the numeric group id, or
        // the packet's destination text when that id is 0.
        values.put("chattype", 1);
        values.put("destination_groupid", message.getGroupId() != 0 ? String.valueOf(message.getGroupId()) : message.getDestination());
        values.put("groupchatsender", from);
        values.put("groupchatsendername", ChatDatabase.getContactName(from));
        // A status post is recognised by a message type equal to StatusUpdates.TYPE.
        // StatusUpdates.received gets the values before the insert, and such a post gets no group
        // notification but an ACTION_STATUS_CHANGED broadcast after the delivery report.
        boolean status = StatusUpdates.TYPE.equals(message.getMessageType());
        if (status) {
            StatusUpdates.received(values, message.getBody());
        }
        ChatDatabase.db().insert("chats", null, values);
        if (!status) {
            ChatApiClient.toOfflineReceiver("groupNotificationReceiver", new Intent().putExtra("groupid", values.getAsString("destination_groupid"))
                    .putExtra("sender", from).putExtra("sendername", values.getAsString("groupchatsendername")).putExtra("message", values.getAsString("message")));
        }
        send(requests.groupChatResponse(chatId, "", message.getReceiverName()));
        // As in chat(), the row reaches status 3 only when the group delivery report was written.
        delivered(chatId, send(requests.groupChatDeliveryRequest(from, chatId, AppState.clock.now(), "")));
        if (status) {
            local(new Intent(BroadcastActions.ACTION_STATUS_CHANGED));
        }
    }

    /** An edit by sender of a message it wrote, stored under messageId: the row takes the new text and shows as edited. */
    private static boolean edited(String messageId, String body, String sender) {
        ContentValues values = new ContentValues();
        values.put("message", body);
        values.put("chat_isedit", 1);
        // Only a received row with that chat id, from this sender either one-to-one or in a group,
        // is changed. A matching id from another sender, or a sent row, leaves zero rows changed,
        // and the caller then stores the packet as a new message.
        if (ChatDatabase.db().update("chats", values, "chat_id=? AND isSender=0 AND (destination_number=? OR groupchatsender=?)",
                new String[]{messageId, sender, sender}) == 0) {
            return false;
        }
        local(new Intent(BroadcastActions.ACTION_CHAT_UPDATED).putExtra("chatid", messageId));
        return true;
    }

    /** A receipt of who read a sent group message or status, for the "viewed by" lists. */
    private static void readBy(String chatId, String reader) {
        // Deleting and then inserting keeps one receipt per message and reader, holding the latest
        // read time when the same reader reports twice.
        ChatDatabase.db().delete("groupchatreceipts", "group_chat_chatid=? AND group_chat_destination_number=?", new String[]{chatId, reader});
        ContentValues receipt = new ContentValues();
        receipt.put("group_chat_chatid", chatId);
        receipt.put("group_chat_destination_number", reader);
        receipt.put("group_chat_read_time", AppState.clock.now());
        ChatDatabase.db().insert("groupchatreceipts", null, receipt);
    }

    private static ContentValues received(String chatId, String body, int messageType) {
        ContentValues values = new ContentValues();
        values.put("chat_id", chatId);
        // Every row built here starts as received (isSender 0) at status 2; delivered() later
        // moves it to 3.
        values.put("isSender", 0);
        values.put("status", 2);
        values.put("message", body);
        values.put("message_type", messageType);
        values.put("time", AppState.clock.now());
        MessageSender.receivedMedia(values);
        return values;
    }

    private static void delivered(String chatId, boolean reported) {
        // Without a written report the row stays at 2. The ACTION_CHAT_ADDED broadcast goes out
        // either way.
        if (reported) {
            ContentValues values = new ContentValues();
            values.put("status", 3);
            ChatDatabase.db().update("chats", values, "chat_id=? AND isSender=0 AND status=2", new String[]{chatId});
        }
        local(new Intent(BroadcastActions.ACTION_CHAT_ADDED).putExtra("chatid", chatId));
    }

    /** The sender deleted its message for everyone: it goes from this device too. */
    private static void deleted(long chatId, String sender) {
        // The long id is compared as its decimal string, and the broadcast below goes out even
        // when no row matched.
        ChatDatabase.db().delete("chats", "chat_id=? AND isSender=0 AND (destination_number=? OR groupchatsender=?)",
                new String[]{String.valueOf(chatId), sender, sender});
        local(new Intent(BroadcastActions.ACTION_CHAT_DELETED).putExtra("chatid", String.valueOf(chatId)));
    }

    /** The server took (status 1) or refused (status 7) a sent message. */
    private static void accepted(String chatId, StatusCode status) {
        // Leaving the outbox first means the next login's resend skips this packet, whether it was
        // taken or refused.
        ConnectionManager.sent(chatId);
        ContentValues values = new ContentValues();
        // Any status but 200 counts as refused, so a 202 reply gives 7.
        values.put("status", status == StatusCode.E_200_OK ? 1 : 7);
        // Only rows still at 0 change, so a late reply cannot pull back a row that progress() has
        // already raised to 4 or 5.
        ChatDatabase.db().update("chats", values, "chat_id=? AND isSender=1 AND status=0", new String[]{chatId});
        local(new Intent(BroadcastActions.ACTION_CHAT_UPDATED).putExtra("chatid", chatId));
    }

    /** A sent message was delivered (4) or read (5) by its receiver. */
    private static void progress(String chatId, int status, String action) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // status<? only ever raises a sent row. A row at 1 goes to 4 on delivery and 5 on read. A
        // delivery report arriving after the read finds 5 and leaves it. A refused row at 7 is
        // left alone by both.
        ChatDatabase.db().update("chats", values, "chat_id=? AND isSender=1 AND status<?", new String[]{chatId, String.valueOf(status)});
        local(new Intent(action).putExtra("chatid", chatId));
    }

    private static void call(PacketType type, ChatMediaTypes.ChatMessageRoot root) {
        switch (type) {
            case E_DIRECT_AUDIO_VIDEO_CALL_START_RQT:
                ChatMediaTypes.DirectCallStartRequest start = root.getDirectCallStartRequest();
                // The call id joins CallController.calls before the log row, the answer and the
                // broadcasts.
                CallController.calls.add(start.getCallId());
                ChatDao.insertCallLog(start.getHeader().getUserId(), true, start.getCallType() == ClientTypes.CallType.E_VIDEOCALL, start.getCallId());
                send(requests.audioVideoStartResponse(transactionId(start.getHeader().getTransactionId())));
                // The in-process broadcast carries only the call id and the caller. The
                // callReceiver intent below also adds the callee, a call type of video, pstn or
                // otherwise audio, and the device's wall-clock time rather than AppState.clock.
                local(new Intent(BroadcastActions.INCALL_AUDIO_VIDEO_INCOMING).putExtra("callid", start.getCallId())
                        .putExtra("srcnumber", start.getHeader().getUserId()));
                // The incoming-call screen's extras (the call_screen_* strings).
                ChatApiClient.toOfflineReceiver("callReceiver", new Intent().putExtra("callid", start.getCallId())
                        .putExtra("srcnumber", start.getHeader().getUserId()).putExtra("dstnumber", AppState.myUserId)
                        .putExtra("callType", start.getCallType() == ClientTypes.CallType.E_VIDEOCALL ? "video"
                                : start.getCallType() == ClientTypes.CallType.E_PSTNCALL ? "pstn" : "audio")
                        .putExtra("callstarttime", System.currentTimeMillis()));
                break;
            case E_DIRECT_AUDIO_VIDEO_CALL_START_RSP:
                local(new Intent(BroadcastActions.INCALL_AUDIO_VIDEO_ACK)
                        .putExtra("RESULT", root.getDirectCallStartResponse().getAccepted() ? "success" : "failure"));
                break;
            case E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RQT:
                ChatMediaTypes.DirectCallRingingRequest ringing = root.getDirectCallRingingRequest();
                send(requests.audioVideoRingingResponse(transactionId(ringing.getHeader().getTransactionId())));
                local(new Intent(BroadcastActions.CALL_RINGING).putExtra("callid", ringing.getCallId()));
                // A ringing push gives two broadcasts; the second marks the alert as not
                // call-waiting.
                local(new Intent(BroadcastActions.REMOTE_ALERTING).putExtra("callid", ringing.getCallId()).putExtra("iscallwaiting", false));
                break;
            case E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RQT:
                ChatMediaTypes.DirectCallAnswerRequest answer = root.getDirectCallAnswerRequest();
                send(requests.audioVideoAnswerResponse(transactionId(answer.getHeader().getTransactionId())));
                // The answer is sent before CallController hears that the call connected and
                // before the broadcast goes out.
                CallController.connected(answer.getCallId());
                local(new Intent(BroadcastActions.CALL_CONNECTED).putExtra("callid", answer.getCallId()));
                break;
            case E_DIRECT_AUDIO_VIDEO_CALL_END_RQT:
                ChatMediaTypes.DirectCallEndRequest end = root.getDirectCallEndRequest();
                // Call status 486 maps to busy here and to UserBusy in the broadcast below. Every
                // other status maps to noanswer and UserTerminated.
                CallController.ended(end.getHeader().getUserId(), end.getCallId(), "missed", end.getCallStatus() == 486 ? "busy" : "noanswer");
                send(requests.audioVideoEndResponse(transactionId(end.getHeader().getTransactionId())));
                local(new Intent(BroadcastActions.END_CALL_MESSAGE_RECEIVED).putExtra("callid", end.getCallId()));
                local(new Intent(BroadcastActions.CALL_ENDED).putExtra("callid", end.getCallId())
                        .putExtra("endReason", end.getCallStatus() == 486 ? "UserBusy" : "UserTerminated"));
                break;
            case E_DIRECT_AV_CALL_HOLD_UNHOLD_RQT:
                send(requests.directCallHoldResponse(transactionId(root.getDirectCallHoldUnholdRequest().getHeader().getTransactionId())));
                local(new Intent(BroadcastActions.CALL_HOLD).putExtra("callid", root.getDirectCallHoldUnholdRequest().getCallId())
                        .putExtra("hold", root.getDirectCallHoldUnholdRequest().getHold()));
                break;
            case E_DIRECT_AUDIO_VIDEO_CALL_END_RSP:
                local(result(BroadcastActions.END_CALL_MESSAGE, root.getDirectCallEndResponse().getStatus()));
                break;
            case E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_RQT:
                send(requests.directCallHoldAckResponse(transactionId(root.getDirectCallHoldUnholdAckRequest().getHeader().getTransactionId())));
                break;
            case E_DIRECT_AV_CALL_MEDIA_ON_OFF_RQT:
                ChatMediaTypes.DirectCallMediaOnOffRequest media = root.getDirectCallMediaOnOffRequest();
                send(requests.mediaOnOffResponse(transactionId(media.getHeader().getTransactionId())));
                // Mute is the inverse of mediaOn: a packet with mediaOn false gives mute true,
                // flagged as the remote side's. mediatype is the enum's number.
                local(new Intent(BroadcastActions.MUTE_STATUS).putExtra("callid", media.getCallId()).putExtra("isremotemute", true)
                        .putExtra("mute", !media.getMediaOn()).putExtra("mediatype", media.getMediaTypeValue()));
                break;
            case E_DIRECT_AV_CALL_MEDIA_ON_OFF_ACK_RQT:
                ChatMediaTypes.DirectCallMediaOnOffAckRequest mediaAck = root.getDirectCallMediaOnOffAckRequest();
                send(requests.mediaOnOffAckResponse(transactionId(mediaAck.getHeader().getTransactionId())));
                local(new Intent(BroadcastActions.MUTE_ACK).putExtra("callid", mediaAck.getCallId())
                        .putExtra("mute", !mediaAck.getMediaOn()).putExtra("mediatype", mediaAck.getMediaTypeValue()));
                break;
            case E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RQT:
                // The answer takes a fresh id from ErrorReporter as its second argument; the
                // candidates themselves are not read here.
                send(requests.sendIceCandidatesInDirectCallResponse(transactionId(
                        root.getSendIceCandidatesInDirectCallRequest().getHeader().getTransactionId()), ErrorReporter.newTransactionId()));
                break;
            default:
                AppState.logger.info("chat packet left unhandled: " + type);
        }
    }

    /**
     * Only 200 counts as success; 202 and every other status give failure.
     */
    private static Intent result(String action, StatusCode status) {
        return new Intent(action).putExtra("RESULT", status == StatusCode.E_200_OK ? "success" : "failure");
    }

    /**
     * The id as plain decimal text, so -5 gives -5 and 0 gives 0. The rows' chat_id values are
     * compared against this text.
     */
    private static String transactionId(long id) {
        return String.valueOf(id);
    }

    /**
     * True only when ConnectionManager wrote the packet. A failed write closes the socket and
     * broadcasts the network error. A packet sent from here is kept for resending only if its
     * header type is a chat or group chat request.
     */
    private static boolean send(ByteArrayOutputStream packet) {
        return new ConnectionManager().send(packet);
    }

    /**
     * LocalBroadcastManager reaches only receivers in this process, and it delivers to them later
     * on the main thread, not on the reader thread that calls this.
     */
    private static void local(Intent intent) {
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }
}
