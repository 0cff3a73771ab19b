/*
 * Bottom dialog with four order actions, labelled scan, returned, return and pick, inside a
 * clickable container view. Every click goes to onClick. Each action reports a code from 1 to 4 to
 * the result listener, and a tap on the container goes to the dismiss listener. The dialog closes
 * itself on neither path, so the listeners, which receive this dialog, decide when it closes.
 */
package com.prinodor.tushu.util.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prinodor.tushu.R;

/**
 * @describe ：我的订单列表底部显示弹框
 */
public class OrderListBottomDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView dialog_order_list_bottom_scan, dialog_order_list_bottom_returned, dialog_order_list_bottom_return, dialog_order_list_bottom_pick;
    /**
     * The outer container; it is clickable so that a tap on it can close the dialog through the
     * dismiss listener.
     */
    private View dialog_order_list_bottom;

    public OrderListBottomDialog() {
    }

    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_order_list_bottom, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        dialog_order_list_bottom = view.findViewById(R.id.dialog_order_list_bottom);
        dialog_order_list_bottom_scan = view.findViewById(R.id.dialog_order_list_bottom_scan);
        dialog_order_list_bottom_returned = view.findViewById(R.id.dialog_order_list_bottom_returned);
        dialog_order_list_bottom_return = view.findViewById(R.id.dialog_order_list_bottom_return);
        dialog_order_list_bottom_pick = view.findViewById(R.id.dialog_order_list_bottom_pick);

        dialog_order_list_bottom_scan.setOnClickListener(this);
        dialog_order_list_bottom_returned.setOnClickListener(this);
        dialog_order_list_bottom_return.setOnClickListener(this);
        dialog_order_list_bottom_pick.setOnClickListener(this);
        // The container is registered too, so a tap on it that misses the four options reaches
        // onClick with the container's id.
        dialog_order_list_bottom.setOnClickListener(this);
    }


    public static OrderListBottomDialog newInstance(Builder builder) {
        OrderListBottomDialog dialog = new OrderListBottomDialog();
        dialog.setArguments(getArgumentBundle(builder));
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Scan reports 1, returned 2, return 3 and pick 4. With no result listener, these taps do
        // nothing.
        switch (view.getId()) {//1,扫描2,已归还3,归还4提取
            case R.id.dialog_order_list_bottom_scan:
                if (mDialogResultListener != null) {
                    mDialogResultListener.result(1, this);
                }
                break;
            case R.id.dialog_order_list_bottom_returned:
                if (mDialogResultListener != null) {
                    mDialogResultListener.result(2, this);
                }
                break;
            case R.id.dialog_order_list_bottom_return:
                if (mDialogResultListener != null) {
                    mDialogResultListener.result(3, this);
                }
                break;
            case R.id.dialog_order_list_bottom_pick:
                if (mDialogResultListener != null) {
                    mDialogResultListener.result(4, this);
                }
                break;
            // With no dismiss listener set, a tap on the container leaves the dialog open.
            case R.id.dialog_order_list_bottom:
                if (mDialogDismissListener != null) {
                    mDialogDismissListener.dismiss(this);
                }
            default:
                break;
        }
    }

    @Override
    public boolean keyListener(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Adds nothing beyond the base class's dismiss handling.
        super.onDismiss(dialog);
    }

    /**
     * Adds no options of its own; build passes only the base settings to newInstance.
     */
    public static class Builder extends BaseDialogFragment.Builder<Builder, OrderListBottomDialog> {

        @Override
        public OrderListBottomDialog build() {
            return OrderListBottomDialog.newInstance(this);
        }
    }

}
