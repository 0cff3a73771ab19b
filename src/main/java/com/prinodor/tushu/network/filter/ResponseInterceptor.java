/*
 * OkHttp interceptor that runs each call and clears its duplicate-request key from
 * RestApi.requestIdsMap afterwards. The key is the upper-case MD5 of the request's string form,
 * computed as AuthInterceptor computes it. An IOException is logged and rethrown, with the
 * rejected-repeat case recognised by AuthInterceptor's marker text.
 */
package com.prinodor.tushu.network.filter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.util.LogUtils;
import com.prinodor.tushu.util.MD5Util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ResponseInterceptor implements Interceptor {

    /**
     * Prints a String payload for messages with what == 1; the no-argument Handler binds to the
     * constructing thread's Looper, so that thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String data = (String) msg.obj;
                System.out.println(data);
            }
        }
    };

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request orginRequest = chain.request();
        // Matches AuthInterceptor's key only when the request seen here has the same string form.
        String requestKey = MD5Util.getUpperMD5Str(orginRequest.toString());
        try {
            return chain.proceed(orginRequest);
        } catch (IOException e) {
            e.printStackTrace();
            // Only the logging differs between branches: the finally block removes the key in
            // every case, including a rejected repeat and a successful call.
            if (!TextUtils.isEmpty(e.toString()) && e.toString().contains(AuthInterceptor.CUSTOM_REPEAT_REQ_PROTOCOL)) {
                LogUtils.e("REPEAT-REQUEST", "remove(requestKey)1     " + Thread.currentThread().getName());
            } else {
                RestApi.requestIdsMap.remove(requestKey);
            }
            // The original exception is rethrown so the caller still sees the failure.
            throw e;
        } finally {
            RestApi.requestIdsMap.remove(requestKey);
            LogUtils.e("REPEAT-REQUEST", "remove(requestKey)2     " + Thread.currentThread().getName());
        }
    }

}
