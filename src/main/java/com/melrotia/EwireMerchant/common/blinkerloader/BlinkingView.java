/*
 * View that draws one circle centered in its bounds, using the paint's color and its fill or
 * stroke style. When attributes are given, the constructor reads radius, color and fill from them
 * and builds the paint; the setters then update the fields and the paint. Unless given an exact
 * size, measurement asks for the diameter plus padding plus twice the stroke width.
 */
package com.melrotia.EwireMerchant.common.blinkerloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.MadMoveGlobal.EwireMerchant.R;

/**
 * Dot view drawn as a circle with a color and radius.
 */
public class BlinkingView extends View {

    public static final int DEFAULT_COLOR = Color.parseColor("#00a9ce");
    /**
     * strokeWidth is fixed at 3. It sets the paint stroke, adds to the measured size and shrinks
     * the drawn radius.
     */
    public float radius, strokeWidth = 3f;
    public int color = DEFAULT_COLOR;
    public boolean filled = true;
    public Paint paint;

    public BlinkingView(Context context) {
        this(context, null);
    }

    public BlinkingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BlinkingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DuCircleView);
            try {
                // The 50 px default applies only when attributes are given; otherwise radius stays 0
                // until setRadius is called.
                radius = ta.getDimensionPixelSize(R.styleable.DuCircleView_dcv_radius, 50);
                // Read as an int, so the attribute holds a raw color value, not a resource id.
                color = ta.getInt(R.styleable.DuCircleView_dcv_color, DEFAULT_COLOR);
                filled = ta.getBoolean(R.styleable.DuCircleView_dcv_filled, true);

            } finally {
                ta.recycle();
            }
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        if (filled)
            paint.setStyle(Paint.Style.FILL);
        else
            paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Example with radius 20, no padding and stroke 3: 40 + 6 = 46 px. An AT_MOST limit of 30 cuts
     * this to 30, and UNSPECIFIED keeps 46.
     */
    public int measureHeight(int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + (int) (2 * strokeWidth);
            if (specMode == MeasureSpec.AT_MOST)
                result = Math.min(result, specSize);
        }
        return result;
    }

    /**
     * Same rule as measureHeight, using left and right padding.
     */
    public int measureWidth(int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) (2 * radius) + getPaddingLeft() + getPaddingRight() + (int) (2 * strokeWidth);
            if (specMode == MeasureSpec.AT_MOST)
                result = Math.min(result, specSize);
        }
        return result;
    }

    public int getColor() {
        return color;
    }

    public float getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A shift right by 1 halves the width and height to find the center. Subtracting the
        // stroke width keeps the circle inside the bounds: radius 20 is drawn as 17.
        canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, radius - strokeWidth, paint);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setFilled(boolean flag) {
        filled = flag;
        // Changes only the paint style; the view redraws only once something else invalidates it.
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    /**
     * Only invalidates; the measured size reflects the new radius at the next layout pass.
     */
    public void setRadius(int rad) {
        this.radius = rad;
        invalidate();
    }
}
