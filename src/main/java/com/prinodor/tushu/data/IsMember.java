/*
 * Response wrapper exposing a single int isMember, with a plain getter and setter.
 */
package com.prinodor.tushu.data;

public class IsMember extends BaseBean {
    /**
     * isMember : 0
     */
    private int isMember;//用户状态，0正常未创建个人书架，1:创建个人书架

    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }
}
