package com.dorlavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;

/**
 * A birth date picker: year, month and day wheels side by side. The day wheel always holds the
 * days of the chosen month. Years run from 100 years ago to 18 years ago; it starts 25 years ago.
 */
public class DateSelectorWheelView extends LinearLayout implements OnWheelChangedListener {
    private static final int OLDEST_AGE = 100;
    private static final int YOUNGEST_AGE = 18;
    private static final int DEFAULT_AGE = 25;

    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private int firstYear;

    public DateSelectorWheelView(Context context) {
        super(context);
        init(context);
    }

    public DateSelectorWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DateSelectorWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        firstYear = thisYear - OLDEST_AGE;
        wvYear = addWheel(context, numbers(firstYear, thisYear - YOUNGEST_AGE));
        wvMonth = addWheel(context, numbers(1, 12));
        wvDay = addWheel(context, numbers(1, 31));
        wvYear.setCurrentItem(OLDEST_AGE - DEFAULT_AGE);
        wvMonth.setCyclic(true);
        wvDay.setCyclic(true);
        wvYear.addChangingListener(this);
        wvMonth.addChangingListener(this);
    }

    private WheelView addWheel(Context context, String[] items) {
        WheelView wheel = new WheelView(context);
        wheel.setAdapter(new StrericWheelAdapter(items));
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private static String[] numbers(int from, int to) {
        String[] items = new String[to - from + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(from + i);
        }
        return items;
    }

    /**
     * A year or month change refits the day wheel to that month, keeping the day where it exists.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(firstYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(wvDay.getCurrentItem(), days - 1);
        wvDay.setAdapter(new StrericWheelAdapter(numbers(1, days)));
        wvDay.setCurrentItem(day);
    }

    /**
     * The picked date as "yyyy-MM-dd".
     */
    public String getSelectedDate() {
        return String.format(Locale.US, "%d-%02d-%02d", firstYear + wvYear.getCurrentItem(),
                wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
    }
}
