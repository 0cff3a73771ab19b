package com.prinodor.tushu.data;

/**
 * Base of the reply beans: {"status":{"success":0,"error_msg":""}}; success 0 means OK.
 */
public class BaseBean {

    protected Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
