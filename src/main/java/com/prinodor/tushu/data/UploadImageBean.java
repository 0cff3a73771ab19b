/*
 * Wraps a nested user object holding one icon string, read through getUser then getUs_ico.
 */
package com.prinodor.tushu.data;

public class UploadImageBean extends BaseBean {
    private Bean user;

    public Bean getUser() {
        return user;
    }

    public void setUser(Bean user) {
        this.user = user;
    }

    /**
     * An inner, non-static class, so new Bean needs an enclosing UploadImageBean instance.
     */
    public class Bean {
        String us_ico;

        public String getUs_ico() {
            return us_ico;
        }

        public void setUs_ico(String us_ico) {
            this.us_ico = us_ico;
        }
    }
}
