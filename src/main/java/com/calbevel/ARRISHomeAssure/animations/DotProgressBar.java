/*
 * Redraws itself every 300 ms, and each draw highlights the next of three dots in turn.
 */
package com.calbevel.ARRISHomeAssure.animations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots that light up in turn while a test phase runs.
 */
public class DotProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots sit at 1/6, 3/6 and 5/6 of the width; at 300 x 40 pixels the radius is min(20, 50)
        // = 20, drawn at 12.
        float radius = Math.min(getHeight() / 2f, getWidth() / 6f);
        for (int i = 0; i < 3; i++) {
            paint.setColor(i == step ? 0xFF1E88E5 : 0xFFB0BEC5);
            canvas.drawCircle(getWidth() * (2 * i + 1) / 6f, getHeight() / 2f, radius * 0.6f, paint);
        }
        step = (step + 1) % 3;
        // Each draw schedules the next, so the animation runs for as long as the view keeps being
        // drawn.
        postInvalidateDelayed(300);
    }
}
