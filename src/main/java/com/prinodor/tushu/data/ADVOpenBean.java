package com.prinodor.tushu.data;

public class ADVOpenBean extends BaseBean {
    /**
     * Whether the ad is shown to this user; stored in SP as "isOpen".
     */
    private int isOpen;

    public int getIsOpen() {
        return isOpen;
    }
}
