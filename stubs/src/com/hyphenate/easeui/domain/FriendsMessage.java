package com.hyphenate.easeui.domain;

/**
 * Stand-in for the chat UI kit's FriendsMessage (the customised kit is not served): one chat
 * partner of the conversation list, with the user info that getChatInfo returns for it.
 */
public class FriendsMessage {

    private String uid;
    private String realName;
    private String uico;
    private String nickname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUico() {
        return uico;
    }

    public void setUico(String uico) {
        this.uico = uico;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
