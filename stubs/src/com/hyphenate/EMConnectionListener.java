package com.hyphenate;

/**
 * Stand-in for the Hyphenate chat SDK's EMConnectionListener: told when the chat service reports
 * the connection state. onDisconnected carries an EMError code, e.g. EMError.USER_LOGIN_ANOTHER_DEVICE.
 */
public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int errorCode);
}
