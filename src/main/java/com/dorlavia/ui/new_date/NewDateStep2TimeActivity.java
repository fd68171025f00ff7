/*
 * Seeds a Calendar with the default or the parsed extra, copies it into the date and time pickers,
 * and on Done rebuilds a Calendar from the pickers and formats it back as the result. Back
 * finishes without calling setResult, so the caller receives RESULT_CANCELED.
 */
package com.dorlavia.ui.new_date;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks the day and time of a new date. Starts from the extra
 * intent_key_new_date_step_2_time_activity_date_time_str ("yyyy-MM-dd HH:mm:ss"), or from the
 * next full hour when it is missing; OK returns RESULT_OK with the pick in
 * intent_key_new_date_step_2_time_activity_result_date_time_str, same format, 24-hour clock.
 */
public class NewDateStep2TimeActivity extends DorlaViaBaseActivity {
    /**
     * Used with Locale.US for both parsing and formatting, so the digits stay ASCII whatever the
     * device language.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_date_step2_time);

        Calendar calendar = Calendar.getInstance();
        // One hour is added and the minutes zeroed, giving the next full hour: 14:25 becomes
        // 15:00, and 23:40 rolls over to 00:00 on the next day.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        String dateTimeStr = getIntent().getStringExtra("intent_key_new_date_step_2_time_activity_date_time_str");
        if (dateTimeStr != null) {
            try {
                // A string that does not parse leaves the next-full-hour default in place; the
                // exception is only printed.
                calendar.setTime(new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).parse(dateTimeStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mDatePicker = (DatePicker) findViewById(R.id.new_date_step2_time_date_picker);
        // Calendar.MONTH is zero-based, as DatePicker expects, so no adjustment is needed.
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        mTimePicker = (TimePicker) findViewById(R.id.new_date_step2_time_time_picker);
        // Only the display follows the device's 12/24-hour setting; getCurrentHour still returns 0
        // to 23, so the result always uses the 24-hour clock.
        mTimePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        findViewById(R.id.new_date_step2_time_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.new_date_step2_time_btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                // clear() resets the milliseconds and every other field, so the result depends
                // only on the picked values, with seconds fixed at 0.
                picked.clear();
                picked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                        mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
                Intent data = new Intent();
                data.putExtra("intent_key_new_date_step_2_time_activity_result_date_time_str",
                        new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(picked.getTime()));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
