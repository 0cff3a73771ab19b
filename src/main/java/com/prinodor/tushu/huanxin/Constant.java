/*
 * Adds the chat module's own string keys to those inherited from EaseConstant: ids for fixed list
 * items, account-state markers, two action names and a message attribute name.
 */
package com.prinodor.tushu.huanxin;

import com.hyphenate.easeui.EaseConstant;

/**
 * 常量
 */

public class Constant extends EaseConstant{
    //新好友 group id
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    //群 group id
    public static final String GROUP_USERNAME = "item_groups";
    //聊天室 group id
    public static final String CHAT_ROOM = "item_chatroom";
    //机器人 group id
    public static final String CHAT_ROBOT = "item_robots";
    //账号被移除
    public static final String ACCOUNT_REMOVED = "account_removed";
    //账号冲突
    public static final String ACCOUNT_CONFLICT = "conflict";
    /**
     * Action name strings for contact-list and group changes.
     */
    public static final String ACTION_CONTACT_CHANAGED="action_contact_changed";
    public static final String ACTION_GROUP_CHANAGED="action_group_changed";
    /**
     * Name of the message attribute read for robot message types.
     */
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE="msgtype";

}
