/*
 * A DialogFragment base whose Builder holds width, gravity and whether touching outside cancels.
 * getArgumentBundle packs those values under fixed keys. onStart reads them back from the
 * fragment's arguments and applies them to the dialog window each time the dialog starts.
 * Subclasses supply the content view and key handling. The result and dismiss listeners are stored
 * here for subclasses to call, and the setters return the fragment so they can be chained after
 * build().
 */
package com.prinodor.tushu.util.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * @describe ：对话框基类。宽度、点击外部是否关闭、位置由 Builder 设置，经参数传给对话框。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private static final String WIDTH = "base_width";
    private static final String GRAVITY = "base_gravity";
    private static final String CANCELABLE_OUTSIDE = "base_cancelable_outside";

    protected DialogResultListener mDialogResultListener;
    protected DialogDismissListener mDialogDismissListener;

    /**
     * 子类的内容视图
     */
    protected abstract View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    /**
     * 对话框的按键监听，返回 true 表示已处理
     */
    public abstract boolean keyListener(DialogInterface dialog, int keyCode, KeyEvent event);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removing the title has to happen before content is set, which is why it is done while
        // the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return setView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and the window setup is
        // then skipped.
        if (dialog == null) {
            return;
        }
        // Without arguments the defaults are used: cancel on outside touch, wrapped width and
        // centered.
        Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
        dialog.setCanceledOnTouchOutside(bundle.getBoolean(CANCELABLE_OUTSIDE, true));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The subclass's return value decides whether the key, such as back, counts as
                // handled.
                return keyListener(dialog, keyCode, event);
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the content layout's own background
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Any value of 0 or less becomes WRAP_CONTENT. That includes -1, so MATCH_PARENT
            // passed through setWidth also ends up as WRAP_CONTENT. A pixel width such as
            // dip2px(330) is used as given.
            int width = bundle.getInt(WIDTH, 0);
            params.width = width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = bundle.getInt(GRAVITY, Gravity.CENTER);
            window.setAttributes(params);
        }
    }

    /**
     * Returns the fragment so the call can follow build() in a chain, as PointsStoreActivity does.
     */
    public BaseDialogFragment setDialogResultListener(DialogResultListener dialogResultListener) {
        this.mDialogResultListener = dialogResultListener;
        return this;
    }

    public BaseDialogFragment setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.mDialogDismissListener = dialogDismissListener;
        return this;
    }

    /**
     * 基类参数：宽度、位置、点击外部是否关闭
     */
    protected static Bundle getArgumentBundle(Builder builder) {
        // Returns a new Bundle holding the builder's three values under the keys onStart reads.
        // They reach onStart only once this bundle becomes the fragment's arguments.
        Bundle bundle = new Bundle();
        bundle.putInt(WIDTH, builder.mWidth);
        bundle.putInt(GRAVITY, builder.mGravity);
        bundle.putBoolean(CANCELABLE_OUTSIDE, builder.mIsCancelableOutside);
        return bundle;
    }

    /**
     * 对话框结果回调
     */
    public interface DialogResultListener {
        void result(Object result, BaseDialogFragment dialog);
    }

    /**
     * 对话框关闭回调
     */
    public interface DialogDismissListener {
        void dismiss(DialogFragment dialog);
    }

    /**
     * T is meant to be the concrete builder itself, so setters return that subclass type and
     * chaining keeps its own methods. The unchecked casts hold only when T is that builder's own
     * class.
     */
    public static abstract class Builder<T extends Builder, D extends BaseDialogFragment> {

        /**
         * 0 by default, which onStart turns into WRAP_CONTENT.
         */
        private int mWidth;
        private int mGravity = Gravity.CENTER;
        private boolean mIsCancelableOutside = true;

        @SuppressWarnings("unchecked")
        public T setWidth(int width) {
            this.mWidth = width;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setGravity(int gravity) {
            this.mGravity = gravity;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setCancelableOutside(boolean cancelableOutside) {
            this.mIsCancelableOutside = cancelableOutside;
            return (T) this;
        }

        public abstract D build();
    }
}
