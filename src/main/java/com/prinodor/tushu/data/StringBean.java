/*
 * Holds one text from a server reply, read through getMsg.
 */
package com.prinodor.tushu.data;

/**
 * A rule text.
 */
public class StringBean extends BaseBean {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
