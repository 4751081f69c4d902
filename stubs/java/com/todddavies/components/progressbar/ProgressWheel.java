// Stand-in for Todd Davies' ProgressWheel (com.todddavies.components.progressbar.ProgressWheel),
// which no registry serves. A small replacement View with only the members the app calls: it draws
// a rim circle and a progress arc (0-360 degrees), or a short arc that turns while spinning.
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {
    private static final int BAR_LENGTH = 60;
    private static final int BAR_WIDTH = 20;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private int progress = 0;
    private int spinSpeed = 2;
    private int delayMillis = 0;
    private boolean isSpinning = false;
    private long spinStart;

    /**
     * Custom XML attributes such as colours, widths and text are not read here, unlike the
     * library, so the wheel always draws with the fixed colours and width below and shows no text.
     */
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(BAR_WIDTH);
        barPaint.setColor(0xAA000000);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(BAR_WIDTH);
        rimPaint.setColor(0xAADDDDDD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = BAR_WIDTH / 2f;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 360, 360, false, rimPaint);
        if (isSpinning) {
            // One step of spinSpeed degrees per delayMillis, counted from spin().
            long steps = (SystemClock.uptimeMillis() - spinStart) / Math.max(delayMillis, 1);
            canvas.drawArc(bounds, (steps * spinSpeed) % 360 - 90, BAR_LENGTH, false, barPaint);
            postInvalidateDelayed(Math.max(delayMillis, 1));
        } else {
            canvas.drawArc(bounds, -90, progress, false, barPaint);
        }
    }

    public boolean isSpinning() {
        return isSpinning;
    }

    public void stopSpinning() {
        isSpinning = false;
        progress = 0;
        postInvalidate();
    }

    public void spin() {
        isSpinning = true;
        spinStart = SystemClock.uptimeMillis();
        postInvalidate();
    }

    public void setProgress(int i) {
        isSpinning = false;
        progress = i;
        postInvalidate();
    }

    public void setSpinSpeed(int spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }
}
