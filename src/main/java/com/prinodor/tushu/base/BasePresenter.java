/*
 * Presenter contract with two no-argument hooks, subscribe and unSubscribe.
 */
package com.prinodor.tushu.base;

/**
 * P层
 */

public interface BasePresenter<T> {

    void subscribe();

    void unSubscribe();

}
