package app.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.ChatMessage;

/**
 * Group events built with a request, shown once the server's reply to that request arrives.
 */
public class ChatEventQueue {

    public static final List<ChatMessage> pendingEvents = Collections.synchronizedList(new ArrayList<>());
}
