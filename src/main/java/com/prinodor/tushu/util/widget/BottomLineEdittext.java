/*
 * An EditText that paints a horizontal line near its bottom edge, one colour while focused and
 * grey otherwise; it is its own focus listener, storing the focus state that draw reads each time
 * to pick the colour.
 */
package com.prinodor.tushu.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.prinodor.tushu.R;

public class BottomLineEdittext extends EditText implements View.OnFocusChangeListener {

	private Context context;
	private Paint paint;
	private GradientDrawable drawable;
	private OnCheckInputListener onCheckInputListener;

	public void setOnCheckInputListener(OnCheckInputListener onCheckInputListener) {
		this.onCheckInputListener = onCheckInputListener;
	}

	private boolean isFocucus;

	@Override
	public void onFocusChange(View view, boolean isFocucus) {
		this.isFocucus = isFocucus;
	}

	public BottomLineEdittext(Context context) {
		this(context, null);
	}

	public BottomLineEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(context.getResources().getColor(R.color.greyA));
		paint.setAntiAlias(true);
		// Setting another focus listener later replaces this one, so the line colour would stop
		// following focus.
		setOnFocusChangeListener(this);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The line sits widget_size_1 above the bottom edge; with a height of 100 px and a 1 px
		// dimension it is drawn at y = 99.
		float h = getHeight() - context.getResources().getDimension(R.dimen.widget_size_1);
		if (isFocucus) {
			paint.setColor(context.getResources().getColor(R.color.bottom_txt_blue));
		} else {
			paint.setColor(context.getResources().getColor(R.color.greyA));
		}
		canvas.drawLine(0, h, getWidth(), h,
				paint);

	}

	public interface OnCheckInputListener {
		public boolean checkInput(View v, String content);
	}

}
