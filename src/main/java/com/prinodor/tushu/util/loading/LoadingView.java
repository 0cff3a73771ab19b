/*
 * A themed Dialog that shows the loading_view layout. Taps outside it do not dismiss it; other
 * dismissal is left to Dialog's defaults.
 */
package com.prinodor.tushu.util.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.prinodor.tushu.R;

/**
 * 网络请求时的加载框
 */
public class LoadingView extends Dialog {

    public LoadingView(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_view);
        setCanceledOnTouchOutside(false);
    }
}
