/*
 * Exception that can carry a numeric code and a message, filled either by the three-argument
 * constructor or later through the setters; with the one-argument constructor the code stays 0 and
 * the message null.
 */
package com.prinodor.tushu.network.exception;

public class ApiError extends Exception {
    private int code;
    private String messege;

    public ApiError(Throwable throwable) {
        super(throwable);
    }

    public ApiError(Throwable throwable, int code, String message) {
        super(message, throwable);
        setCode(code);
        setMessage(message);
    }

    public int getCode() {
        return code;
    }

    public String getMessege() {
        return messege;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Sets only the field read by getMessege; the message passed to the Throwable superclass is
     * not changed.
     */
    public void setMessage(String messege) {
        this.messege = messege;
    }
}
