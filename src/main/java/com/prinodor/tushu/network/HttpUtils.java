/*
 * Helpers that build JSON request bodies for OkHttp, and a common header object filled from stored
 * user, device and location values plus the current time.
 */
package com.prinodor.tushu.network;

import android.content.Context;

import com.prinodor.tushu.util.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * 拼接返回json格式
     *
     * @param params
     * @param <T>
     * @return
     */
    public static <T> RequestBody getRequestBody(Map<String, T> params) {
        // Each map entry becomes one JSON field; an entry that put rejects, such as a NaN or
        // infinite Double, is logged and left out while the remaining entries are still sent.
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, T> entry : params.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The media type carries no charset, so OkHttp encodes the string as UTF-8.
        return RequestBody.create(
                MediaType.parse("application/json")
                , jsonObject.toString());
    }

    public static <T> RequestBody getRequestBodyFromJson(String jsonString) {
        // The string is sent unchanged and never parsed, so malformed JSON is not caught here.
        return RequestBody.create(
                MediaType.parse("application/json")
                , jsonString);
    }


    /**
     * 公共请求头信息
     *
     * @param context
     * @return
     */
    public static JSONObject getBaseHeaderBean(Context context) throws JSONException {
        JSONObject registerJson = new JSONObject();
        String dateString = "yyyy-MM-dd HH:mm:ss";
        // Formats in the device's default time zone and locale, with HH giving a 24-hour clock.
        SimpleDateFormat df = new SimpleDateFormat(dateString);
        String nowTime = df.format(new Date(System.currentTimeMillis()));

        // The casts need user_uid stored as an Integer and the other three values as Strings; any
        // other stored type throws ClassCastException.
        int uid = (Integer) SPUtils.get(context, "user_uid", 0);
        String deviceId = (String) SPUtils.get(context, "device_id", "");
        String lat = (String) SPUtils.get(context, "lat", "");
        String lon = (String) SPUtils.get(context, "lon", "");

        registerJson.put("channel", "");
        registerJson.put("uid", uid);
        registerJson.put("device_id", deviceId);
        registerJson.put("os_type", "1");
        registerJson.put("lat", lat);
        registerJson.put("lon", lon);
        registerJson.put("login_time", nowTime);
        registerJson.put("version", "2.0");
        return registerJson;
    }


}
