package com.hyphenate.chat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Hyphenate chat SDK's EMChatManager: the logged-in user's conversations, kept in
 * memory for each user (the chat service cannot be reached from here). saveMessage() stores a message
 * as the service's delivery would, so a received message (EMMessage.createReceiveMessage) reaches the
 * conversation list and the unread counts; sendMessage() stores the user's own message.
 */
public class EMChatManager {

    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();

    EMChatManager() {
    }

    private Map<String, EMConversation> conversations() {
        String user = EMClient.getInstance().getCurrentUser();
        String key = user == null ? "" : user;
        Map<String, EMConversation> conversations = conversationsByUser.get(key);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            conversationsByUser.put(key, conversations);
        }
        return conversations;
    }

    /**
     * The conversations are held in memory already, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations());
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations().get(id);
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized void saveMessage(EMMessage message) {
        String id = message.conversationId();
        EMConversation conversation = conversations().get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            conversations().put(id, conversation);
        }
        conversation.insertMessage(message);
    }

    public void sendMessage(EMMessage message) {
        saveMessage(message);
    }
}
