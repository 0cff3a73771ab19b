package com.hyphenate;

/**
 * Stand-in for the Hyphenate chat SDK's EMCallBack (the real SDK needs native libraries a JVM cannot
 * load): the result of an EMClient call such as login or logout.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
