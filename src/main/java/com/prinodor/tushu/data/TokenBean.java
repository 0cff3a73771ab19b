package com.prinodor.tushu.data;

/**
 * Upload token for the picture store.
 */
public class TokenBean extends BaseBean {

    private String token;

    public String getToken() {
        return token;
    }
}
