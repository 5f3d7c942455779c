package com.android.teach.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeHelper {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    public static String formatToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Reparses date with parseStringToDate and formats it with pattern; text that does not
     * parse is returned unchanged.
     */
    public static String formatToString(String date, String pattern) {
        try {
            return formatToString(parseStringToDate(date), pattern);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * Accepts "yyyy-MM-dd HH:mm:ss" or a date alone ("yyyy-MM-dd", also "yyyy-M-dd").
     */
    public static Date parseStringToDate(String date) throws ParseException {
        try {
            return new SimpleDateFormat(DATE_TIME).parse(date);
        } catch (ParseException e) {
            return new SimpleDateFormat(DATE).parse(date);
        }
    }

    /**
     * text holds epoch milliseconds.
     */
    public static Date parseFormatTimeToDate(String time) {
        return new Date(Long.parseLong(time));
    }
}
