/*
 * Switches the calendar between month and week presentation. setExpand is the only path that
 * changes state: it ignores repeats, tells the CalendarView to use week mode when shrinking, then
 * notifies the listener. The CalendarView is found by searching this layout's subtree, then the
 * parent's, and is cached once found.
 */
package com.symeto.pqapp.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 日历外层布局：展开时显示整月，收起时只显示选中日期所在的一周，
 * 下面的列表随日历高度上下移动
 */
public class CalendarLayout extends LinearLayout {

    /**
     * Starts expanded, matching CalendarView's initial month mode.
     */
    private boolean expand = true;
    private CalendarView calendarView;
    private OnExpandListener expandListener;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    public boolean isExpand() {
        return expand;
    }

    /**
     * 展开成月视图
     */
    public void expand() {
        setExpand(true);
    }

    /**
     * 收起成周视图
     */
    public void shrink() {
        setExpand(false);
    }

    private void setExpand(boolean expand) {
        // Ignoring a repeat keeps the listener from being told about a change that did not happen.
        if (this.expand == expand) return;
        this.expand = expand;
        CalendarView view = getCalendarView();
        if (view != null) {
            // Without a found CalendarView only the flag and the listener change.
            view.setWeekMode(!expand);
        }
        if (expandListener != null) {
            expandListener.onExpandChanged(expand);
        }
    }

    private CalendarView getCalendarView() {
        if (calendarView == null) {
            // Depth-first search of this layout's own children first.
            calendarView = findCalendarView(this);
        }
        // 日历不在本布局里时，到同级里找
        if (calendarView == null && getParent() instanceof ViewGroup) {
            // The parent's subtree also contains this layout, so its children are searched again
            // before siblings.
            calendarView = findCalendarView((ViewGroup) getParent());
        }
        return calendarView;
    }

    /**
     * Depth-first in child order; the first CalendarView found wins.
     */
    private static CalendarView findCalendarView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarView) return (CalendarView) child;
            if (child instanceof ViewGroup) {
                CalendarView found = findCalendarView((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    public interface OnExpandListener {
        /**
         * @param isExpand true 已展开为月视图，false 已收起为周视图
         */
        void onExpandChanged(boolean isExpand);
    }
}
