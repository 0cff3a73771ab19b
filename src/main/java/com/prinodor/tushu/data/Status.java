/*
 * A server reply's result code and message; callers here treat success 0 as succeeded.
 */
package com.prinodor.tushu.data;

public class Status {

    private int success;
    private String error_msg;

    public int getSuccess() {
        return success;
    }

    public String getError_msg() {
        return error_msg;
    }
}
