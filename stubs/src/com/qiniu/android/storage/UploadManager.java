package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for Qiniu's UploadManager (Qiniu's cloud cannot be reached from here and must not be
 * contacted): uploads the bytes under the key to the replacement server named by the system property
 * tushu.server, as POST {server}/qiniu/upload?key=KEY with the header "Authorization: UpToken TOKEN"
 * and the bytes as body, then calls the handler on the main thread with the server's answer.
 */
public class UploadManager {

    private static final OkHttpClient client = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * options: the caller passes none (null).
     */
    public void put(byte[] data, final String key, String token, final UpCompletionHandler complete, Object options) {
        Request request;
        try {
            request = new Request.Builder()
                    .url(System.getProperty("tushu.server") + "/qiniu/upload?key=" + URLEncoder.encode(key, "UTF-8"))
                    .header("Authorization", "UpToken " + token)
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), data))
                    .build();
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            finish(complete, key, null);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(complete, key, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                int code = response.code();
                response.close();
                if (code != 200) {
                    finish(complete, key, null);
                    return;
                }
                try {
                    finish(complete, key, new JSONObject(body));
                } catch (JSONException e) {
                    finish(complete, key, null);
                }
            }
        });
    }

    private void finish(final UpCompletionHandler complete, final String key, final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                complete.complete(key, new ResponseInfo(), response);
            }
        });
    }
}
