package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's EMGroupManager. The in-memory chat client has no groups, so
 * there is nothing to load.
 */
public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
