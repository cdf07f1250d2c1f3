/*
 * Holds a calendar date plus display flags and an optional marker colour, with helpers that
 * convert to and from java.util.Calendar for date arithmetic. Month is 1-based here and is
 * converted at both boundaries. Equality and hashing use year, month and day only, and toString
 * yields the yyyyMMdd key that CalendarView uses to look up markers.
 */
package com.symeto.pqapp.widget.calendar;

import java.util.Calendar;

/**
 * 日历上的一天，月份从1开始；scheme/schemeColor 是这一天的标记(圆点)
 */
public class CalendarDay {

    private int year;
    private int month;
    private int day;
    private String scheme;
    private int schemeColor;
    private boolean currentDay;
    private boolean currentMonth;

    public CalendarDay() {
    }

    /**
     * No range checking; out-of-range values are only normalised later when passed through a
     * Calendar.
     */
    static CalendarDay of(int year, int month, int day) {
        CalendarDay calendarDay = new CalendarDay();
        calendarDay.year = year;
        calendarDay.month = month;
        calendarDay.day = day;
        return calendarDay;
    }

    static CalendarDay from(Calendar calendar) {
        // Calendar.MONTH is 0-based, hence the +1.
        return of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the time-of-day fields so the result depends only on the date.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    /**
     * 往后(负数往前)推 days 天
     */
    CalendarDay plusDays(int days) {
        Calendar calendar = toCalendar();
        // Calendar.add carries over months and years: 2024-01-30 plus 3 days gives 2024-02-02.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return from(calendar);
    }

    /**
     * 星期几：0周日 ... 6周六
     */
    int getWeek() {
        // Calendar numbers Sunday as 1, so subtracting 1 gives Sunday 0 through Saturday 6.
        return toCalendar().get(Calendar.DAY_OF_WEEK) - 1;
    }

    static int daysInMonth(int year, int month) {
        // getActualMaximum reflects leap years: daysInMonth(2024, 2) is 29, for 2023 it is 28.
        return of(year, month, 1).toCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    boolean isSameDay(CalendarDay other) {
        // Null gives false; marker and flags are not compared.
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CalendarDay)) return false;
        return isSameDay((CalendarDay) obj);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; 2024-03-05 hashes to 20240305.
        return (year * 100 + month) * 100 + day;
    }

    /**
     * yyyyMMdd，也是标记表的key
     */
    @Override
    public String toString() {
        // Example: year 2024, month 3, day 5 gives "20240305".
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}
