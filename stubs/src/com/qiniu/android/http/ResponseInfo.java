package com.qiniu.android.http;

/**
 * Stand-in for Qiniu's ResponseInfo (Qiniu's cloud must not be contacted; uploads go to the
 * replacement server): the outcome of an upload, its HTTP status (-1 when no answer came) and the
 * error text of a failure.
 */
public class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200;
    }
}
