/*
 * Login response holding subinfo, a hasphone flag and a UserInfo under user, each with a plain
 * getter and setter.
 */
package com.prinodor.tushu.data;

public class LoginBean extends BaseBean {

    private Subinfo subinfo;
    private boolean hasphone;
    private UserInfo user;

    public Subinfo getSubinfo() {
        return subinfo;
    }

    public void setSubinfo(Subinfo subinfo) {
        this.subinfo = subinfo;
    }

    /**
     * Overrides the BaseBean pair but only reads and writes the inherited status field, with no
     * extra logic.
     */
    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isHasphone() {
        return hasphone;
    }

    public void setHasphone(boolean hasphone) {
        this.hasphone = hasphone;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
