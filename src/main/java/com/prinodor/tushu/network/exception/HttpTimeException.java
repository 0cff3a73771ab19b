/*
 * Unchecked exception whose message is given directly or derived from a status code. The code is
 * mapped to one of the text constants in HttpConstants, and any code without a matching case gets
 * a generic fallback text.
 */
package com.prinodor.tushu.network.exception;

import com.prinodor.tushu.network.HttpConstants;

/**
 * <p> 描述：服务器返回数据错误异常类</p>
 */
public class HttpTimeException extends RuntimeException {

    public HttpTimeException(String msg) {
        super(msg);
    }

    /**
     * Delegates to the String constructor, so getMessage returns the mapped text rather than the
     * number.
     */
    public HttpTimeException(int resultCode) {
        this(getApiExceptionMessage(resultCode));
    }

    /** 由于服务器传递过来的错误信息直接给用户看的话，用户未必能够理解，
     * 需要根据错误码对错误信息进行一个转换，在显示给用户
     */
    private static String getApiExceptionMessage(int code) {
        // Seeds an empty text, but every path through the switch overwrites it, so the result is
        // never empty unless a constant is.
        String message = "";
        switch (code) {
            case HttpConstants.CODE_BADREQUEST:
                message = HttpConstants.MSG_BADREQUEST;
                break;
            case HttpConstants.CODE_UNAUTHORIZED:
                message = HttpConstants.MSG_UNAUTHORIZED;
                break;
            case HttpConstants.CODE_FORBIDDEN:
                message = HttpConstants.MSG_FORBIDDEN;
                break;
            case HttpConstants.CODE_NOTFOUND:
                message = HttpConstants.MSG_NOTFOUND;
                break;
            case HttpConstants.CODE_CONFLICT:
                message = HttpConstants.MSG_CONFLICT;
                break;
            case HttpConstants.CODE_INTERNALSERVERERROR:
                message = HttpConstants.MSG_INTERNALSERVERERROR;
                break;
            case HttpConstants.CODE_NOTIMPLEMENTED:
                message = HttpConstants.MSG_NOTIMPLEMENTED;
                break;

            // Reached for any code not listed above, for example 200 or 502, which both give the
            // same fallback text.
            default:
                message = "other failed";

        }
        return message;
    }
}
