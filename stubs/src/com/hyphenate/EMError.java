package com.hyphenate;

/**
 * Stand-in for the Hyphenate chat SDK's EMError: the service's event and error codes, with the
 * values the real service reports.
 */
public class EMError {
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    /** The account was logged in on another device. */
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    /** The account was removed on the server. */
    public static final int USER_REMOVED = 207;
}
