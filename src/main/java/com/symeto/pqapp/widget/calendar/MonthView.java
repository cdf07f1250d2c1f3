package com.symeto.pqapp.widget.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 月视图：按周排成若干行，只画本月的日期；
 * 每一天的绘制交给子类的 drawSelected / drawScheme / drawDayText
 */
public abstract class MonthView extends View {

    protected int itemWidth;
    protected int itemHeight;
    protected int textBaseLine;

    protected final Paint schemePaint = CalendarView.newFillPaint(0xFF27C27C);
    protected final Paint schemeTextPaint = CalendarView.newTextPaint(0xFF222222);
    protected final Paint currentDayTextPaint = CalendarView.newTextPaint(0xFF222222);
    protected final Paint currentMonthTextPaint = CalendarView.newTextPaint(0xFF222222);
    protected final Paint selectedPaint = CalendarView.newFillPaint(0xFFFFC300);
    protected final Paint selectedTextPaint = CalendarView.newTextPaint(0xFFFFC300);

    CalendarView calendarView;
    // 本月的格子，null 为空白格
    private final List<CalendarDay> cells = new ArrayList<>();

    public MonthView(Context context) {
        super(context);
    }

    /**
     * 每次绘制前调用，此时 itemWidth/itemHeight 已经算好
     */
    protected void preparePaints() {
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
     * 显示某年某月
     */
    void setMonth(int year, int month, int weekStart, CalendarDay today) {
        cells.clear();
        int offset = CalendarView.offsetInWeek(CalendarDay.of(year, month, 1), weekStart);
        for (int i = 0; i < offset; i++) cells.add(null);
        int days = CalendarDay.daysInMonth(year, month);
        for (int d = 1; d <= days; d++) {
            CalendarDay day = CalendarDay.of(year, month, d);
            day.setCurrentMonth(true);
            day.setCurrentDay(day.isSameDay(today));
            cells.add(day);
        }
        while (cells.size() % 7 != 0) cells.add(null);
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
        if (itemWidth <= 0 || itemHeight <= 0) return null;
        int column = (int) ((x - getPaddingLeft()) / itemWidth);
        int row = (int) ((y - getPaddingTop()) / itemHeight);
        if (column < 0 || column > 6 || row < 0 || row >= getRowCount()) return null;
        return cells.get(row * 7 + column);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        itemHeight = calendarView == null ? CalendarView.ITEM_HEIGHT : calendarView.getItemHeight();
        int height = getRowCount() * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getRowCount() == 0) return;
        itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        textBaseLine = CalendarView.textBaseLine(currentMonthTextPaint, itemHeight);
        preparePaints();
        int schemeThemeColor = schemePaint.getColor();
        CalendarDay selected = calendarView == null ? null : calendarView.getSelectedDay();
        for (int i = 0; i < cells.size(); i++) {
            CalendarDay day = cells.get(i);
            if (day == null) continue;
            int x = getPaddingLeft() + (i % 7) * itemWidth;
            int y = getPaddingTop() + (i / 7) * itemHeight;
            onDrawItemStart(x, y);
            boolean isSelected = day.isSameDay(selected);
            CalendarDay scheme = calendarView == null ? null : calendarView.getScheme(day);
            boolean hasScheme = scheme != null;
            if (hasScheme) {
                boolean drawScheme = !isSelected || drawSelected(canvas, day, x, y, true);
                if (drawScheme) {
                    schemePaint.setColor(scheme.getSchemeColor() != 0 ? scheme.getSchemeColor() : schemeThemeColor);
                    drawScheme(canvas, day, x, y);
                    schemePaint.setColor(schemeThemeColor);
                }
            } else if (isSelected) {
                drawSelected(canvas, day, x, y, false);
            }
            drawDayText(canvas, day, x, y, hasScheme, isSelected);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (calendarView != null) {
            return calendarView.onDayViewTouch(event);
        }
        return super.onTouchEvent(event);
    }
}
