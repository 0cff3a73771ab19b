package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Hyphenate chat SDK's EMMessage (the real SDK needs native libraries a JVM cannot
 * load): one chat message held in memory, with its sender, receiver, time, body, unread flag and
 * typed attributes. A received message is made with createReceiveMessage, given its sender, body and
 * attributes, and handed to EMClient.getInstance().chatManager().saveMessage().
 */
public class EMMessage {

    public enum Direct {SEND, RECEIVE}

    public enum Type {TXT}

    public enum ChatType {Chat, GroupChat}

    private final Type type;
    private final Direct direct;
    private final String msgId = UUID.randomUUID().toString();
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private boolean unread;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /**
     * A text message from the current user to username.
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(Type.TXT, Direct.SEND);
        message.setFrom(EMClient.getInstance().getCurrentUser());
        message.setTo(username);
        message.addBody(new EMTextMessageBody(content));
        return message;
    }

    /**
     * A message received by the current user, unread until its conversation is marked read.
     */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.setTo(EMClient.getInstance().getCurrentUser());
        message.setUnread(true);
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * The other party of a one-to-one chat, or the group of a group message.
     */
    public String conversationId() {
        return direct == Direct.RECEIVE && chatType == ChatType.Chat ? from : to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public void setAttribute(String attribute, int value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public int getIntAttribute(String attribute) throws HyphenateException {
        Object value = attributes.get(attribute);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        throw new HyphenateException("attribute " + attribute + " not found or not an int");
    }

    public int getIntAttribute(String attribute, int defaultValue) {
        try {
            return getIntAttribute(attribute);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public String getStringAttribute(String attribute) throws HyphenateException {
        Object value = attributes.get(attribute);
        if (value instanceof String) {
            return (String) value;
        }
        throw new HyphenateException("attribute " + attribute + " not found or not a string");
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        try {
            return getStringAttribute(attribute);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }
}
