/*
 * Horizontal bar of week-day titles. The base class only sets the orientation and leaves both
 * hooks empty, so subclasses add the seven titles and update them when the week start or the
 * selected day changes.
 */
package com.symeto.pqapp.widget.calendar;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 星期标题栏，子类负责放七个标题
 */
public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * 一周的起始日变化：1周日，2周一，7周六
     */
    protected void onWeekStartChanged(int weekStart) {
    }

    /**
     * 选中了某一天
     */
    protected void onDateSelected(CalendarDay calendar, int weekStart, boolean isClick) {
    }

    /**
     * 这一天在标题栏中的下标
     */
    protected int getViewIndex(CalendarDay calendar, int weekStart) {
        return CalendarView.offsetInWeek(calendar, weekStart);
    }
}
