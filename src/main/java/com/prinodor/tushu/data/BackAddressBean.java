/*
 * Response wrapper holding a list of AddressInfo.Bean under backAddresses, reusing the same
 * parcelable address record as AddressInfo.
 */
package com.prinodor.tushu.data;

import java.util.List;

public class BackAddressBean extends BaseBean {

    private List<AddressInfo.Bean> backAddresses;

    public List<AddressInfo.Bean> getBackAddresses() {
        return backAddresses;
    }

    public void setBackAddresses(List<AddressInfo.Bean> backAddresses) {
        this.backAddresses = backAddresses;
    }
}
