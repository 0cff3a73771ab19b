/*
 * Bottom dialog that offers two picture sources, camera and photo, and reports the choice through
 * the base class's result listener. newInstance stores only the base arguments. setView inflates
 * the layout and wires both options to onClick, which turns the tapped view's id into a code. The
 * dialog never dismisses itself after a choice; the listener receives this dialog and can close
 * it.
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
 * @describe： 选择图片来源
 */
public class BottomPictureDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView dialog_bottom_picture_camare, dialog_bottom_picture_photo;

    public BottomPictureDialog() {
    }

    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_picture, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        dialog_bottom_picture_camare = view.findViewById(R.id.dialog_bottom_picture_camera);
        dialog_bottom_picture_photo = view.findViewById(R.id.dialog_bottom_picture_photo);

        // Both options share this class's onClick, which tells them apart by view id.
        dialog_bottom_picture_camare.setOnClickListener(this);
        dialog_bottom_picture_photo.setOnClickListener(this);
    }


    public static BottomPictureDialog newInstance(Builder builder) {
        BottomPictureDialog dialog = new BottomPictureDialog();
        dialog.setArguments(getArgumentBundle(builder));
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Camera reports 1 and photo reports 2. With no result listener set, a tap does nothing.
        switch (view.getId()) {//camera、photo
            case R.id.dialog_bottom_picture_camera:
                if (mDialogResultListener != null) {
                    mDialogResultListener.result(1, this);
                }
                break;
            case R.id.dialog_bottom_picture_photo:
                if (mDialogResultListener != null) {
                    mDialogResultListener.result(2, this);
                }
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
    public static class Builder extends BaseDialogFragment.Builder<Builder, BottomPictureDialog> {

        @Override
        public BottomPictureDialog build() {
            return BottomPictureDialog.newInstance(this);
        }
    }

}
