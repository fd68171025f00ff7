/*
 * Draws a picker wheel on its canvas from two values: currentItem and scrollingOffset, the pixel
 * remainder of a partial turn. Touch goes through onTouchEvent into a GestureDetector: drags call
 * doScroll directly, while flings start the Scroller, which computeScroll reads each frame and
 * feeds to doScroll as deltas. doScroll turns whole item heights into setCurrentItem calls, which
 * notify the changing listeners, and keeps the rest in scrollingOffset, which onDraw adds to each
 * row. When a drag is released or a fling ends between items, justify animates to the nearest
 * item, and finishScrolling then tells the scrolling listeners.
 */
package com.dorlavia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dorlavia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: five rows of its adapter's items, the current one in the middle
 * between two lines. Dragging or flinging turns it, and it always comes to rest on a whole item.
 * Changing listeners hear every change of the current item, by code or by touch; scrolling
 * listeners hear when a touch scroll starts and when the wheel stops.
 */
public class WheelView extends View {
    /**
     * Sets the measured height (five rows) and, through onDraw's half, how many rows are drawn.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_DURATION_MS = 200;

    private WheelAdapter adapter;
    /**
     * Index into the adapter; setCurrentItem keeps it inside 0..count-1.
     */
    private int currentItem;
    private boolean isCyclic;
    /**
     * How far, in pixels, the items are drawn below their resting place.
     */
    private int scrollingOffset;
    /**
     * Makes onScrollingStarted fire once per touch scroll, and onScrollingFinished only after it.
     */
    private boolean isScrollingPerformed;
    /**
     * Tells computeScroll whether the animation that just ended was the snap, which finishes, or a
     * fling, which still needs a snap.
     */
    private boolean isJustifying;
    /**
     * True while the scroller drives the wheel (a fling, or turning to a whole item).
     */
    private boolean isAnimating;
    /**
     * The scroller's last Y, so computeScroll passes on only the change since the previous frame;
     * it is reset to 0 before each scroller start because both start at 0.
     */
    private int lastScrollY;
    /**
     * Twice the text size; 18sp at a scale of 2.0 is 36px of text and 72px per row.
     */
    private final int itemHeight;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int textColor;
    private final int selectedTextColor;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (textSize * 2);
        textColor = ContextCompat.getColor(context, R.color.primary_gray_color_9);
        selectedTextColor = ContextCompat.getColor(context, R.color.primary_black_color);
        linePaint.setColor(ContextCompat.getColor(context, R.color.separator_color));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap, so the finger takes over from the scroller.
                scroller.forceFinished(true);
                isAnimating = false;
                isJustifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old Y minus the new Y, so it is negated to move the items with
                // the finger.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // The bounds are so wide that the fling is effectively unbounded; doScroll stops a
                // non-cyclic wheel at its ends.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                isAnimating = true;
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // A shorter adapter pulls currentItem to its last item and notifies the listeners; for
        // example, a day wheel on item 30 that gets 30 items moves to 29.
        if (count > 0 && currentItem >= count) {
            setCurrentItem(count - 1);
        }
        scrollingOffset = 0;
        // The widest item may have changed, and onMeasure sizes the width from it.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * The text of the current item.
     */
    public String getCurrentItemValue() {
        return adapter == null ? null : adapter.getItem(currentItem);
    }

    /**
     * Makes index current (wrapped round on a cyclic wheel, ignored outside the items on another)
     * and tells the changing listeners if it differs from the current item.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // For example, with 24 items, -1 becomes 23 and 25 becomes 1.
            index = (index % count + count) % count;
        }
        // A set from code lands exactly on the item; doScroll restores its own remainder after
        // this call.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        isJustifying = false;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Moves the items delta pixels down (up when negative); each whole item passed changes the
     * current item. A non-cyclic wheel stops at its first and last items.
     */
    private void doScroll(int delta) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        int offset = scrollingOffset + delta;
        // Integer division truncates toward zero, so a partial item in either direction is kept as
        // the remainder. For example, with 72px rows, offset 30 plus delta 50 is 80, which gives
        // one step back to the previous item and leaves 8.
        int steps = offset / itemHeight;
        int pos = currentItem - steps;
        if (isCyclic) {
            pos = (pos % count + count) % count;
        } else if (pos < 0 || pos >= count) {
            // At an end, the wheel turns only as far as that item and keeps no remainder, and any
            // fling stops.
            pos = pos < 0 ? 0 : count - 1;
            steps = currentItem - pos;
            offset = steps * itemHeight;
            scroller.forceFinished(true);
        }
        setCurrentItem(pos);
        // Must follow setCurrentItem, which zeroes scrollingOffset.
        scrollingOffset = offset - steps * itemHeight;
        invalidate();
    }

    /**
     * Turns the wheel to the nearest whole item.
     */
    private void justify() {
        int offset = scrollingOffset;
        // With 72px rows, an offset of 20 scrolls back by 20 to rest. An offset of 50 becomes -22,
        // so the wheel scrolls 22 more, doScroll reaches 72 and steps one item.
        if (Math.abs(offset) > itemHeight / 2) {
            offset += offset < 0 ? itemHeight : -itemHeight;
        }
        if (offset == 0) {
            finishScrolling();
            return;
        }
        isJustifying = true;
        isAnimating = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, -offset, JUSTIFY_DURATION_MS);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // A wheel inside a ScrollView keeps the vertical drag for itself.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // A release that ends a fling is taken by onFling, so the snap waits for computeScroll.
        // Any other release snaps here.
        if (!gestureDetector.onTouchEvent(event) && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        // Always true, so the view keeps getting the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        if (!isAnimating) {
            return;
        }
        // Fed into doScroll as a change since the last frame, not as an absolute position.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
        }
        // Asks for another frame so that computeScroll runs again.
        if (!scroller.isFinished()) {
            invalidate();
            return;
        }
        isAnimating = false;
        // A fling is followed by a snap and then a finish; a fling that stops exactly on an item
        // reaches finishScrolling through justify's zero-offset path.
        if (isJustifying) {
            finishScrolling();
        } else {
            justify();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = adapter == null ? -1 : adapter.getMaximumLength();
        // The width of "0" times the longest item, at least 4, plus one row height of margin; with
        // no adapter, length -1 counts as 4.
        int width = (int) (textPaint.measureText("0") * Math.max(length, 4)) + itemHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        int centerY = getHeight() / 2;
        // The two lines frame the middle row's band, centred in the view.
        int top = centerY - itemHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        // The ascent is negative, so this moves the baseline down to centre the text on its y.
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
        // Gives rows -3 to 3, one beyond each visible edge, so rows sliding in during a scroll are
        // drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // Only the current item's row gets the selected colour, even while an offset moves it
            // off centre.
            textPaint.setColor(i == 0 ? selectedTextColor : textColor);
            canvas.drawText(text, centerX, centerY + i * itemHeight + scrollingOffset + textOffset, textPaint);
        }
    }
}
