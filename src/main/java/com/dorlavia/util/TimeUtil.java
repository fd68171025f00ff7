/*
 * Formats server time strings of the form yyyy-MM-dd HH:mm:ss for display, replacing the date of
 * today's and tomorrow's times with localized words taken from the app context. Also returns the
 * week of the month for a yyyy-MM-dd date. All calculations use the device's default time zone and
 * locale through Calendar and SimpleDateFormat.
 */
package com.dorlavia.util;

import android.content.Context;

import com.dorlavia.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    private static Context context = UIUtils.getContext();
    /**
     * Pads to two digits, so hour 9 and minute 5 become "09:05".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("00");

    /**
     * 规则：
     * 如果是 同一周的 今日／明日 显示为 今日／明日 加 时:分
     * 其他情况 返回去掉秒的原时间
     */
    public static String convertTime(String timeStr) {
        int weekNow = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        int dayNow = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(timeStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int weekThat = calendar.get(Calendar.WEEK_OF_YEAR);
            int dayThat = calendar.get(Calendar.DAY_OF_YEAR);

            int hourThat = calendar.get(Calendar.HOUR_OF_DAY);
            int minuteThat = calendar.get(Calendar.MINUTE);
            String timeOther = "" + decimalFormat.format(hourThat) + ":" + decimalFormat.format(minuteThat);

            // Tomorrow is recognised only within the current week, so a tomorrow that falls in the
            // next locale week gets the plain form.
            if (weekNow == weekThat) {
                // The year check stops the same day-of-year in another year from counting as
                // today.
                if (dayNow == dayThat && calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                    return context.getString(R.string.today) + timeOther;
                }
                if (isTomorrow(date)) {
                    return context.getString(R.string.tommorow) + timeOther;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Also used when parsing fails: drops the last three characters, so text ending "12:34:56"
        // ends "12:34"; timeStr must be at least three characters long.
        return timeStr.substring(0, timeStr.length() - 3);
    }

    /**
     * Throws ParseException for text that does not match yyyy-MM-dd; the week number follows the
     * locale's first day of the week.
     */
    public static int getWeek(String datetime) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(datetime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int week = calendar.get(Calendar.WEEK_OF_MONTH);
        return week;
    }

    /**
     * 判斷是否是明天
     */
    private static boolean isTomorrow(Date date) {
        boolean isTomorrow = false;
        // Formatting both dates to yyyy-MM-dd and parsing them back removes the time of day, so
        // the check compares local midnights; a difference of exactly 86,400,000 ms means the next
        // day.
        SimpleDateFormat smdate = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String nowStr = df.format(nowDate);
        String dateStr = smdate.format(date);
        try {
            Date nowDate1 = smdate.parse(nowStr);
            Date date1 = smdate.parse(dateStr);
            if ((date1.getTime() - nowDate1.getTime()) == 24 * 60 * 60 * 1000) {
                isTomorrow = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isTomorrow;
    }

}
