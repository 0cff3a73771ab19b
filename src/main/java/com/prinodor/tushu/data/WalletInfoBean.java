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

    public void setMy_money(String my_money) {
        this.my_money = my_money;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public int getMstatus() {
        return mstatus;
    }

    public void setMstatus(int mstatus) {
        this.mstatus = mstatus;
    }

    public String getLocktime() {
        return locktime;
    }

    public void setLocktime(String locktime) {
        this.locktime = locktime;
    }

    public String getSmall_money() {
        return small_money;
    }

    public void setSmall_money(String small_money) {
        this.small_money = small_money;
    }

    public UvBean getUv() {
        return uv;
    }

    public void setUv(UvBean uv) {
        this.uv = uv;
    }

    /**
     * The monthly deposit; only its presence is read.
     */
    public static class UvBean {
    }
}
