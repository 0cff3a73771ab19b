package com.prinodor.tushu.data;

/**
 * The share picture of the user.
 */
public class UserIcon extends BaseBean {

    private String pic;

    public String getPic() {
        return pic;
    }
}
