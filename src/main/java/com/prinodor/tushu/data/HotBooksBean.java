/*
 * Reply carrying the hot books as a plain list of strings, alongside the status from BaseBean.
 */
package com.prinodor.tushu.data;

import java.util.List;

public class HotBooksBean extends BaseBean {

    private List<String> hots;

    public List<String> getHots() {
        return hots;
    }
}
