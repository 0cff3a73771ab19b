/*
 * Plain holder for an invalide flag and a version string. Unlike most beans in this package, it
 * does not extend BaseBean.
 */
package com.prinodor.tushu.data;

public class Header {
    private boolean invalide;
    private String version;

    public boolean isInvalide() {
        return invalide;
    }

    public void setInvalide(boolean invalide) {
        this.invalide = invalide;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
