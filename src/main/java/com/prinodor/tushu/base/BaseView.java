/*
 * View contract through which a view receives its presenter of type T.
 */
package com.prinodor.tushu.base;

/**
 * V层
 */

public interface BaseView<T> {

    void setPresenter(T presenter);
}
