/*
 * Bottom dialog listing two share channels and a cancel button. newInstance stores only the base
 * arguments, and setView inflates the layout and routes all three views to onClick. The two
 * channels report a code to the base class's result listener and leave the dialog open. Cancel
 * closes the dialog directly without notifying any listener.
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
 * @describe：分享渠道
 */
public class BottomShareDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView dialog_bottom_share_wechat, dialog_bottom_share_circle, dialog_bottom_share_cancel;

    public BottomShareDialog() {
    }

    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_share, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        dialog_bottom_share_wechat = view.findViewById(R.id.dialog_bottom_share_wechat);
        dialog_bottom_share_circle = view.findViewById(R.id.dialog_bottom_share_circle);
        dialog_bottom_share_cancel = view.findViewById(R.id.dialog_bottom_share_cancel);

        // All three views share this class's onClick, which tells them apart by view id.
        dialog_bottom_share_wechat.setOnClickListener(this);
        dialog_bottom_share_circle.setOnClickListener(this);
        dialog_bottom_share_cancel.setOnClickListener(this);
    }


    public static BottomShareDialog newInstance(Builder builder) {
        BottomShareDialog dialog = new BottomShareDialog();
        dialog.setArguments(getArgumentBundle(builder));
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // The wechat view reports 1 and the circle view reports 2; with no result listener, these
        // taps do nothing. Cancel always dismisses.
        switch (view.getId()) {
            case R.id.dialog_bottom_share_wechat:
                if (mDialogResultListener != null) {
                    mDialogResultListener.result(1, this);
                }
                break;
            case R.id.dialog_bottom_share_circle:
                if (mDialogResultListener != null) {
                    mDialogResultListener.result(2, this);
                }
                break;
            case R.id.dialog_bottom_share_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean keyListener(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false reports the key as not consumed by this dialog.
        return false;
    }

    /**
     * Adds no options of its own; build passes only the base settings to newInstance.
     */
    public static class Builder extends BaseDialogFragment.Builder<Builder, BottomShareDialog> {

        @Override
        public BottomShareDialog build() {
            return BottomShareDialog.newInstance(this);
        }
    }

}
