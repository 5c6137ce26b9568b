/*
 * Draws a circular countdown dial. A white wedge sized by the phase fraction ends at 12 o'clock, a
 * primary-coloured wedge fills the remainder, and a white outline is drawn over both. setPhase
 * stores a value from 0 to 1 and requests a redraw, and onDraw scales the dial to the view's width
 * and height.
 */
package com.briderix.otp.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.viafirma.otp.R;

/**
 * Proporción restante en un intervalo.
 */
public class CountdownIndicator extends View {
    private final Paint fillPaint;
    private final Paint progressPaint;
    private final Paint outlinePaint;
    /**
     * Fraction of the dial shown in white, from 0 to 1, changed only through setPhase.
     */
    private double phase;
    
    public CountdownIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        
        final Resources.Theme theme = context.getTheme();
        final TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.CountdownIndicator, 0, 0);
        if (typedArray != null) {
            typedArray.recycle();
        }
        
        this.outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.outlinePaint.setStrokeWidth(2);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setColor(ContextCompat.getColor(context, R.color.white));
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(ContextCompat.getColor(context, R.color.white));
        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        // Android measures angles clockwise from 3 o'clock, so 270 is 12 o'clock, and the white
        // wedge starts phase*360 degrees before it. With phase 0.25 the start is 180, the sweep is
        // 90 and the progress sweep is 270.
        final float startAngle = 270f - (float) (phase * 360d);
        final float sweepAngle = (float) (phase * 360d);
        final float fillAngle = 270f;
        // Passed as a sweep from 12 o'clock, this equals 360 minus the white sweep, so the two
        // wedges together cover the full circle.
        final float progressAngle = startAngle + 90f;

        final RectF oval = new RectF(0, 0, getWidth(), getHeight());
        if (startAngle < 360f) {
            canvas.drawArc(oval, startAngle, sweepAngle, true, fillPaint);
            canvas.drawArc(oval, fillAngle, progressAngle, true, progressPaint);
        } else {
            canvas.drawOval(oval, fillPaint);
        }
        // Drawn last so the outline stays on top of both wedges.
        canvas.drawOval(oval, outlinePaint);
    }
    
    public void setPhase(double value) {
        if (value < 0 || value > 1) {
            throw new IllegalArgumentException("phase: " + value);
        }
        phase = value;
        invalidate();
    }
}
