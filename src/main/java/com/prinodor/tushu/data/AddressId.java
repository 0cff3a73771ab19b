package com.prinodor.tushu.data;

/**
 * Reply of addAddress: the id of the address just added.
 */
public class AddressId extends BaseBean {

    private int id;

    public int getId() {
        return id;
    }
}
