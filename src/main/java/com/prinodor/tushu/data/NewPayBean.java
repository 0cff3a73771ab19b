/*
 * Payment response holding four float amounts and an int uvid, each exposed through a plain getter
 * and setter.
 */
package com.prinodor.tushu.data;

public class NewPayBean extends BaseBean {


    /**
     * allm : 19.96
     * m : 0.0
     * uvid : 81
     * uvmoney : 19.96
     * um : 19.96
     */

    private float allm;
    private float m;
    private int uvid;
    /**
     * This uvmoney is a float, while DepositCodeBean keeps a String field of the same name. A
     * value such as 19.96 is stored as the nearest float, so format it before showing or comparing
     * it.
     */
    private float uvmoney;
    private float um;

    public float getAllm() {
        return allm;
    }

    public void setAllm(float allm) {
        this.allm = allm;
    }

    public float getM() {
        return m;
    }

    public void setM(float m) {
        this.m = m;
    }

    public float getUm() {
        return um;
    }

    public void setUm(float um) {
        this.um = um;
    }

    public int getUvid() {
        return uvid;
    }

    public void setUvid(int uvid) {
        this.uvid = uvid;
    }

    public float getUvmoney() {
        return uvmoney;
    }

    public void setUvmoney(float uvmoney) {
        this.uvmoney = uvmoney;
    }
}
