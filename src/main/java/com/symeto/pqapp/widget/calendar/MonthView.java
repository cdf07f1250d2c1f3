/*
 * Lays out the days of one month as rows of seven cells, with null blanks before the 1st and after
 * the last day. setMonth rebuilds the cell list, onMeasure sizes the view from its row count, and
 * onDraw walks the cells, skipping blanks. Per-day drawing goes through DayView's package-private
 * hooks, which forward to protected abstract methods that subclasses in other packages can
 * override.
 */
package com.symeto.pqapp.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * 月视图：按周排成若干行，只画本月的日期；
 * 每一天的绘制交给子类的 drawSelected / drawScheme / drawDayText
 */
public abstract class MonthView extends DayView {

    // 本月的格子，null 为空白格
    private final List<CalendarDay> cells = new ArrayList<>();

    public MonthView(Context context) {
        super(context);
    }

    /**
     * 开始绘制某一格
     */
    protected void onDrawItemStart(int x, int y) {
    }

    protected abstract void drawScheme(Canvas canvas, CalendarDay day, int x, int y);

    /**
     * @return true 时选中的日期仍然画标记
     */
    protected abstract boolean drawSelected(Canvas canvas, CalendarDay day, int x, int y, boolean hasScheme);

    protected abstract void drawDayText(Canvas canvas, CalendarDay day, int x, int y, boolean hasScheme, boolean isSelected);

    /**
     * Package-private methods cannot be overridden outside this package, so these adapters pass
     * the calls on to the protected versions.
     */
    @Override
    void drawSchemeAt(Canvas canvas, CalendarDay day, int x, int y) {
        drawScheme(canvas, day, x, y);
    }

    @Override
    boolean drawSelectedAt(Canvas canvas, CalendarDay day, int x, int y, boolean hasScheme) {
        return drawSelected(canvas, day, x, y, hasScheme);
    }

    @Override
    void drawDayTextAt(Canvas canvas, CalendarDay day, int x, int y, boolean hasScheme, boolean isSelected) {
        drawDayText(canvas, day, x, y, hasScheme, isSelected);
    }

    /**
     * 显示某年某月
     */
    void setMonth(int year, int month, int weekStart, CalendarDay today) {
        cells.clear();
        // Number of leading blanks. March 2024 starts on a Friday: with weekStart 1 that is 5
        // blanks, 31 days make 36 cells, padded to 42, which is 6 rows.
        int offset = CalendarView.offsetInWeek(CalendarDay.of(year, month, 1), weekStart);
        for (int i = 0; i < offset; i++) cells.add(null);
        int days = CalendarDay.daysInMonth(year, month);
        for (int d = 1; d <= days; d++) {
            CalendarDay day = CalendarDay.of(year, month, d);
            day.setCurrentMonth(true);
            // Compared with the today passed in; other months get false.
            day.setCurrentDay(day.isSameDay(today));
            cells.add(day);
        }
        while (cells.size() % 7 != 0) cells.add(null);
        // The row count may change between months, so the height must be measured again.
        requestLayout();
        invalidate();
    }

    private int getRowCount() {
        return cells.size() / 7;
    }

    /**
     * 坐标所在的日期，空白格返回null
     */
    CalendarDay dayAt(float x, float y) {
        // Before the first draw itemWidth is still 0, so taps then select nothing.
        if (itemWidth <= 0 || itemHeight <= 0) return null;
        // The int cast truncates toward zero, so a tap just inside the left padding lands in
        // column 0; a tap in the spare pixels on the right gives column 7 and is rejected.
        int column = (int) ((x - getPaddingLeft()) / itemWidth);
        int row = (int) ((y - getPaddingTop()) / itemHeight);
        if (column < 0 || column > 6 || row < 0 || row >= getRowCount()) return null;
        // Row-major index; the result may be a null blank.
        return cells.get(row * 7 + column);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is rows times cell height plus vertical padding, whatever the parent offers;
        // width comes from the usual measure spec.
        int height = getRowCount() * measureItemHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing to draw before setMonth has filled the cells.
        if (getRowCount() == 0) return;
        beginDraw();
        for (int i = 0; i < cells.size(); i++) {
            CalendarDay day = cells.get(i);
            if (day == null) continue;
            // Column and row follow from the index, e.g. cell 9 is column 2 of row 1.
            int x = getPaddingLeft() + (i % 7) * itemWidth;
            int y = getPaddingTop() + (i / 7) * itemHeight;
            onDrawItemStart(x, y);
            drawDay(canvas, day, x, y);
        }
    }
}
