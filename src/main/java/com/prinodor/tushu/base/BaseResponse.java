package com.prinodor.tushu.base;

/**
 * Reply of every backend call but getExpress: {"body": T}.
 */
public class BaseResponse<T> {

    private T body;

    public T getBody() {
        return body;
    }
}
