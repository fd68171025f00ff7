package com.dorlavia.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * DorlaVia-wide date and time helper methods.
 */
public class DorlaViaDateTimeUtil {

    /**
     * Build friendly date/time string.
     * 
     * @param dateTime the date/time to build string for
     * @return the built date/time string
     */
    public static String getFullyFormattedDateTimeString(Date dateTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMM d h:mma");
        return dateFormat.format(dateTime);
    }

    /**
     * Build chat message time string.
     * 
     * @param messageTime the message time to build string for
     * @return the built chat message time string
     */
    public static String buildChatMessageTimeString(Date messageTime) {
        String messageTimeText = new SimpleDateFormat("MM/dd/yy").format(messageTime);
        // Check if message time is today or yesterday. If so, just show time or "Yesterday".
        Calendar calendarMessageTime = Calendar.getInstance();
        calendarMessageTime.setTime(messageTime);
        Calendar calendarToday = Calendar.getInstance();
        if (calendarMessageTime.get(Calendar.YEAR) == calendarToday.get(Calendar.YEAR)
                && calendarMessageTime.get(Calendar.DAY_OF_YEAR) == calendarToday
                        .get(Calendar.DAY_OF_YEAR)) {
            // Message's date is today.
            messageTimeText = new SimpleDateFormat("hh:mm").format(messageTime);
        } else {
            Calendar calendarYesterday = Calendar.getInstance();
            calendarYesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (calendarMessageTime.get(Calendar.YEAR) == calendarYesterday.get(Calendar.YEAR)
                    && calendarMessageTime.get(Calendar.DAY_OF_YEAR) == calendarYesterday
                            .get(Calendar.DAY_OF_YEAR)) {
                // Message's date is yesterday.
                messageTimeText = "Yesterday";
            } else if (calendarMessageTime.get(Calendar.YEAR) == calendarToday.get(Calendar.YEAR)
                    && calendarMessageTime.get(Calendar.WEEK_OF_YEAR) == calendarToday
                            .get(Calendar.WEEK_OF_YEAR)) {
                // Message's date is within this week.
                messageTimeText = new SimpleDateFormat("EEEE").format(messageTime);
            }
        }
        return messageTimeText;
    }

    /**
     * Build date/time string for Find Dates cell.
     * 
     * @param dateTime the date/time to build string for
     * @return the built date/time string
     */
    public static String buildDateTimeStringForFindDatesCell(Date dateTime) {
        String dateTimeStringForCell;

        String timeString = new SimpleDateFormat("hh:mma").format(dateTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        Calendar today = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            dateTimeStringForCell = "Today @ " + timeString;
        } else {
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_YEAR, 1);
            if (calendar.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)
                    && calendar.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
                dateTimeStringForCell = "Tomorrow @ " + timeString;
            } else if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && calendar.get(Calendar.WEEK_OF_YEAR) == today.get(Calendar.WEEK_OF_YEAR)) {
                dateTimeStringForCell = new SimpleDateFormat("EEEE @ hh:mma").format(dateTime);
            } else {
                dateTimeStringForCell = new SimpleDateFormat("MMMM d @ hh:mma").format(dateTime);
            }
        }

        return dateTimeStringForCell;
    }

    /**
     * Build date/time string for Hosted Dates cell.
     * 
     * @param dateTime the date/time to build string for
     * @return the built date/time string
     */
    public static String buildDateTimeStringForHostedDatesCell(Date dateTime) {
        String dateTimeStringForCell;

        String timeString = new SimpleDateFormat("hh:mma").format(dateTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        Calendar today = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            dateTimeStringForCell = "Today @" + timeString;
        } else {
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_YEAR, 1);
            if (calendar.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)
                    && calendar.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
                dateTimeStringForCell = "Tomorrow @" + timeString;
            } else if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && calendar.get(Calendar.WEEK_OF_YEAR) == today.get(Calendar.WEEK_OF_YEAR)) {
                dateTimeStringForCell = new SimpleDateFormat("EEEE @hh:mma").format(dateTime);
            } else {
                dateTimeStringForCell = new SimpleDateFormat("MMMM d @hh:mma").format(dateTime);
            }
        }

        return dateTimeStringForCell;
    }

}
