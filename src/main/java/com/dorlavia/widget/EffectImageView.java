/*
 * Gives an ImageView a press feedback made of scale animations driven by its own touch listener.
 * Pressing shrinks the view to 0.85 over 200 ms. Releasing runs 0.85 to 1.15 and back to 1 over
 * 500 ms. The time of the last event decides whether the animation still running is cancelled
 * before the next one starts.
 */
package com.dorlavia.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.dorlavia.widget.listener.EffectTouchListener;

public class EffectImageView extends ImageView {
    private ObjectAnimator currentAnimator;
    private float scaleMin = 0.85f;
    private float scaleMax = 1.15f;
    private int during = 200;
    private int duringLong = 500;

    /**
     * Time of the last press or release, compared with the durations to tell whether
     * currentAnimator may still be running.
     */
    private long timeMilli;
    private TimeInterpolator interpolator;

    public EffectImageView(Context context) {
        super(context);
        init();
    }

    public EffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EffectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public EffectImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        interpolator = new DecelerateInterpolator();
        EffectTouchListener listener = new EffectTouchListener();
        listener.setViewClickEffect(new EffectTouchListener.ViewClickEffect() {
            @Override
            public void onPressedEffect(View view) {
                long time = System.currentTimeMillis();
                // A press within 500 ms of the last event may land while the release bounce is
                // playing, so that bounce is cancelled. On the first press timeMilli is 0, so the
                // gap is large and nothing is cancelled.
                if ((time - timeMilli) - duringLong < 0) {
                    currentAnimator.cancel();
                }
                timeMilli = time;
                currentAnimator = getAnimator(view, during, scaleMin);
                currentAnimator.start();
            }

            @Override
            public void onUnPressedEffect(View view) {
                long time = System.currentTimeMillis();
                // Example: press at t=0 and release at t=120 gives 120-200<0, so the shrink is
                // stopped and the bounce starts from 0.85.
                if ((time - timeMilli) - during < 0) {
                    currentAnimator.cancel();
                }
                timeMilli = time;
                currentAnimator = getAnimator(view, duringLong, scaleMin, scaleMax, 1f);
                currentAnimator.start();
            }
        });
        setOnTouchListener(listener);
    }

    /**
     * scaleX and scaleY use the same keyframes, so the view scales evenly. All animators share one
     * decelerate interpolator.
     */
    private ObjectAnimator getAnimator(View view, long during, float... values) {
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", values);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", values);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY);
        objectAnimator.setDuration(during);
        objectAnimator.setInterpolator(interpolator);
        return objectAnimator;
    }
}
