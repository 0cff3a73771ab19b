/*
 * Stacks the two children vertically, each one the layout's full height, and shifts them up by one
 * height when OPEN, plus the live drag offset mOffset. onInterceptTouchEvent decides when a
 * vertical drag belongs to this layout rather than a child. onTouchEvent then turns the drag into
 * mOffset and re-lays out. On release it either flips mStatus and tells the listener, or snaps
 * back. mDownY is set by whichever of the two touch methods sees ACTION_DOWN and is read by both.
 */
package com.prinodor.tushu.util.old_code;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两页的布局：第一个子控件是正面，第二个是详情。正面滑到底后继续上拉进入详情（OPEN），
 * 详情在顶部时下拉回到正面（CLOSE）。拉动超过高度的五分之一才切换，否则退回。
 */
public class SlideDetailsLayout extends ViewGroup {

    public enum Status {
        /**
         * 显示详情
         */
        OPEN,
        /**
         * 显示正面
         */
        CLOSE
    }

    public interface OnSlideDetailsListener {
        void onStatusChanged(Status status);
    }

    private OnSlideDetailsListener mOnSlideDetailsListener;
    private Status mStatus = Status.CLOSE;
    /**
     * Drag distance in pixels on top of the resting position. It is negative while pulling the
     * front up, positive while pulling the details down, and reset to 0 on release.
     */
    private int mOffset;
    private float mDownY;
    /**
     * Movement in pixels a drag must exceed before it is taken from the children.
     */
    private int mTouchSlop;

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        this.mOnSlideDetailsListener = listener;
    }

    private View getFront() {
        return getChildAt(0);
    }

    private View getBehind() {
        return getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is measured exactly to this layout's own size, so each page fills the view.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        // For example, with height 800: OPEN and offset 0 puts the front at -800 and the details
        // at 0; CLOSE and offset -200 puts the front at -200 and the details at 600.
        int top = (mStatus == Status.OPEN ? -height : 0) + mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, top + i * height, r - l, top + (i + 1) * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two children there is no second page, so touches stay with the children.
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mStatus == Status.CLOSE) {
                    // In CLOSE the layout takes only an upward drag beyond the slop, and only once
                    // the front can no longer scroll further down.
                    return dy < -mTouchSlop && !getFront().canScrollVertically(1);
                }
                // In OPEN the layout takes only a downward drag beyond the slop, and only when the
                // details page is already at its top.
                return dy > mTouchSlop && !getBehind().canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) {
            return false;
        }
        // Computed before the switch; on ACTION_DOWN it uses the previous mDownY, but that value
        // is not used in that branch.
        float dy = event.getY() - mDownY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped to the drag's allowed direction and at most one height. For example,
                // CLOSE with height 800 turns dy -1000 into -800 and dy +50 into 0.
                mOffset = (int) (mStatus == Status.CLOSE ? Math.max(-getHeight(), Math.min(0, dy))
                        : Math.min(getHeight(), Math.max(0, dy)));
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The drag must exceed a fifth of the height; with height 800, an offset beyond
                // 160 pixels switches pages.
                boolean switchOver = Math.abs(mOffset) > getHeight() / 5;
                // Cleared before the relayout so the children settle at the resting position of
                // the new or the kept status.
                mOffset = 0;
                if (switchOver) {
                    mStatus = mStatus == Status.CLOSE ? Status.OPEN : Status.CLOSE;
                    if (mOnSlideDetailsListener != null) {
                        mOnSlideDetailsListener.onStatusChanged(mStatus);
                    }
                }
                requestLayout();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
