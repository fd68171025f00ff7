/*
 * Builds its whole layout in code at construction: a bar of two equal-width text buttons, then a
 * cyclic wheel of the 24 zero-padded hours set to 19. The buttons only forward to whatever
 * listener setOnresultListener last stored, so taps before one is set do nothing. OK reads the
 * wheel's current item at the moment of the tap, so the result is whatever row sits in the wheel's
 * middle band then.
 */
package com.dorlavia.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.R;

import java.util.Locale;

/**
 * An hour picker: a wheel of the hours "00" to "23" under a Cancel / OK bar. OK reports the
 * picked hour to the listener's onResult, Cancel calls onCancel.
 */
public class HourSelectView extends LinearLayout {
    /**
     * The hour a new pick starts from: 19:00, a usual time for a date.
     */
    private static final int DEFAULT_HOUR = 19;

    /**
     * Callback for the two buttons; onResult receives the hour text from getSelectHour, never an
     * index.
     */
    public interface OnresultListener {
        void onResult(String msg);

        void onCancel();
    }

    private WheelView wvHour;
    private OnresultListener onresultListener;

    public HourSelectView(Context context) {
        super(context);
        init(context);
    }

    public HourSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HourSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The bar is added before the wheel, so in this vertical layout it sits above the wheel.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = addButton(context, bar, R.string.cancel, Gravity.START);
        TextView ok = addButton(context, bar, R.string.ok, Gravity.END);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            // Locale.US keeps ASCII digits on any device locale; for example 7 becomes "07".
            hours[i] = String.format(Locale.US, "%02d", i);
        }
        wvHour = new WheelView(context);
        // The adapter must be set before setCurrentItem, which returns early on a wheel with no
        // items.
        wvHour.setAdapter(new StrericWheelAdapter(hours));
        // Cyclic, so turning past "23" wraps to "00".
        wvHour.setCyclic(true);
        wvHour.setCurrentItem(DEFAULT_HOUR);
        addView(wvHour, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set is ignored.
                if (onresultListener != null) {
                    onresultListener.onCancel();
                }
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onresultListener != null) {
                    onresultListener.onResult(getSelectHour());
                }
            }
        });
    }

    private TextView addButton(Context context, LinearLayout bar, int textRes, int gravity) {
        // 12dp in pixels; at density 2.0 that is 24px.
        int padding = (int) (getResources().getDisplayMetrics().density * 12);
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextColor(ContextCompat.getColor(context, R.color.primary_pink_color));
        button.setGravity(gravity);
        button.setPadding(padding, padding, padding, padding);
        // Width 0 with weight 1 gives each of the two buttons half the bar; the gravity puts
        // Cancel's text at the start and OK's at the end.
        bar.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setOnresultListener(OnresultListener listener) {
        onresultListener = listener;
    }

    /**
     * Turns the wheel back to the default hour.
     */
    public void setDefaultSelectIndex() {
        // No changing listener is added to this wheel, so this only moves and redraws it.
        wvHour.setCurrentItem(DEFAULT_HOUR);
    }

    /**
     * The picked hour, two digits, e.g. "19".
     */
    public String getSelectHour() {
        // The text of the wheel's current item, taken from the hours array built in init.
        return wvHour.getCurrentItemValue();
    }
}
