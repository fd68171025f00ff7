/*
 * Time step of the new-date flow: the user picks one of eight day tags, seven standing for fixed
 * week days and the eighth for a specific calendar date, then an hour from HourSelectView. A tag
 * click sets weekDay and reveals either the calendar or the hour picker; picking a calendar date
 * reveals the hour picker too. performNext checks that a day and an hour are set, writes week,
 * date and hour into TransferParamsUtil's static fields, asks the server through
 * JumpUtil.validateTime, and only then opens NewDateOtherDetailActivity. When that screen returns
 * the flow's finish result code, this one closes.
 */
package com.dorlavia.ui.new_date.yang;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.TransferParamsUtil;
import com.dorlavia.util.UIUtils;
import com.dorlavia.widget.HourSelectView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.gujun.android.taggroup.TagGroup;

public class NewDateTimeActivity extends DorlaViaBaseActivity implements View.OnClickListener, OnDateSelectedListener {

    private TagGroup new_date_time_list_container;
    /**
     * Tag labels in display order; the click handler later compares the tapped text against these
     * same string resources.
     */
    private List<String> days = new ArrayList<>();
    private String timeDays;
    private MaterialCalendarView date_selector;
    private HourSelectView new_date_time_hour;
    /**
     * 星期
     */
    private String weekDay = "-1";

    private ScrollView new_date_time_sv;
    private int dateTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_date_time);
        dateTypeId = getIntent().getIntExtra("intent_key_new_date_step_2_activity_date_type_id", 0);
        ImageButton new_date_time_back = (ImageButton) findViewById(R.id.new_date_time_back);
        new_date_time_back.setOnClickListener(this);

        Button new_date_time_done = (Button) findViewById(R.id.new_date_time_done);
        new_date_time_done.setOnClickListener(this);
        // initData must run before the tag listener is set below because it assigns the tag group;
        // initViewState creates the hour picker and calendar that the listener shows and hides.
        initData();
        initViewState();
        new_date_time_sv = (ScrollView) findViewById(R.id.new_date_time_sv);

        new_date_time_list_container.setOnTagClickListener(new TagGroup.OnTagClickListener() {


            @Override
            public void onTagClick(TagGroup.TagView tagView) {
                // Only one tag stays selected; the tapped text is then matched against the string
                // resources to decide what was chosen.
                new_date_time_list_container.selectOnlyOneTagByTagView(tagView);
                timeDays = tagView.getText().toString();
                // The eighth tag means a specific date: weekDay becomes "0", the calendar appears
                // and the week name is emptied. Tags one to seven give weekDay "1" to "7". Until a
                // tag is tapped weekDay stays "-1", which performNext treats as no day chosen.
                if (timeDays.equals(getString(R.string.new_date_time_8))) {
                    weekDay = "0";
                    showSelectDaySpecified(true);
                    TransferParamsUtil.date_week_name = "";
                } else {
                    if (timeDays.equals(getString(R.string.new_date_time_1))) {
                        weekDay = "1";
                    } else if (timeDays.equals(getString(R.string.new_date_time_2))) {
                        weekDay = "2";
                    } else if (timeDays.equals(getString(R.string.new_date_time_3))) {
                        weekDay = "3";
                    } else if (timeDays.equals(getString(R.string.new_date_time_4))) {
                        weekDay = "4";
                    } else if (timeDays.equals(getString(R.string.new_date_time_5))) {
                        weekDay = "5";
                    } else if (timeDays.equals(getString(R.string.new_date_time_6))) {
                        weekDay = "6";
                    } else if (timeDays.equals(getString(R.string.new_date_time_7))) {
                        weekDay = "7";
                    }
                    // For a fixed week day the tag text becomes the stored week name, the hour
                    // picker appears straight away and the calendar is hidden.
                    TransferParamsUtil.date_week_name = timeDays;
                    resetHour();
                    showSelectDaySpecified(false);
                }
            }
        });
    }

    private void initViewState() {
        new_date_time_hour = (HourSelectView) findViewById(R.id.new_date_time_hour);
        new_date_time_hour.setVisibility(View.GONE);
        date_selector = (MaterialCalendarView) findViewById(R.id.new_date_time_date);
        date_selector.setSelectionColor(getResources().getColor(R.color.primary_pink_color));
        date_selector.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        date_selector.setOnDateChangedListener(this);

        // Confirming an hour runs the same checks as the Done button; cancelling hides the picker,
        // so the next performNext shows it again and asks for an hour instead of saving.
        new_date_time_hour.setOnresultListener(new HourSelectView.OnresultListener() {
            @Override
            public void onResult(String msg) {
                performNext();
            }

            @Override
            public void onCancel() {
                new_date_time_hour.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Pre-selects the first day tag and stores its label as the week name; weekDay is left as it
     * is.
     */
    private void initDay() {
        new_date_time_list_container.selectOnlyOneTagByString(getString(R.string.new_date_time_1));
        TransferParamsUtil.date_week_name = getString(R.string.new_date_time_1);
    }

    private void showSelectDaySpecified(boolean isShow) {
        if (isShow) {
            date_selector.setVisibility(View.VISIBLE);
            new_date_time_hour.setVisibility(View.GONE);
            // Once the calendar is visible, the scroll to the bottom is handed to UIUtils.post
            // rather than run inline.
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    new_date_time_sv.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        } else {
            date_selector.setVisibility(View.GONE);
        }
    }

    private void initData() {
        days.add(getString(R.string.new_date_time_1));
        days.add(getString(R.string.new_date_time_2));
        days.add(getString(R.string.new_date_time_3));
        days.add(getString(R.string.new_date_time_4));
        days.add(getString(R.string.new_date_time_5));
        days.add(getString(R.string.new_date_time_6));
        days.add(getString(R.string.new_date_time_7));
        days.add(getString(R.string.new_date_time_8));

        new_date_time_list_container = (TagGroup) findViewById(R.id.new_date_time_list_container);
        new_date_time_list_container.setTags(days);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_date_time_back:
                finish();
                break;
            case R.id.new_date_time_done:
                performNext();
                break;
            default:
                break;

        }
    }

    /**
     * Shows the hour picker and, through UIUtils.post, resets it to its default index; performNext
     * treats a visible picker as an hour being chosen.
     */
    private void resetHour() {
        new_date_time_hour.setVisibility(View.VISIBLE);
        UIUtils.post(new Runnable() {
            @Override
            public void run() {
                new_date_time_hour.setDefaultSelectIndex();
            }
        });

    }


    private void performNext() {
        // Three outcomes: with no day chosen an error dialog shows; with a day but the picker
        // hidden, the picker is shown with a toast and nothing is saved; otherwise the values are
        // saved and validated.
        if (weekDay.equals("-1")) {
            new DorlaViaDialog(this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.new_date_please_select_time), "");
        } else if (new_date_time_hour.getVisibility() != View.VISIBLE) {
            resetHour();
            UIUtils.showToastSafe(R.string.new_date_please_select_time);
        } else {
            //保存数据
            TransferParamsUtil.date_hour = new_date_time_hour.getSelectHour();
            // For a specific date the week is blank and date_time holds the yyyy-MM-dd text; with
            // no calendar selection getSelectDate returns null, a toast shows and the step stops
            // before validation.
            if (weekDay.equals("0")) {
                TransferParamsUtil.date_week = "";
                TransferParamsUtil.date_time = getSelectDate();
                if (getSelectDate() == null) {
                    UIUtils.showToastSafe(R.string.new_date_please_select_time);
                    return;
                }
            } else {
                // For a week day date_time is blank and date_week holds "1" to "7".
                TransferParamsUtil.date_time = "";
                TransferParamsUtil.date_week = weekDay;
            }
            // The next screen opens only from onSuccess, so the flow moves on only after the
            // server accepts the time; the values written above stay in TransferParamsUtil either
            // way.
            JumpUtil.validateTime(NewDateTimeActivity.this, new DefaultCallback.Listener() {
                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    //进行下一步
                    goNext();
                }
            });


        }
    }

    private void goNext() {
        Intent intent = new Intent(this, NewDateOtherDetailActivity.class);
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes when the later flow ends with the finish code; unlike NewDateStep3Activity it
        // sets no result of its own.
        if (resultCode == NewDateStep3Activity.ACTIVITY_RESULT_CODE_FINISH_ACTIVITY) {
            finish();
        }
    }

    /**
     * Returns null when no calendar day is selected; otherwise it formats the selected day as
     * yyyy-MM-dd with Locale.US, so digits and separators don't depend on the device locale.
     */
    private String getSelectDate() {
        String time = null;
        CalendarDay calendarDay = date_selector.getSelectedDate();
        if (calendarDay != null) {
            Date date = calendarDay.getDate();
            //时间格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            time = sdf.format(date);
        }
        return time;
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Only a new selection, not a deselection, reveals the hour picker and scrolls down to it.
        if (selected) {
            resetHour();
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    new_date_time_sv.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }
}
