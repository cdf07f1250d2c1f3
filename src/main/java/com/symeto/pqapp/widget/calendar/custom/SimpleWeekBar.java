/*
 * Week-header bar whose child TextViews show weekday labels rotated to the week's start day and
 * mark the column of the selected date. Labels come from a string array. The selected column index
 * is kept between calls so the previous column can be cleared.
 */
package com.symeto.pqapp.widget.calendar.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.widget.calendar.WeekBar;
import com.symeto.pqapp.widget.calendar.CalendarDay;

/**
 * 根据一周的起始日排列星期标题
 */

public class SimpleWeekBar extends WeekBar {

    /**
     * Child index currently marked selected; it starts at 0, so the first selection clears column
     * 0.
     */
    private int selectedIndex;

    public SimpleWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.app_calendar_week_bar, this, true);
    }

    @Override
    protected void onWeekStartChanged(int weekStart) {
        for(int i=0;i<getChildCount();i++){
            ((TextView)getChildAt(i)).setText(getWeekLabel(i, weekStart));
        }
    }

    /**
     * With weekStart 1 the array is used as is. With 2 each label shifts one forward with wrap, so
     * i=6 reads labels[0]. Any other value shifts one back, so i=0 reads labels[6].
     */
    private String getWeekLabel(int i, int weekStart) {
        String[] labels = getContext().getResources().getStringArray(R.array.app_week_string_array);
        if(weekStart == 1){
            return labels[i];
        } else if (weekStart == 2) {
            return labels[i==6?0:i+1];
        } else {
            return labels[i==0?6:i-1];
        }
    }

    @Override
    protected void onDateSelected(CalendarDay calendar, int weekStart, boolean isClick) {
        //重置上一次选中的日期
        getChildAt(selectedIndex).setSelected(false);
        //计算当前的日期属于星期几
        int index = getViewIndex(calendar, weekStart);
        // The new column is marked only after the old one is cleared, so at most one header column
        // shows as selected.
        getChildAt(index).setSelected(true);
        selectedIndex = index;
    }
}
