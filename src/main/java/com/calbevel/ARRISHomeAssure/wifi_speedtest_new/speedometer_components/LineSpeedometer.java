/*
 * Draws a 270-degree gauge on a square the size of the view's shorter side. The gauge starts at
 * 135 degrees, measured clockwise from the right as the canvas does. Marks, tick labels and needle
 * share one mapping, 135 + 270 × value / maxSpeed degrees, so maxSpeed must be above zero.
 * animateTo drives the speed field with a ValueAnimator and redraws on each frame; the other
 * setters, except setTextColor, only store values that show at the next draw.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new.speedometer_components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A gauge from 0 to the maximum speed: an arc of marks with the tick values, and a needle that
 * moves to the speed it is given.
 */
public class LineSpeedometer extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Must be above zero, or the mark loop in onDraw never ends.
     */
    private int degreeBetweenMark = 10;
    private float markWidth = 2;
    private float maxSpeed = 100;
    private List<Float> ticks = new ArrayList<>();
    private int textColor = 0xFF000000;
    private float speed;

    public LineSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setDegreeBetweenMark(int degrees) {
        degreeBetweenMark = degrees;
    }

    public void setMarkWidth(float width) {
        markWidth = width;
    }

    /** Effects and needle tremble are not drawn. */
    public void setWithEffects(boolean withEffects) {
    }

    public void setWithTremble(boolean withTremble) {
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /** The ticks are given by setTicks. */
    public void setTickNumber(int tickNumber) {
    }

    public void setTicks(List<Float> ticks) {
        this.ticks = ticks;
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /** Moves the needle to the speed (at most the maximum) over that many milliseconds. */
    public void animateTo(float target, long durationMs) {
        // Starts from the needle's current value, so a new call continues from wherever the last
        // one got to.
        ValueAnimator animator = ValueAnimator.ofFloat(speed, Math.min(target, maxSpeed));
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                speed = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Inset by the stroke width so the marks are not clipped at the view's edge.
        RectF arc = new RectF(markWidth, markWidth, size - markWidth, size - markWidth);
        paint.setColor(textColor);
        paint.setStrokeWidth(markWidth);
        paint.setStyle(Paint.Style.STROKE);
        // With the default 10 degrees, marks fall at 0, 10, …, 270 degrees into the sweep, 28 in
        // all, each a 1-degree arc.
        for (int degree = 0; degree <= 270; degree += degreeBetweenMark) {
            canvas.drawArc(arc, 135 + degree, 1, false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dpToPx(10));
        for (Float tick : ticks) {
            // With maxSpeed 100, a tick of 50 sits at 135 + 135 = 270 degrees, the top of the
            // dial, because y grows downward.
            double angle = Math.toRadians(135 + 270 * tick / maxSpeed);
            canvas.drawText(String.valueOf(Math.round(tick)), (float) (size / 2 + size / 3 * Math.cos(angle)),
                    (float) (size / 2 + size / 3 * Math.sin(angle)), paint);
        }
        double needle = Math.toRadians(135 + 270 * speed / maxSpeed);
        // The needle reaches 0.4 of the size from the centre, past the labels at a third.
        canvas.drawLine(size / 2, size / 2, (float) (size / 2 + size / 2.5 * Math.cos(needle)),
                (float) (size / 2 + size / 2.5 * Math.sin(needle)), paint);
    }
}
