/*
 * Response wrapper holding a list of FriendsMessage objects from the hyphenate easeui library,
 * with a plain getter and setter.
 */
package com.prinodor.tushu.data;

import com.hyphenate.easeui.domain.FriendsMessage;

import java.util.List;

public class ChatBean extends BaseBean{

    private List<FriendsMessage> us;

    public List<FriendsMessage> getUs() {
        return us;
    }

    public void setUs(List<FriendsMessage> us) {
        this.us = us;
    }

}
