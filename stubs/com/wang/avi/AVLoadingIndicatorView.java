package com.wang.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.jalnefen.charging.R;

/**
 * Stand-in for AVLoadingIndicatorView (the library is not served): a loading spinner view.
 * "BallBeatIndicator" draws three beating balls; any other indicator name draws a turning arc.
 * The name and colour come from the layout (app:indicatorName, app:indicatorColor) or the
 * setters. show() makes it VISIBLE, hide() makes it GONE; it animates while it is shown.
 */
public class AVLoadingIndicatorView extends View {
    private static final String BALL_BEAT = "BallBeatIndicator";
    private static final long PERIOD = 700;

    private String indicatorName = BALL_BEAT;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView);
        String name = a.getString(R.styleable.AVLoadingIndicatorView_indicatorName);
        if (name != null) {
            setIndicator(name);
        }
        paint.setColor(a.getColor(R.styleable.AVLoadingIndicatorView_indicatorColor, Color.WHITE));
        a.recycle();
    }

    /** Takes a short name such as "BallBeatIndicator" or a class name ending in one. */
    public void setIndicator(String indicatorName) {
        this.indicatorName = indicatorName.substring(indicatorName.lastIndexOf('.') + 1);
        invalidate();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float phase = (AnimationUtils.currentAnimationTimeMillis() % PERIOD) / (float) PERIOD;
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        if (BALL_BEAT.equals(indicatorName)) {
            // The middle ball beats against the outer two.
            float r = Math.min(w / 6, h / 2);
            for (int i = 0; i < 3; i++) {
                float beat = (float) Math.abs(Math.cos(Math.PI * (phase + (i == 1 ? 0.5f : 0f))));
                paint.setAlpha(i == 1 ? 255 - (int) (153 * beat) : 102 + (int) (153 * beat));
                canvas.drawCircle(cx + (i - 1) * 2 * r, cy, r * (0.5f + 0.5f * (i == 1 ? 1 - beat : beat)), paint);
            }
            paint.setAlpha(255);
        } else {
            float r = Math.min(w, h) / 2;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r / 5);
            arc.set(cx - r * 0.8f, cy - r * 0.8f, cx + r * 0.8f, cy + r * 0.8f);
            canvas.drawArc(arc, 360 * phase, 270, false, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
