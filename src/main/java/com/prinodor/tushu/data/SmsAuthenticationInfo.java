package com.prinodor.tushu.data;

public class SmsAuthenticationInfo extends BaseBean {
    /**
     * The code sent by SMS; the client compares what the user types with it.
     */
    private String smsAuthenticaitonCode;
    /**
     * Uid of the account that owns the phone number, 0 when none does.
     */
    private int uid;

    public String getSmsAuthenticaitonCode() {
        return smsAuthenticaitonCode;
    }

    public int getUid() {
        return uid;
    }
}
