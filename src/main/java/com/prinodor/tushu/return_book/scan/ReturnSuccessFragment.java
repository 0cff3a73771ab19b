/*
 * Shows the return-success screen and offers two ways out. The back and borrow views simply close
 * the host activity. A tinted, clickable tail of the feedback text opens ReturnBookActivity on its
 * exception-feedback page, passing on the ids argument read in initData, and then closes this
 * activity.
 */
package com.prinodor.tushu.return_book.scan;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.return_book.ReturnBookActivity;

/***
 * 归还成功界面
 */

public class ReturnSuccessFragment extends BaseFragment {

    private TextView tv_feedback;
    private View iv_back;
    private View tv_borrow;
    /**
     * Car ids of the returned books as JSON array text, forwarded unchanged to the feedback page;
     * null when no arguments were set.
     */
    private String ids;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_return_succeed, null);
    }

    @Override
    protected void initFindViewById(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        tv_borrow = rootView.findViewById(R.id.tv_borrow);
        tv_feedback = rootView.findViewById(R.id.tv_feedback);
        iv_back.setOnClickListener(this);
        tv_borrow.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);

        //实现部分文字不同颜色
        String text = tv_feedback.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        // Only characters from index 15 to the end of the layout's feedback text become clickable
        // and tinted, so that text needs at least 15 characters.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                Intent intent = new Intent(getActivity(), ReturnBookActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_EXCEPTION_FEEDBACK);
                bundle.putString("ids", ids);//要归还的车辆id
                intent.putExtras(bundle);
                getActivity().startActivity(intent);

                // The feedback activity is started before this one is finished, so the flow
                // carries on in the new activity.
                ReturnSuccessFragment.this.onLeftBackward();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getActivity().getResources().getColor(R.color.main_color));
            }
        }, 15, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_feedback.setText(spannableString);
        // A transparent highlight hides the press flash LinkMovementMethod would draw over the
        // span, and the movement method is what delivers touches to the ClickableSpan.
        tv_feedback.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tv_feedback.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void refreshNewestData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void initData() {
        Bundle bundle = this.getArguments();
        if(bundle != null){
            this.ids = bundle.getString("ids","");
        }
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        final Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.iv_back:
            // tv_feedback also reaches this method but matches no case; its link works through the
            // span instead.
            case R.id.tv_borrow:
                onLeftBackward();
                break;
        }
    }
}
