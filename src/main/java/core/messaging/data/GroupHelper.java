package core.messaging.data;

import java.util.List;

import app.chat.ChatService;

/**
 * Group requests of the screens; the server's replies come back as ACTION_GROUP_CREATED (with
 * "groupid") and ACTION_GROUP_MEMBERS_ADDED.
 */
public class GroupHelper {

    private final ChatService chatService = new ChatService();

    public boolean createGroup(String name, String info, String icon) {
        return chatService.createChat(name);
    }

    public boolean addMembers(String groupId, List<String> numbers) {
        return chatService.addGroupMembers(groupId, numbers);
    }
}
