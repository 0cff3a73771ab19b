/*
 * Holds one tracking entry made of a station text and a time text, both kept as Strings. parseInfo
 * builds an entry from a JSON object. Implementing Serializable lets instances pass through Java
 * object serialization.
 */
package com.prinodor.tushu.data;

import java.io.Serializable;

import org.json.JSONObject;

public class ExpressInfo implements Serializable {
    private String aceptStation;
    private String acceptTime;

    public ExpressInfo(){}
    public ExpressInfo(String aceptStation, String acceptTime) {
        this.aceptStation = aceptStation;
        this.acceptTime = acceptTime;
    }

    public String getAceptStation() {
        return aceptStation;
    }

    public void setAceptStation(String aceptStation) {
        this.aceptStation = aceptStation;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    @Override
    public String toString() {
        return "ExpressInfo{" +
                "aceptStation='" + aceptStation + '\'' +
                ", acceptTime='" + acceptTime + '\'' +
                '}';
    }

    /**
     * Maps the JSON key remark to aceptStation and datetime to acceptTime. optString returns a
     * default string instead of throwing when a key is absent, so a partial object still yields an
     * instance. obj itself must not be null, or the first optString call throws.
     */
    public static ExpressInfo parseInfo(JSONObject obj){
        ExpressInfo expressInfo = new ExpressInfo();
        expressInfo.setAceptStation(obj.optString("remark"));
        expressInfo.setAcceptTime(obj.optString("datetime"));
        return expressInfo;
    }
}
