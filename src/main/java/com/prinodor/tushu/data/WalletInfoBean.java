package com.prinodor.tushu.data;

/**
 * The user's deposit. locktime is the text "null" when nothing is locked; uv is set only for a
 * monthly user.
 */
public class WalletInfoBean extends BaseBean {

    private String my_money;
    private double deposit;
    private int mstatus;
    private String locktime;
    private String small_money;
    private UvBean uv;

    public String getMy_money() {
        return my_money;
    }

    public double getDeposit() {
        return deposit;
    }

    public int getMstatus() {
        return mstatus;
    }

    public String getLocktime() {
        return locktime;
    }

    public String getSmall_money() {
        return small_money;
    }

    public UvBean getUv() {
        return uv;
    }

    /**
     * The monthly deposit; only its presence is read.
     */
    public static class UvBean {
    }
}
