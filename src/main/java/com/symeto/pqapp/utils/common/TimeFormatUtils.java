/*
 * Turns millisecond durations and epoch timestamps into short Chinese display strings, and maps
 * Calendar weekday constants to names. Calendar and SimpleDateFormat read dates in the device's
 * default time zone.
 */
package com.symeto.pqapp.utils.common;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 格式化时间
 */
public class TimeFormatUtils {
    /**
     * 格式化持续时间
     */
    public static String formatDuration(long duration) {
        // 转换为时分秒
        long day = duration / (1000 * 3600 * 24);
        // Peels off whole days, hours and minutes in turn, e.g. 90,061,000 ms is 1 day, 1 h, 1
        // min, 1 s and prints "1天1时1分"; seconds appear only when there are no days.
        duration = duration - day * (1000 * 3600 * 24);
        long hour = duration / (1000 * 3600);
        duration = duration - hour * (1000 * 3600);
        long minute = duration / (1000 * 60);
        duration = duration - minute * (1000 * 60);
        long second = duration / 1000;

        if (day > 0) {
            return day + "天" + hour + "时" + minute + "分";
        } else {
            if (hour > 0) {
                return hour + "时" + minute + "分" + second + "秒";
            } else {
                return minute + "分" + second + "秒";
            }
        }
    }


    public static String formatRelativeTime(long createTime) {
        long duration = System.currentTimeMillis() - createTime;

        // A future createTime gives a negative duration and falls into "刚刚"; 150,000 ms ago gives
        // "2分钟前" because the division truncates.
        if (duration < 1000 * 60) {
            return "刚刚";
        } else if (duration < 1000 * 60 * 60) {
            return duration / (1000 * 60) + "分钟前";
        } else if (duration < 1000 * 60 * 60 * 24) {
            return duration / (1000 * 60 * 60) + "小时前";
        } else {
            // The current year is read before the same calendar is moved to createTime; reversing
            // these steps would compare createTime's year with itself.
            Calendar instance = Calendar.getInstance();
            int year = instance.get(Calendar.YEAR);

            instance.setTimeInMillis(createTime);
            if (year == instance.get(Calendar.YEAR)) {
                return (instance.get(Calendar.MONTH) + 1) + "-" + instance.get(Calendar.DAY_OF_MONTH);
            } else {
                // Other years print the year's last two digits, with month and day unpadded.
                return ("" + instance.get(Calendar.YEAR)).substring(2, 4) + "-" + (instance.get(Calendar.MONTH) + 1) + "-" + instance.get(Calendar.DAY_OF_MONTH);
            }
        }
    }

    /**
     * 格式化时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(long time) {
        // Compares calendar days as "yyyy-MM-dd" strings: times on today's date show only "HH:mm",
        // anything else the full date and time, reusing the same formatter with a new pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String d1 = format.format(System.currentTimeMillis());
        String d2 = format.format(time);
        if (d1.equals(d2)) {
            format.applyPattern("HH:mm");
        } else {
            format.applyPattern("yyyy年MM月dd日 HH:mm");
        }
        return format.format(time);
    }

    public static String getWeekdayName(int weekday) {
        // Expects Calendar.DAY_OF_WEEK values (SUNDAY=1 to SATURDAY=7); anything else returns an
        // empty string.
        switch (weekday) {
            case Calendar.MONDAY:
                return "周一";
            case Calendar.TUESDAY:
                return "周二";
            case Calendar.WEDNESDAY:
                return "周三";
            case Calendar.THURSDAY:
                return "周四";
            case Calendar.FRIDAY:
                return "周五";
            case Calendar.SATURDAY:
                return "周六";
            case Calendar.SUNDAY:
                return "周日";
            default:
                return "";
        }
    }

}
