/*
 * WebView that decides, touch by touch, whether its grandparent view may take over the gesture. It
 * claims the gesture on press. It gives it back on a downward drag while scrolled to the top, or
 * on a rightward drag of more than 50 pixels. The top test relies on scrollY, which
 * onScrollChanged keeps current.
 */
package com.prinodor.tushu.util.old_code;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ItemWebView extends WebView {
    /**
     * Current vertical scroll offset from onScrollChanged; 0 means the page is at its top.
     */
    private int scrollY;

    public ItemWebView(Context context) {
        super(context);
    }

    public ItemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemWebView(Context context, AttributeSet attrs, int defStyle) {
        // 第一个参数是上下文。
        //第二个参数是属性集。
        //第三个参数用来指定基础风格的属性。
        super(context, attrs, defStyle);
    }

    // 保存上一次触摸的Y轴
    private float oldX;
    public float oldY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every case reaches getParent().getParent(), so the view must sit at least two levels
        // deep.
        switch (ev.getAction()) {
            //当前动作为按下
            case MotionEvent.ACTION_DOWN:
//外部控件交给Html处理
//getParent()是父控件，调用getParent()一次就是通知上一层的父控件
// 通知全部的父控件，按照我的指令处理
                this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                oldY = ev.getY();
                oldX = ev.getX();
                break;

            //停止滑动
            case MotionEvent.ACTION_UP:
                this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                break;

            // 触点移动
            case MotionEvent.ACTION_MOVE:
                // Positive y means the finger moved down since the press; at scrollY 0 a downward
                // drag hands the gesture to the grandparent.
                float y = ev.getY()-oldY;
                // x is absolute and compared with oldX below. Moving from 30 to 81 exceeds 50 and
                // releases the gesture; leftward moves never do.
                float x = ev.getX();
                if (y > 0 && scrollY ==  0) {
                    this.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }
//处理水平滑动冲突
                if(x-oldX > 50){
                    this.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }

                break;
        }

        // The WebView still handles every event, so its own scrolling works whichever way
        // interception was set.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Stored before super so the next ACTION_MOVE sees the latest offset.
        this.scrollY = t;
        super.onScrollChanged(l, t, oldl, oldt);

    }
}
