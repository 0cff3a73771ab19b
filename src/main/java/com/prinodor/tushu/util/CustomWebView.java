/*
 * A WebView with only the two-argument constructor that XML inflation calls, so it can be declared
 * in layouts but not created in code from a Context alone.
 */
package com.prinodor.tushu.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 网页页面用的 WebView
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
