/*
 * Response wrapper with two values: uvmoney held as a String and uvid as an int. NewPayBean keeps
 * a uvmoney field as a float instead.
 */
package com.prinodor.tushu.data;

public class DepositCodeBean extends BaseBean {
    private String uvmoney;
    private int uvid;

    public String getUvmoney() {
        return uvmoney;
    }

    public void setUvmoney(String uvmoney) {
        this.uvmoney = uvmoney;
    }

    public int getUvid() {
        return uvid;
    }

    public void setUvid(int uvid) {
        this.uvid = uvid;
    }
}
