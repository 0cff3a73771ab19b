package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Hyphenate chat SDK's EMMessage (the real SDK needs native libraries a JVM cannot
 * load): one chat message held in memory, with the other party (sender or receiver), time, body, unread flag and
 * typed attributes. A received message is made with createReceiveMessage, given its sender, body and
 * attributes, and handed to EMClient.getInstance().chatManager().saveMessage().
 */
public class EMMessage {

    public enum Direct {SEND, RECEIVE}

    public enum Type {TXT}

    private final Direct direct;
    private String from;
    private String to;
    private final long msgTime = System.currentTimeMillis();
    private boolean unread;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<>();

    private EMMessage(Direct direct) {
        this.direct = direct;
    }

    /**
     * A text message from the current user to username.
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(Direct.SEND);
        message.to = username;
        message.addBody(new EMTextMessageBody(content));
        return message;
    }

    /**
     * A message received by the current user, unread until its conversation is marked read.
     */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(Direct.RECEIVE);
        message.setUnread(true);
        return message;
    }

    public Direct direct() {
        return direct;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * The other party of the chat.
     */
    public String conversationId() {
        return direct == Direct.RECEIVE ? from : to;
    }

    public long getMsgTime() {
        return msgTime;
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
