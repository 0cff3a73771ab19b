/*
 * A wheel picker built from a single child, a vertical LinearLayout holding one view per adapter
 * item. Rather than scrolling content, onLayout moves that whole column so the current item's row
 * sits in the middle slot, shifted by scrollingOffset while a drag is under way. doScroll turns
 * drag distance into item changes. On release the offset is reset, so the column snaps straight
 * onto the current item without animation. The row height is read from the first child in
 * onMeasure and is treated as the height of every row, and adapter notifications rebuild the
 * column through invalidateWheel.
 */
package com.prinodor.tushu.util.city_picker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列适配器给出的各项，当前项居中。手指上下拖动逐项滚动，
 * 松手后停在最近的一项；轻点某项则滚到该项。当前项改变时通知 OnWheelChangedListener，
 * 拖动（或点击）开始、结束时通知 OnWheelScrollListener。
 */
public class WheelView extends ViewGroup {
    private WheelViewAdapter viewAdapter;
    /**
     * Only affects the wanted height when the parent does not give an exact height.
     */
    private int visibleItems = 5;
    private int currentItem = 0;
    /**
     * Measured from the first row. It stays 0 until measurement, or when there are no items, and
     * touch handling is skipped while it is 0.
     */
    private int itemHeight = 0;
    /**
     * 拖动中尚未换项的偏移，向下为正
     */
    private int scrollingOffset = 0;
    /**
     * Becomes true once a drag passes touchSlop and stays true until the finger lifts or the
     * gesture is cancelled.
     */
    private boolean isScrollingPerformed;
    private float lastTouchY;
    private int touchSlop;
    private LinearLayout itemsLayout;
    private Paint linePaint;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    /**
     * onChanged refreshes the existing row views; onInvalidated throws them away and inflates new
     * ones.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // This column is the only child; measure, layout and scrolling all act on it.
        addView(itemsLayout);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint = new Paint();
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
        setWillNotDraw(false);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Unregistering first stops a replaced adapter's later notifications from rebuilding this
        // wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // The cache is cleared so that no row view from a previous adapter is reused.
        invalidateWheel(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设为当前项（超出范围时取最近的一项），改变时通知 OnWheelChangedListener
     */
    public void setCurrentItem(int index) {
        // With no adapter, or an empty one, the call is ignored and currentItem is left as it was.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamps into range: with 5 items, 7 becomes 4 and -2 becomes 0.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        scrollingOffset = 0;
        // Listeners are told only about a real change, but any drag offset is still dropped and
        // the layout redone.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        requestLayout();
        invalidate();
    }

    /**
     * 按适配器的数据重建各项；clearCaches 为 true 时丢弃已有的项视图重新生成
     */
    public void invalidateWheel(boolean clearCaches) {
        // Without clearing, each existing child is passed back to the adapter as the view for that
        // index. A different returned view replaces it at the same position.
        if (clearCaches) {
            itemsLayout.removeAllViews();
        }
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        for (int i = 0; i < count; i++) {
            View cached = i < itemsLayout.getChildCount() ? itemsLayout.getChildAt(i) : null;
            View view = viewAdapter.getItem(i, cached, itemsLayout);
            if (view != cached) {
                if (cached != null) {
                    itemsLayout.removeViewAt(i);
                }
                itemsLayout.addView(view, i);
            }
        }
        // Drops children beyond the new count: going from 5 rows to 3 removes the rows at indices
        // 3 and 4.
        while (itemsLayout.getChildCount() > count) {
            itemsLayout.removeViewAt(count);
        }
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Listeners run synchronously, in the order they were added.
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, the column is first measured freely and its widest row sets the
        // width.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = itemsLayout.getMeasuredWidth();
        }
        // The column gets exactly the chosen width and an unlimited height, so its measured height
        // is the sum of all rows.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
        // For example, 40 px rows with 5 visible and no padding ask for 200 px. An AT_MOST limit
        // of 150 then gives 150, and EXACTLY always wins.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With a height of 200, 40 px rows, currentItem 3 and offset 10, top is 80 - 120 + 10 =
        // -30. Item 3 then starts at 90, which is the middle slot shifted down 10.
        int top = (getHeight() - itemHeight) / 2 - currentItem * itemHeight + scrollingOffset;
        itemsLayout.layout(0, top, r - l, top + itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 中间选中区的上下两条线
        float top = (getHeight() - itemHeight) / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when ignored, so views underneath never receive them.
        if (!isEnabled() || viewAdapter == null || itemHeight == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastTouchY;
                if (!isScrollingPerformed) {
                    // Below the slop, lastTouchY is not updated, so dy keeps growing from the down
                    // point. The first accepted move then applies the full distance, slop
                    // included.
                    if (Math.abs(dy) < touchSlop) {
                        break;
                    }
                    isScrollingPerformed = true;
                    notifyScrollingListenersAboutStart();
                }
                lastTouchY = event.getY();
                // The int cast drops fractions of a pixel, and lastTouchY has already moved on, so
                // those fractions are never applied.
                doScroll((int) dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    // Dropping the offset snaps the column onto the current item at once.
                    scrollingOffset = 0;
                    requestLayout();
                    notifyScrollingListenersAboutEnd();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 轻点：滚到被点的一项
                    int index = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    // The tap is reported as a scroll that starts and ends around the change. A
                    // cancel without a drag reports nothing.
                    notifyScrollingListenersAboutStart();
                    setCurrentItem(index);
                    notifyScrollingListenersAboutEnd();
                }
                break;
        }
        return true;
    }

    /**
     * 拖动 delta 像素：偏移超过半项即换项，两端不再越界
     */
    private void doScroll(int delta) {
        int count = viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Dragging down (positive delta) moves toward earlier items. With 40 px rows, currentItem
        // 2 and delta +25, shift rounds 0.625 to 1 and pos becomes 1. The offset becomes 25 - 40 =
        // -15, keeping the column where the finger put it.
        scrollingOffset += delta;
        int shift = Math.round((float) scrollingOffset / itemHeight);
        int pos = Math.max(0, Math.min(currentItem - shift, count - 1));
        scrollingOffset -= (currentItem - pos) * itemHeight;
        // At the first or last item the offset cannot push past the end, so the column cannot be
        // dragged beyond either end.
        if ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
        }
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChangingListeners(old, pos);
        }
        // The new offset and current item take effect through onLayout.
        requestLayout();
    }
}
