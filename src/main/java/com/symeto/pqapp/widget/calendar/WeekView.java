/*
 * Collapsed calendar row that shows the seven days of one week. setWeek builds the day list from
 * the week's first day and invalidates the view. onDraw then passes each day at its column x to
 * the shared DayView drawDay path. This class forwards that path's positioned hooks to the
 * subclass's x-only draw methods and drops y. dayAt maps a touch back to one of the seven days.
 */
package com.symeto.pqapp.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * 周视图：日历收起时只显示选中日期所在的一周；
 * 每一天的绘制交给子类的 drawSelected / drawScheme / drawDayText
 */
public abstract class WeekView extends DayView {

    /**
     * Filled only by setWeek. Until then onDraw draws nothing and dayAt returns null.
     */
    private final List<CalendarDay> days = new ArrayList<>();

    public WeekView(Context context) {
        super(context);
    }

    protected abstract void drawScheme(Canvas canvas, CalendarDay day, int x);

    /**
     * @return true 时选中的日期仍然画标记
     */
    protected abstract boolean drawSelected(Canvas canvas, CalendarDay day, int x, boolean hasScheme);

    protected abstract void drawDayText(Canvas canvas, CalendarDay day, int x, boolean hasScheme, boolean isSelected);

    @Override
    void drawSchemeAt(Canvas canvas, CalendarDay day, int x, int y) {
        drawScheme(canvas, day, x);
    }

    @Override
    boolean drawSelectedAt(Canvas canvas, CalendarDay day, int x, int y, boolean hasScheme) {
        return drawSelected(canvas, day, x, hasScheme);
    }

    @Override
    void drawDayTextAt(Canvas canvas, CalendarDay day, int x, int y, boolean hasScheme, boolean isSelected) {
        drawDayText(canvas, day, x, hasScheme, isSelected);
    }

    /**
     * 显示 day 所在的一周
     */
    void setWeek(CalendarDay day, int weekStart, CalendarDay today) {
        days.clear();
        // Steps back by the day's offset within the week, so with an offset of 3 the list runs
        // from three days before the day to three days after it.
        CalendarDay first = day.plusDays(-CalendarView.offsetInWeek(day, weekStart));
        for (int i = 0; i < 7; i++) {
            CalendarDay item = first.plusDays(i);
            // 周视图里一周七天都可选，都按本月绘制
            item.setCurrentMonth(true);
            // Today is flagged by comparing each generated day with the given date, so a week that
            // does not contain today flags no day.
            item.setCurrentDay(item.isSameDay(today));
            days.add(item);
        }
        invalidate();
    }

    CalendarDay dayAt(float x, float y) {
        if (itemWidth <= 0 || days.isEmpty()) return null;
        // Column is the touch x minus the left padding, divided by the cell width. With itemWidth
        // 100 and padding 20, x = 275 gives (275 - 20) / 100 = column 2.
        int column = (int) ((x - getPaddingLeft()) / itemWidth);
        // Touches past the seventh column or outside the view's height give null instead of an
        // index past the list.
        if (column < 0 || column > 6 || y < 0 || y > getHeight()) return null;
        return days.get(column);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, while height is always the single row that
        // measureItemHeight gives.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), measureItemHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (days.isEmpty()) return;
        beginDraw();
        for (int i = 0; i < days.size(); i++) {
            drawDay(canvas, days.get(i), getPaddingLeft() + i * itemWidth, 0);
        }
    }
}
