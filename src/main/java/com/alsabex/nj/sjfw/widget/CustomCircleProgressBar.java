/*
 * Draws a circular progress ring sized to the smaller side of the view. Each setter stores its
 * value and calls invalidate. onDraw then recomputes the geometry from the current width and
 * height and paints the grey track, the blue arc and the centred percentage.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress bar: a grey ring, a blue arc for progress / maxProgress from the top, clockwise,
 * and the percentage in the middle.
 */
public class CustomCircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Defaults to 100, so setProgress alone reads as a percentage.
     */
    private int maxProgress = 100;
    private int progress;

    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.parseColor("#148AED"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by half the stroke so the stroke stays inside the view. A 200×100 view gives size
        // 100, stroke 10 and radius 45, so the oval spans 5 to 95 px vertically and the stroke
        // reaches 0 to 100.
        float radius = (size - stroke) / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawOval(oval, ringPaint);

        // Clamped to 0..1, and 0 when maxProgress is 0 or less, which avoids dividing by zero.
        // Progress 30 of 120 gives 0.25, a 90-degree arc.
        float fraction = maxProgress > 0 ? Math.min(1f, Math.max(0f, (float) progress / maxProgress)) : 0f;
        ringPaint.setColor(Color.parseColor("#148AED"));
        canvas.drawArc(oval, -90, 360 * fraction, false, ringPaint);

        textPaint.setTextSize(size / 5);
        // The cast truncates, so 0.999 shows 99%. Subtracting half of descent plus ascent centres
        // the text vertically on cy.
        canvas.drawText((int) (fraction * 100) + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
