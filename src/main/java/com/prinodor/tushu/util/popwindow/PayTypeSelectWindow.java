/*
 * Offers two payment choices in a full-width popup and reports the tapped one through
 * onPayTypeCListener. mTvWeixin sends 1 and mTvZhifubao sends 0. A release above the top of
 * rlFreeMail dismisses the window, but making a choice does not, so any dismiss after a selection
 * must come from outside this class.
 */
package com.prinodor.tushu.util.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinodor.tushu.R;

/**
 * 自定义PopupWindow
 */
public class PayTypeSelectWindow extends PopupWindow {

    private View mLayout; // 解析布局
    private TextView mTvWeixin;
    private TextView mTvZhifubao;
    private onPayTypeCListener mListener;
    public PayTypeSelectWindow(Context context){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = inflater.inflate(R.layout.layout_select_pay_type, null);
        mTvWeixin = mLayout.findViewById(R.id.tvWeixin);
        mTvZhifubao = mLayout.findViewById(R.id.tvZhifubao);
        // 设置弹出窗体的View
        this.setContentView(mLayout);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_share_window);
        mLayout.setAnimation(animation);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mLayout添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The boundary is read again on every touch. Returning true consumes all touches
                // on mLayout, whether or not they dismiss the window.
                int height = mLayout.findViewById(R.id.rlFreeMail).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        mTvWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener is called without a null check. setSelectPayoutListener must therefore
                // run before either option can be tapped, or the tap throws NullPointerException.
                mListener.selectPayType(1);
            }
        });
        mTvZhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.selectPayType(0);
            }
        });
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void setSelectPayoutListener(onPayTypeCListener listener){
        mListener = listener;
    }

    public interface onPayTypeCListener{
        public void selectPayType(int type);
    }

}
