/*
 * Draws a row of page dots, centred in the view, with the focus dot in a highlight colour.
 * setCount and setFocus store state and ask for a redraw; onMeasure and onDraw both size the row
 * with dotsWidth.
 */
package com.prinodor.tushu.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 引导页的页码圆点：共 count 个，当前页的点高亮
 */
public class FlowIndicator extends View {
    private int count;
    private int focus;
    private float radius;
    private float space;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The sizes are in dp: a radius of 4 and a gap of 10, turned into pixels by the screen
        // density.
        radius = 4 * density;
        space = 10 * density;
    }

    public void setCount(int count) {
        this.count = count;
        // The width depends on count, so the view is measured again as well as redrawn.
        requestLayout();
        invalidate();
    }

    public void setFocus(int focus) {
        this.focus = focus;
        invalidate();
    }

    /**
     * 一排圆点的总宽度
     */
    private float dotsWidth() {
        // max(0, count - 1) keeps the gap term at 0 when count is 0. For example, count 3 at
        // density 2 gives 3 * 16 + 2 * 20 = 88 px.
        return count * radius * 2 + Math.max(0, count - 1) * space;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) dotsWidth() + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first dot's centre, one radius in from the row's left edge. With a width of 200 and
        // a row of 88, the centres fall at 64, 100 and 136.
        float x = (getWidth() - dotsWidth()) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // A focus outside 0..count-1 leaves every dot grey.
            paint.setColor(i == focus ? Color.parseColor("#FF8A00") : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(x + i * (radius * 2 + space), y, radius, paint);
        }
    }
}
