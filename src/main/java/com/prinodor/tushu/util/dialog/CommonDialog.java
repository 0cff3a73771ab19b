/*
 * General-purpose dialog with an optional title, either a message or a text input, an image, and
 * one or two buttons. The Builder collects the options, newInstance writes each one into the
 * argument Bundle under a fixed key, and initData reads them back to set texts, visibility and
 * click handlers. Confirm hands the result listener either an empty string or the trimmed input,
 * together with this dialog. Cancel goes to the dismiss listener when one is set and otherwise
 * closes the dialog.
 */
package com.prinodor.tushu.util.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prinodor.tushu.R;

/**
 * @describe：通用对话框
 */
public class CommonDialog extends BaseDialogFragment {

    private TextView title_tv, message_tv, cancel_tv, enter_tv;

    private ImageView dialog_common_image;
    private EditText dialog_common_input;

    private String message, hint, title;
    /**
     * Starts from the "input" argument but is overwritten in initData by whether a hint was given.
     * The confirm handler reads it.
     */
    private boolean isInput;

    public CommonDialog() {
    }

    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        title_tv = view.findViewById(R.id.dialog_common_title);
        message_tv = view.findViewById(R.id.dialog_common_message);
        cancel_tv = view.findViewById(R.id.dialog_common_cancel);
        enter_tv = view.findViewById(R.id.dialog_common_enter);
        dialog_common_image = view.findViewById(R.id.dialog_common_image);
        dialog_common_input = view.findViewById(R.id.dialog_common_input);

        if (getArguments() != null) {
            initData();
        }
    }

    private void initData() {

        title = getArguments().getString("title");
        message = getArguments().getString("message");
        hint = getArguments().getString("hint");
        isInput = getArguments().getBoolean("input");

        // When true, the cancel button is hidden and only confirm remains.
        boolean mSingleButton = getArguments().getBoolean("single_button");
        // newInstance always writes this key; the value is 0 when setContentImage was never
        // called.
        int image_resource = getArguments().getInt("image_resource");
        //确认、取消
        String confirm_txt = getArguments().getString("confirm_txt");
        String cancel_txt = getArguments().getString("cancel_txt");
        // The title view is hidden when the title is null or empty.
        title_tv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        title_tv.setText(title);
        message_tv.setText(message);
        // Each button keeps its label from the layout unless a non-empty replacement was supplied.
        if (!TextUtils.isEmpty(confirm_txt)) {
            enter_tv.setText(confirm_txt);
        }
        if (!TextUtils.isEmpty(cancel_txt)) {
            cancel_tv.setText(cancel_txt);
        }
        dialog_common_image.setImageResource(image_resource);
        cancel_tv.setVisibility(mSingleButton ? View.GONE : View.VISIBLE);

        // The input box appears only when a hint is given, and that decision overrides the "input"
        // flag. For example, hint "Name" shows the input and sets isInput to true. setInput(true)
        // with no hint still shows the message.
        if (!TextUtils.isEmpty(hint)) {
            message_tv.setVisibility(View.GONE);
            dialog_common_input.setVisibility(View.VISIBLE);
            isInput = true;
        } else {
            message_tv.setVisibility(View.VISIBLE);
            dialog_common_input.setVisibility(View.GONE);
            isInput = false;
        }

        // A dismiss listener, when set, takes over closing the dialog; it receives this dialog.
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogDismissListener != null) {
                    mDialogDismissListener.dismiss(CommonDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // Confirm never dismisses by itself, and it does nothing when no result listener is set.
        enter_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogResultListener != null) {
                    if (!isInput) {
                        // Without an input box the listener gets an empty string, not the message.
                        mDialogResultListener.result("", CommonDialog.this);
                    } else {
                        mDialogResultListener.result(dialog_common_input.getText().toString().trim(), CommonDialog.this);
                    }
                }
            }
        });
    }


    public static CommonDialog newInstance(Builder builder) {
        CommonDialog dialog = new CommonDialog();
        Bundle bundle = getArgumentBundle(builder);
        bundle.putString("title", builder.mTitle);
        bundle.putString("message", builder.message);
        bundle.putString("hint", builder.mHint);
        bundle.putString("confirm_txt", builder.mConfirmText);
        bundle.putString("cancel_txt", builder.mCancelText);
        bundle.putInt("image_resource", builder.resource);
        bundle.putBoolean("input", builder.mIsInput);
        bundle.putBoolean("single_button", builder.mSingleButton);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public boolean keyListener(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Collects the dialog's options; newInstance copies every field into the arguments, including
     * unset ones as null, false or 0.
     */
    public static class Builder extends BaseDialogFragment.Builder<Builder, CommonDialog> {

        private String mConfirmText, mCancelText;//确认按钮、取消按钮
        private String message, mHint, mTitle;//内容、输入框提示语、标题
        private boolean mSingleButton;//单个按钮
        private boolean mIsInput;//是否显示输入框
        private int resource;//图片资源


        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setConfirm(String confirm) {
            this.mConfirmText = confirm;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.mCancelText = cancel;
            return this;
        }

        public Builder setSingleButton(boolean mSingleButton) {
            this.mSingleButton = mSingleButton;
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

        public Builder setContent(String content) {
            this.message = content;
            return this;
        }

        public Builder setContentImage(int resource) {
            this.resource = resource;
            return this;
        }

        @Override
        public CommonDialog build() {
            return CommonDialog.newInstance(this);
        }
    }

}
