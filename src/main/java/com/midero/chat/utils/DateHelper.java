package com.midero.chat.utils;

import java.util.Calendar;

/**
 * Date tests of the chat and status lists.
 */
public class DateHelper {

    /** Whether millis falls on the calendar day before today. */
    public static boolean isYesterday(long millis) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        return day.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
    }
}
