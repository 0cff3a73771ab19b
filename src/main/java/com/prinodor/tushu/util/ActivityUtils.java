/*
 * Adds a fragment to a container view id in a single transaction. commit is asynchronous and
 * throws if it is called after the host activity's state has been saved.
 */
package com.prinodor.tushu.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 把 Fragment 放进 Activity 的容器
 */
public class ActivityUtils {

    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }
}
