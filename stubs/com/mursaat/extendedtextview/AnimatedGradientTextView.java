// Stand-in for the extendedtextview library (not served by any registry here): a TextView whose text is
// painted with a gradient that keeps moving across it.
package com.mursaat.extendedtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

public class AnimatedGradientTextView extends TextView {
    private static final int[] COLORS = {Color.MAGENTA, Color.CYAN, Color.YELLOW, Color.MAGENTA};
    private static final long PERIOD_MILLIS = 3000;
    private final Matrix shift = new Matrix();
    private LinearGradient gradient;

    public AnimatedGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        gradient = new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.MIRROR);
        getPaint().setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gradient != null) {
            // One width further every period, mirrored, so the colours sweep back and forth.
            float phase = (SystemClock.uptimeMillis() % (2 * PERIOD_MILLIS)) / (float) PERIOD_MILLIS;
            shift.setTranslate(phase * getWidth(), 0);
            gradient.setLocalMatrix(shift);
        }
        super.onDraw(canvas);
        postInvalidateOnAnimation();
    }
}
