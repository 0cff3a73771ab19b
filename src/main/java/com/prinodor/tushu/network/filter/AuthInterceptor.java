/*
 * OkHttp interceptor that rebuilds request headers and blocks duplicate in-flight requests. It
 * adds a JSON content type when the body has none and, in Base64 mode, a header carrying the
 * encoded header and body JSON, then copies the original headers after these. An MD5 key of the
 * rebuilt request is registered in the shared RestApi.requestIdsMap; a request whose key is
 * already present fails instead of being sent, unless its path is on the skip list.
 * ResponseInterceptor removes these keys once a call ends.
 */
package com.prinodor.tushu.network.filter;

import com.prinodor.tushu.TushuApplication;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.util.Base64Utils;
import com.prinodor.tushu.util.LogUtils;
import com.prinodor.tushu.util.MD5Util;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInterceptor implements Interceptor {
    /**
     * 1 adds the encoded header; any other value skips that step.
     */
    private final int type;// 1:base64    0:普通
    /**
     * Deliberately not a real protocol name; ResponseInterceptor looks for it in exception text to
     * recognise a rejected repeat.
     */
    public static final String CUSTOM_REPEAT_REQ_PROTOCOL = "MY_CUSTOM_REPEAT_REQ_PROTOCOL";
    // 跳过url
    private String[] passUrl = new String[]{"/v13/book/findchildbooks.htm ",
            "/v16/book/findbooksByCategory.htm",
            "/v16/book/recommend.htm"};
    public AuthInterceptor(int type) {
        this.type = type;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        RequestBody body = request.body();
        MediaType contentType = body == null ? null : body.contentType();
        Headers headers = request.headers();
        Headers.Builder hBuilder = new Headers.Builder();
        // Added only when there is no body or the body declares no type, and before the copied
        // originals.
        if (contentType == null) {
            hBuilder.add("Content-Type", "application/json;charset=UTF-8");
        }

        // 将header与body报文进行base64编码后放入请求头
        if (this.type == 1 && body != null) {
            try {
                JSONObject data = new JSONObject(getParamContent(body));

                JSONObject headerJS = HttpUtils.getBaseHeaderBean(TushuApplication.getInstance());
                JSONObject bodyJs = new JSONObject();
                bodyJs.put("header", headerJS);
                bodyJs.put("body", data);

                String baseString = Base64Utils.encodeToString(bodyJs.toString());
                // Line breaks are stripped because header values may not contain them.
                hBuilder.add("header", baseString.trim().replace("\n", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Original headers follow the added ones, so a same-named original is kept as a second
        // value, not replaced.
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            hBuilder.add(name, value);
        }

        Request.Builder newBuilder = request.newBuilder();
        newBuilder.headers(hBuilder.build());


        // 重复请求处理  start
        Request theRequest = newBuilder.build();
        // Identical requests give the same key, which is what the repeat check compares.
        String requestKey = MD5Util.getUpperMD5Str(theRequest.toString());

        try {
            // Compared by exact path without the query string, so only paths written exactly as in
            // passUrl skip the check.
            String path = theRequest.url().url().getPath();
            List<String> stringList = Arrays.asList(passUrl);
            boolean isPass = stringList.contains(path);
            if (RestApi.requestIdsMap.get(requestKey) != null && !isPass) {
                // 重复请求: Protocol.get rejects the custom name with an IOException whose text carries
                // it, so the repeat call fails with that text and is never sent.
                LogUtils.e("REPEAT-REQUEST", "重复请求:" + requestKey + " --重复请求--  " + Thread.currentThread().getName());
                return new Response.Builder().protocol(Protocol.get(CUSTOM_REPEAT_REQ_PROTOCOL))
                        .request(theRequest).build();
            } else {
                // Stores the time of registration; the entry stays until ResponseInterceptor
                // removes it.
                RestApi.requestIdsMap.put(requestKey, System.currentTimeMillis());
                LogUtils.e("REPEAT-REQUEST", "注册请求:" + requestKey + " ----  " + Thread.currentThread().getName());
            }
        } catch (RuntimeException e) {
        }
        // 重复请求处理 end


        return chain.proceed(newBuilder.build());
    }

    /**
     * Reads the whole body into memory as UTF-8.
     */
    private String getParamContent(RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }


}
