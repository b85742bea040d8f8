package core.messaging.data;

import java.util.Arrays;
import java.util.List;

import app.chat.ChatService;

/**
 * Group requests of the screens; the server's replies come back as ACTION_GROUP_CREATED (with
 * "groupid"), ACTION_GROUP_MEMBERS_ADDED, and ACTION_GROUP_UPDATED for the others.
 */
public class GroupHelper {

    private final ChatService chatService = new ChatService();

    public boolean createGroup(String name, String info, String icon) {
        return chatService.createChat(name);
    }

    public boolean addMembers(String groupId, List<String> numbers) {
        return chatService.addGroupMembers(groupId, numbers);
    }

    public boolean removeMember(String groupId, String number) {
        return chatService.removeGroupMembers(Arrays.asList(groupId, number));
    }

    public boolean makeAdmins(String groupId, List<String> numbers) {
        return chatService.sendGroupInvite(groupId, numbers);
    }

    public boolean leave(String groupId) {
        return chatService.unsubscribeChat(groupId);
    }
}
