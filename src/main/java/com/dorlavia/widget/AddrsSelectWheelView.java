/*
 * Drives three linked wheels that select a province, a city and an area from the arrays and maps
 * given to setData, using the wheel fields named year, month and day. setData must run before any
 * wheel is used, because the cascade methods read the stored data. A change on the first wheel
 * rebuilds the second wheel's list, which in turn rebuilds the third. A change on the second wheel
 * rebuilds only the third. The field strings carries the current city list from the province step
 * to the city step.
 */
package com.dorlavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.R;

import java.util.Map;

public class AddrsSelectWheelView extends RelativeLayout implements OnWheelChangedListener{

    private final String flag = "PfpsDateWheelView";
    private String[] years;
    private String[] months = new String[12];
    private String[] tinyDays = new String[28]; // 28天的月份，二月
    private String[] smallDays = new String[29]; // 29天的月份数组
    private String[] normalDays = new String[30]; // 小三十的月份
    private String[] bigDays = new String[31]; // 大三十一的月份

    private RelativeLayout rlTitle;

    private TextView tvSubTitle;
    private TextView tvYear;
    private TextView tvMonth;
    private TextView tvDay;

    private LinearLayout llWheelViews;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private StrericWheelAdapter yearsAdapter;
    private StrericWheelAdapter monthsAdapter;
    private StrericWheelAdapter normalDaysAdapter;
    private StrericWheelAdapter smallDaysAdapter;
    private StrericWheelAdapter tinyDaysAdapter;
    private StrericWheelAdapter bigDaysAdapter;

    int currentMonth = 1;
    /**
     * City list of the province now selected, written by initYearAfter and indexed by
     * initMonthAfter, so the city wheel's position always refers to this array.
     */
    private String[] strings;

    public AddrsSelectWheelView(Context context) {
        super(context);

        initLayout(context);

    }

    public AddrsSelectWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout(context);

    }

    public AddrsSelectWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout(context);
    }

    private void initLayout(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dete_time_layout, this, true);

        rlTitle = (RelativeLayout) view.findViewById(R.id.rl_date_time_title);
        llWheelViews = (LinearLayout) view.findViewById(R.id.ll_wheel_views);

        tvSubTitle = (TextView) view.findViewById(R.id.tv_date_time_subtitle);
        tvYear = (TextView) view.findViewById(R.id.tv_date_time_year);
        tvMonth = (TextView) view.findViewById(R.id.tv_date_time_month);
        tvDay = (TextView) view.findViewById(R.id.tv_date_time_day);

        wvYear = (WheelView) view.findViewById(R.id.wv_date_of_year);
        wvMonth = (WheelView) view.findViewById(R.id.wv_date_of_month);
        wvDay = (WheelView) view.findViewById(R.id.wv_date_of_day);

        wvYear.addChangingListener(this);
        wvMonth.addChangingListener(this);
        wvDay.addChangingListener(this);

    }

    /**
     * Province names for the first wheel; each name keys mCitisDatasMap, and each city name keys
     * mAreaDatasMap.
     */
    String[] mProvinceDatas ;
    Map<String, String[]> mCitisDatasMap;
    Map<String, String[]> mAreaDatasMap;

    /**
     * Requires a non-empty province array and non-null maps, since index 0 and both maps are read
     * at once. Example: province "A" maps to {"X","Y"} and "X" maps to {"1","2"}, so the wheels
     * open on A, X and 1.
     */
    public void setData(String[]   mProvinceDatas,Map<String, String[]> mCitisDatasMap,
                        Map<String, String[]> mAreaDatasMap){

        this.mProvinceDatas= mProvinceDatas;
        this.mCitisDatasMap= mCitisDatasMap;
        this.mAreaDatasMap= mAreaDatasMap;

        wvYear.setCyclic(true);
        wvMonth.setCyclic(true);
        wvDay.setCyclic(true);

        // Builds all three wheels through the cascade, each falling back to a single empty item
        // when its lookup finds nothing.
        init(0);
        // Repeats the lookup for the first province; on an empty result it returns early and keeps
        // the placeholder wheels that init left in place.
        String[] strings  = mCitisDatasMap.get(mProvinceDatas[0]);
        if (strings == null || strings.length == 0)
            return;

        monthsAdapter = new StrericWheelAdapter(strings);
        wvMonth.setAdapter(monthsAdapter);
        wvMonth.setCurrentItem(0);
        wvMonth.setCyclic(true);
        String[] strings1  = mAreaDatasMap.get(strings[0]);
        if (strings1 == null || strings1.length == 0)
            return;
        tinyDaysAdapter = new StrericWheelAdapter(strings1);
        wvDay.setAdapter(tinyDaysAdapter);
        wvDay.setCurrentItem(0);
        wvDay.setCyclic(true);
    }

    public String getSelectedDate() {
        // Joins the trimmed texts of the three title views with hyphens; it does not read the
        // wheels.
        return tvYear.getText().toString().trim() + "-" + tvMonth.getText().toString().trim() + "-" + tvDay.getText().toString().trim();
    }
    public String getSelectedProvince() {
        return  wvYear.getCurrentItemValue();
    }

    public String getSelectedCity() {
        return  wvMonth.getCurrentItemValue();
    }
    public String getSelectedArea() {
        return   wvDay.getCurrentItemValue();
    }

    public void setTitleClick(OnClickListener onClickListener) {
        rlTitle.setOnClickListener(onClickListener);
    }

    public void setDateSelectorVisiblility(int visibility) {
        llWheelViews.setVisibility(visibility);
    }

    public int getDateSelectorVisibility() {
        return llWheelViews.getVisibility();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Matches on the layout ids, so this only works for wheels inflated from this layout.
        // Changes on the area wheel need no follow-up and fall through to the default case.
        switch (wheel.getId()) {
            case R.id.wv_date_of_year:
                initYearAfter(newValue);
                break;

            case R.id.wv_date_of_month:
                initMonthAfter(newValue);
                break;
            default:break;
        }
    }

    private void init(int position) {
        // The position argument is not read; the province wheel always starts at index 0.
        yearsAdapter = new StrericWheelAdapter(mProvinceDatas);
        wvYear.setAdapter(yearsAdapter);
        wvYear.setCurrentItem(0);
        initYearAfter(0);
    }

    private void initYearAfter(int newValue) {
        // newValue must be a valid index into mProvinceDatas. A missing or empty city list becomes
        // one empty string, so the city wheel is never empty and initMonthAfter can still read
        // index 0.
        strings  = mCitisDatasMap.get(mProvinceDatas[newValue]);
        if (strings == null || strings.length == 0)
            strings = new String[]{""};
        monthsAdapter = new StrericWheelAdapter(strings);
        wvMonth.setAdapter(monthsAdapter);
        wvMonth.setCurrentItem(0);
        // The area wheel is reset to the first city, because the earlier area list belonged to the
        // province selected before.
        initMonthAfter(0);
    }

    private void initMonthAfter(int newValue) {
        // Relies on strings still holding the list from the last initYearAfter call; newValue must
        // be below its length. A missing area list becomes one empty item.
        String[] strings1 = mAreaDatasMap.get(strings[newValue]);
        if (strings1 == null || strings1.length == 0)
            strings1= new String[]{""};
        tinyDaysAdapter = new StrericWheelAdapter(strings1);
        wvDay.setAdapter(tinyDaysAdapter);
        wvDay.setCurrentItem(0);
    }

}
