/*
 * Turns any throwable from a request into an ApiError that wraps it. Only an HTTP error response
 * is inspected further: its error body is parsed as JSON into a BaseErrorBean whose code and
 * description are copied onto the ApiError. Every other throwable type, and any failure while
 * parsing, yields the bare wrapper with code 0 and a null message.
 */
package com.prinodor.tushu.network.factory;

import android.net.ParseException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prinodor.tushu.network.BaseErrorBean;
import com.prinodor.tushu.network.exception.ApiError;
import com.prinodor.tushu.network.exception.HttpTimeException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public class FactoryException {
    public static ApiError analysisException(Throwable throwable) {
        // Created first, so every return below hands back this same object, wrapping the original
        // throwable as its cause.
        ApiError ex = new ApiError(throwable);
        // 如果是HTTP错误异常
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            // 判断自定义服务器数据错误
            if (httpException.response() != null && httpException.response().errorBody() != null) {
                try {
                    // Reads the whole error body into a String; the body can only be consumed
                    // once, so later readers of this response see it empty.
                    String json = httpException.response().errorBody().string();
                    Gson gson = new Gson();
                    BaseErrorBean errorBean = gson.fromJson(json, BaseErrorBean.class);
                    // Gson returns null for an empty body, in which case nothing is copied.
                    if (errorBean != null) {
                        ex.setCode(errorBean.getErrorCode());
                        ex.setMessage(errorBean.getErrorDesc());
                    }
                } catch (JsonSyntaxException | IOException jsonException) {
                    return ex;
                }
            }
        } else if (throwable instanceof HttpTimeException) {
            return ex;
        } else if (throwable instanceof ConnectException) {
            return ex;
        } else if (throwable instanceof SocketTimeoutException) {
            return ex;
        } else if (throwable instanceof JSONException) {
            return ex;
        } else if (throwable instanceof ParseException) {
            return ex;
        } else if (throwable instanceof JsonSyntaxException) {
            return ex;
        } else if (throwable instanceof UnknownHostException) {
            return ex;
        } else {
            return ex;
        }
        return ex;
    }
}
