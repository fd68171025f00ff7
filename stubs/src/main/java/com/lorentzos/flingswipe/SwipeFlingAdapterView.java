// Replacement for Swipecards' SwipeFlingAdapterView (1.0.9 lacks what the code calls): a stack of cards to fling left or right.
package com.lorentzos.flingswipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class SwipeFlingAdapterView extends FrameLayout {

    /**
     * Fixed here, where the library reads max_visible, min_adapter_stack and rotation_degrees from
     * the layout's attributes.
     */
    private static final int MAX_VISIBLE = 4;
    private static final int MIN_ADAPTER_STACK = 6;
    private static final float ROTATION = 15;

    private final int mTouchSlop;
    private final FlingCardListener mTopCardListener = new FlingCardListener();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };
    private Adapter mAdapter;
    private onFlingListener mFlingListener;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private boolean mExiting;

    /**
     * Told when the top card leaves: removeFirstObjectInAdapter, then onLeftCardExit / onRightCardExit with the card's
     * adapter item, then onAdapterAboutToEmpty when few remain. onScroll(-1..1, negative = left) follows a drag.
     * onState(true) when a card starts leaving to the right (applied), onState(false) when a new top card is shown.
     */
    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);

        void onState(boolean isApplied);
    }

    /** Flings the top card away as if swiped. */
    public class FlingCardListener {
        public void selectLeft() {
            exit(false);
        }

        public void selectRight() {
            exit(true);
        }
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        fill();
    }

    public void setFlingListener(onFlingListener listener) {
        mFlingListener = listener;
    }

    /** The top card, or null. */
    public View getSelectedView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    public FlingCardListener getTopCardListener() {
        return mTopCardListener;
    }

    public void pass() {
        exit(false);
    }

    public void apply() {
        exit(true);
    }

    /** Rebuilds the cards from the adapter, whose items may have changed without notice. */
    public void refreshTopView() {
        fill();
    }

    public void reset() {
        mDragging = false;
        fill();
    }

    public void showFromStart() {
        fill();
    }

    private void fill() {
        removeAllViewsInLayout();
        addCards();
        requestLayout();
        invalidate();
    }

    private void addCards() {
        int count = mAdapter == null ? 0 : Math.min(mAdapter.getCount(), MAX_VISIBLE);
        for (int i = count - 1; i >= 0; i--) {
            View card = mAdapter.getView(i, null, this);
            addViewInLayout(card, -1, card.getLayoutParams() != null ? card.getLayoutParams() : generateDefaultLayoutParams(), true);
        }
        if (count > 0 && mFlingListener != null) {
            mFlingListener.onState(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the code may remove the cards (removeAllViewsInLayout) and ask for a layout to have them rebuilt
        if (getChildCount() == 0) {
            addCards();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The top card flies off in an overlay; the listener is told on the main looper straight after. */
    private void exit(final boolean right) {
        if (mExiting || mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        mExiting = true;
        mDragging = false;
        final Object item = mAdapter.getItem(0);
        if (right && mFlingListener != null) {
            mFlingListener.onState(true);
        }
        final View card = getSelectedView();
        if (card != null) {
            getOverlay().add(card);
            card.animate().translationX((right ? 1.5f : -1.5f) * Math.max(getWidth(), card.getWidth()))
                    .rotation(right ? ROTATION : -ROTATION).setDuration(300)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            getOverlay().remove(card);
                        }
                    });
        }
        // The listener is told on the next main-loop turn, not when the fly-off animation ends as
        // in the library.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mExiting = false;
                if (mFlingListener != null) {
                    mFlingListener.removeFirstObjectInAdapter();
                    if (right) {
                        mFlingListener.onRightCardExit(item);
                    } else {
                        mFlingListener.onLeftCardExit(item);
                    }
                    if (mAdapter.getCount() <= MIN_ADAPTER_STACK) {
                        mFlingListener.onAdapterAboutToEmpty(mAdapter.getCount());
                    }
                }
                fill();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDrag(ev.getX() - mDownX);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View card = getSelectedView();
        if (card == null || mExiting) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(dx);
                if (mDragging) {
                    card.setTranslationX(dx);
                    card.setTranslationY(ev.getY() - mDownY);
                    card.setRotation(getWidth() == 0 ? 0 : ROTATION * dx / getWidth());
                    scroll(getWidth() == 0 ? 0 : Math.max(-1, Math.min(1, dx * 2 / getWidth())));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 4f) {
                        exit(dx > 0);
                    } else {
                        card.animate().translationX(0).translationY(0).rotation(0).setDuration(200);
                        scroll(0);
                    }
                }
                break;
        }
        return true;
    }

    private void startDrag(float dx) {
        if (!mDragging && !mExiting && getSelectedView() != null && Math.abs(dx) > mTouchSlop) {
            mDragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void scroll(float progress) {
        if (mFlingListener != null) {
            mFlingListener.onScroll(progress);
        }
    }
}
