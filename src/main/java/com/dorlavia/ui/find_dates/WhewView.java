/*
 * Animates by redrawing itself. Each onDraw paints the current radii, then, while started, grows
 * them, drops those that reached the edge, may add a ring and schedules the next frame 50 ms
 * later. mRadii is the only animation state, so stop() leaves the rings in place and start()
 * resumes from there.
 */
package com.dorlavia.ui.find_dates;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dorlavia.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The "searching" ripple around the user's photo: while started, filled circles appear at
 * minWidth (the photo's width), grow to the view's edge and fade out.
 */
public class WhewView extends View {
    private static final int FRAME_DELAY_MS = 50;
    private static final int RIPPLES = 3;
    private static final int MAX_ALPHA = 120;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radii in pixels, largest first, because new rings are appended at the minimum.
     */
    private final List<Float> mRadii = new ArrayList<>();
    private int mMinWidth;
    private boolean mStarted;

    public WhewView(Context context) {
        this(context, null);
    }

    public WhewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(ContextCompat.getColor(context, R.color.primary_pink_color));
    }

    /**
     * The diameter the circles start from.
     */
    public void setMinWidth(int minWidth) {
        mMinWidth = minWidth;
    }

    /**
     * Removes all circles; start() begins again from minWidth.
     */
    public void reset() {
        mRadii.clear();
        invalidate();
    }

    public void start() {
        mStarted = true;
        invalidate();
    }

    /**
     * Freezes the circles where they are.
     */
    public void stop() {
        mStarted = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float min = mMinWidth / 2f;
        float max = Math.min(cx, cy);
        // If the view is no wider than the photo, there is no room to grow and nothing is drawn;
        // this also keeps max - min above zero for the divisions below.
        if (max <= min) {
            return;
        }
        for (float r : mRadii) {
            // Alpha falls linearly from 120 at min to 0 at max: with min 50 and max 150, a ring at
            // radius 100 gets 60.
            mPaint.setAlpha((int) (MAX_ALPHA * (max - r) / (max - min)));
            canvas.drawCircle(cx, cy, r, mPaint);
        }
        if (!mStarted) {
            return;
        }
        // Rings grow 2 dp per frame, about 40 dp per second at 50 ms frames.
        float step = getResources().getDisplayMetrics().density * 2;
        for (int i = 0; i < mRadii.size(); i++) {
            mRadii.set(i, mRadii.get(i) + step);
        }
        for (Iterator<Float> it = mRadii.iterator(); it.hasNext(); ) {
            if (it.next() >= max) {
                it.remove();
            }
        }
        // A ring is added when none remain or the newest has travelled a third of the way out,
        // which keeps about three rings evenly spaced; with min 50 and max 150, the next one
        // starts once the newest reaches about 83.3.
        if (mRadii.isEmpty() || mRadii.get(mRadii.size() - 1) - min >= (max - min) / RIPPLES) {
            mRadii.add(min);
        }
        // The next frame is scheduled only while started, so stop() ends the loop after the
        // current frame.
        postInvalidateDelayed(FRAME_DELAY_MS);
    }
}
