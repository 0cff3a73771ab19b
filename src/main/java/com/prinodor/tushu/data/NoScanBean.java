/*
 * Response wrapper combining an int addressChange, one AddressInfo.Bean as expressaddr, a tip
 * string and a list of BookInfo.BookInfoBean, each with a plain getter and setter. Because
 * expressaddr reuses the parcelable address record, it can be put into an Intent as-is.
 */
package com.prinodor.tushu.data;

import java.util.List;

public class NoScanBean extends BaseBean {

    private int addressChange;
    /**
     * expressaddr stays null when the response omits it, so check before reading its fields.
     */
    private AddressInfo.Bean expressaddr;
    private String tip;
    private List<BookInfo.BookInfoBean> bs;

    public int getAddressChange() {
        return addressChange;
    }

    public void setAddressChange(int addressChange) {
        this.addressChange = addressChange;
    }

    public AddressInfo.Bean getExpressaddr() {
        return expressaddr;
    }

    public void setExpressaddr(AddressInfo.Bean expressaddr) {
        this.expressaddr = expressaddr;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public List<BookInfo.BookInfoBean> getBs() {
        return bs;
    }

    public void setBs(List<BookInfo.BookInfoBean> bs) {
        this.bs = bs;
    }
}
