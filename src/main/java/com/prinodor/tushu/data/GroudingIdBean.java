package com.prinodor.tushu.data;

/**
 * Reply of addBookTocart: id is 0 when the book is already in the cart.
 */
public class GroudingIdBean extends BaseBean {

    private int id;

    public int getId() {
        return id;
    }
}
