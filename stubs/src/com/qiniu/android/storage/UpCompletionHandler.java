package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * Stand-in for Qiniu's UpCompletionHandler: told on the main thread how an upload ended; response is
 * the server's JSON answer ({"key":..,"hash":..}), or null on failure.
 */
public interface UpCompletionHandler {

    void complete(String key, ResponseInfo info, JSONObject response);
}
