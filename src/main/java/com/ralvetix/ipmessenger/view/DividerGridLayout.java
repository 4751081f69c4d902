package com.ralvetix.ipmessenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;

import com.att.businessmessaging.R;

/**
 * GridLayout that draws divider lines between cells, assuming three columns for the vertical
 * lines.
 */
public class DividerGridLayout extends GridLayout {
	private Paint horizontalPaint;
	private Paint verticalPaint;

	public DividerGridLayout(Context context) {
		this(context, null);
	}

	public DividerGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DividerGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaints();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int count = getChildCount();

		// Skip first element
		for (int i = 1; i < count; i++) {
			View child = getChildAt(i);

			int left = child.getLeft();
			int top = child.getTop();
			int bottom = child.getBottom();
			int right = child.getRight();

			// Column is taken as i % 3 regardless of getColumnCount().
			int colIndex = i % 3;

			// Draw the vertical divider left of every element outside the first
			// column, and also left of the fourth element when there are exactly four.
			if (colIndex != 0 || (colIndex == 0 && count == 4)) {
				canvas.drawLine(left, top, left, bottom, verticalPaint);
			}

			// Draw the horizontal divider above every element below the first row
			if (i >= getColumnCount()) {
				canvas.drawLine(left, top, right, top, horizontalPaint);
			}
		}

		// Lines are drawn before the children, so child backgrounds paint over them.
		super.dispatchDraw(canvas);
	}

	private void initPaints() {
		verticalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		verticalPaint.setColor(ContextCompat.getColor(getContext(), R.color.light_gray));
		verticalPaint.setStyle(Paint.Style.STROKE);
		verticalPaint.setStrokeWidth(2);

		// The horizontal paint copies color, style and anti-aliasing from the vertical one.
		horizontalPaint = new Paint(verticalPaint);
		horizontalPaint.setStrokeWidth(2);
	}
}
