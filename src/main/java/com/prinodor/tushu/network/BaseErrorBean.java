package com.prinodor.tushu.network;

/**
 * Error body of a failed HTTP reply, read by FactoryException.
 */
public class BaseErrorBean {

    private int errorCode;
    private String errorDesc;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
