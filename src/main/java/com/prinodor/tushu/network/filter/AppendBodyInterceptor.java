/*
 * OkHttp interceptor that rewrites outgoing requests before passing them on. A POST whose body is
 * not form or multipart is parsed as a JSON object and wrapped beside a common header object,
 * optionally Base64-encoded. A GET gets the static common parameters appended to its URL, and
 * requests with any other method pass through untouched.
 */
package com.prinodor.tushu.network.filter;

import com.prinodor.tushu.TushuApplication;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.util.Base64Utils;
import com.prinodor.tushu.util.LogUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

public class AppendBodyInterceptor implements Interceptor {
    /**
     * 0 sends the wrapped JSON as plain text; any other value sends it Base64-encoded.
     */
    private int type = 0;//0 传统  1 base64

    public AppendBodyInterceptor() {
    }

    public AppendBodyInterceptor(int type) {
        this.type = type;
    }

    /**
     * Static and shared by all instances; while it is null or empty, GET requests are left
     * unchanged.
     */
    private static Map<String, String> commonParams;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request newReq = rebuildRequest(chain.request());
        return chain.proceed(newReq);
    }

    private Request rebuildRequest(Request request) throws IOException {
        Request newRequest = request;
        if ("POST".equals(request.method())) {
            newRequest = rebuildPostRequest(request);
        } else if ("GET".equals(request.method())) {
            newRequest = rebuildGetRequest(request);
        }
        return newRequest;
    }

    private Request rebuildPostRequest(Request request) {
        RequestBody oldBody = request.body();
        RequestBody newBody;
        try {
            // Form and multipart bodies are kept as they are, since they are not JSON.
            if (oldBody instanceof MultipartBody || oldBody instanceof FormBody) {
                newBody = oldBody;
            } else {
                // 获取原有的消息
                JSONObject oldContent = null;
                // 原有的消息大小不为0
                if (oldBody.contentLength() != 0) {
                    String oldMsg = getParamContent(oldBody);
                    // A body that is not a JSON object throws here and falls to the catch, which
                    // keeps the original body.
                    oldContent = new JSONObject(oldMsg);
                } else
                    oldContent = new JSONObject();

                JSONObject headerJS = HttpUtils.getBaseHeaderBean(TushuApplication.getInstance());

                // For example a body of {"a":1} becomes {"header":{...},"body":{"a":1}}.
                JSONObject bodyJs = new JSONObject();
                bodyJs.put("header", headerJS);
                bodyJs.put("body", oldContent);

                if (type == 0) {
                    // The original content type is reused even when the Base64 branch sends
                    // non-JSON text.
                    newBody = RequestBody.create(oldBody.contentType(), bodyJs.toString());
                } else {
                    String base64 = Base64Utils.encodeToString(bodyJs.toString());
                    newBody = RequestBody.create(oldBody.contentType(), base64);
                }
                LogUtils.e(getParamContent(newBody));
            }
        } catch (Exception e) {
            e.printStackTrace();
            newBody = oldBody;
        }


        return request.newBuilder()
                .method(request.method(), newBody)
                .build();
    }

    /**
     * Reads the entire body into memory as UTF-8, so it suits only small bodies.
     */
    private String getParamContent(RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    private Request rebuildGetRequest(Request request) {
        if (commonParams == null || commonParams.size() == 0) {
            return request;
        }

        String oldUrl = request.url().toString();
        int index = oldUrl.lastIndexOf("?");
        StringBuilder newUrlSb = new StringBuilder(oldUrl);
        //index为-1表示url中没有"?"
        if (index == -1) {
            newUrlSb.append("?");
        }

        for (String key : commonParams.keySet()) {
            newUrlSb.append("&");
            newUrlSb.append(key);
            newUrlSb.append("=");
            // Keys and values are appended as stored, with no URL encoding.
            newUrlSb.append(commonParams.get(key));
        }
        return request.newBuilder()
                .url(newUrlSb.toString())
                .build();
    }
}
