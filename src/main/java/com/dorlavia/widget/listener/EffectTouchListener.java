/*
 * Turns raw touch events into press and release callbacks on a ViewClickEffect. A down event
 * counts as a press, while up and cancel both count as a release, so the effect also ends when a
 * gesture is taken away. An effect must be set before the first touch, because the callbacks are
 * invoked without a null check.
 */
package com.dorlavia.widget.listener;

import android.view.MotionEvent;
import android.view.View;

public class EffectTouchListener implements View.OnTouchListener {

    private ViewClickEffect mViewClickEffect;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mViewClickEffect.onPressedEffect(v);
                break;
            case MotionEvent.ACTION_UP:
                mViewClickEffect.onUnPressedEffect(v);
                break;
            case MotionEvent.ACTION_CANCEL:
                mViewClickEffect.onUnPressedEffect(v);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling and click
        // listeners still run.
        return false;
    }

    public ViewClickEffect getViewClickEffect() {
        return mViewClickEffect;
    }

    public void setViewClickEffect(ViewClickEffect viewClickEffect) {
        mViewClickEffect = viewClickEffect;
    }

    public interface ViewClickEffect {
        void onPressedEffect(View view);

        void onUnPressedEffect(View view);
    }
}
