/*
 * Version-update prompt showing a description with cancel and confirm buttons. newInstance packs
 * the Builder's values into the arguments, and initData shows the "message" text and wires both
 * buttons. Cancel dismisses the dialog. Confirm switches the dialog into a downloading state: the
 * description becomes a downloading message, the progress view appears and the button row
 * disappears.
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
 * @describe ：版本更新对话框
 */
public class UpdateVersionDialog extends BaseDialogFragment {


    private TextView dialog_update_version_desc, dialog_update_version_cancel, dialog_update_version_confirm;
    /**
     * These two views swap visibility when confirm is tapped.
     */
    private View dialog_update_version_progress_w, dialog_update_version_bottom;

    public UpdateVersionDialog() {
    }

    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update_version, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        dialog_update_version_desc = view.findViewById(R.id.dialog_update_version_desc);
        dialog_update_version_cancel = view.findViewById(R.id.dialog_update_version_cancel);
        dialog_update_version_confirm = view.findViewById(R.id.dialog_update_version_confirm);
        dialog_update_version_progress_w = view.findViewById(R.id.dialog_update_version_progress_w);
        dialog_update_version_bottom = view.findViewById(R.id.dialog_update_version_bottom);

        // Without arguments, no text is shown and neither button is wired.
        if (getArguments() != null) {
            initData();
        }
    }

    private void initData() {

        // The text comes from the Builder's setContentTitle, stored under "message".
        dialog_update_version_desc.setText(getArguments().getString("message"));
        dialog_update_version_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog_update_version_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog_update_version_desc.setText("正在下载更新...");
                dialog_update_version_progress_w.setVisibility(View.VISIBLE);
                // Hiding the bottom row removes both buttons, so neither cancel nor confirm can be
                // tapped again in this state.
                dialog_update_version_bottom.setVisibility(View.GONE);
            }
        });
    }

    public static UpdateVersionDialog newInstance(Builder builder) {
        UpdateVersionDialog dialog = new UpdateVersionDialog();
        Bundle bundle = getArgumentBundle(builder);
        bundle.putString("title", builder.mTitle);
        bundle.putString("message", builder.message);
        bundle.putString("hint", builder.mHint);
        bundle.putBoolean("input", builder.mIsInput);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public boolean keyListener(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false reports the key as not consumed by this dialog.
        return false;
    }

    public static class Builder extends BaseDialogFragment.Builder<Builder, UpdateVersionDialog> {

        private String message, mHint, mTitle;//内容、输入框提示语、标题
        private boolean mIsInput;//是否显示输入框


        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * 设置输入框
         */
        public Builder setInput(boolean mIsInput) {
            this.mIsInput = mIsInput;
            return this;
        }

        public Builder setHint(String hint) {
            this.mHint = hint;
            return this;
        }

        /**
         * Despite its name, this sets the description text stored under "message", not the title.
         */
        public Builder setContentTitle(String content) {
            this.message = content;
            return this;
        }


        @Override
        public UpdateVersionDialog build() {
            return UpdateVersionDialog.newInstance(this);
        }
    }

}
