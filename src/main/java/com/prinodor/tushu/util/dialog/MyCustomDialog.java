/*
 * Plain Dialog that shows a view built by the caller as its whole content, using the MyDialog
 * style or a theme the caller passes in.
 */
package com.prinodor.tushu.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.prinodor.tushu.R;

public class MyCustomDialog extends Dialog {

    public MyCustomDialog(Context context, View resLayout) {
        super(context, R.style.MyDialog);
        setCustonDialog(context,resLayout);
    }

    public MyCustomDialog(Context context, View resLayout, int theme) {
        super(context, theme);
        setCustonDialog(context,resLayout);
    }

    private void setCustonDialog(Context context, View resLayout) {
        super.setContentView(resLayout);
    }
}
