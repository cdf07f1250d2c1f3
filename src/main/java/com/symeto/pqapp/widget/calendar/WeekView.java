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
 * 周视图：日历收起时只显示选中日期所在的一周；
 * 每一天的绘制交给子类的 drawSelected / drawScheme / drawDayText
 */
public abstract class WeekView extends View {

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
    private final List<CalendarDay> days = new ArrayList<>();

    public WeekView(Context context) {
        super(context);
    }

    /**
     * 每次绘制前调用，此时 itemWidth/itemHeight 已经算好
     */
    protected void preparePaints() {
    }

    protected abstract void drawScheme(Canvas canvas, CalendarDay day, int x);

    /**
     * @return true 时选中的日期仍然画标记
     */
    protected abstract boolean drawSelected(Canvas canvas, CalendarDay day, int x, boolean hasScheme);

    protected abstract void drawDayText(Canvas canvas, CalendarDay day, int x, boolean hasScheme, boolean isSelected);

    /**
     * 显示 day 所在的一周
     */
    void setWeek(CalendarDay day, int weekStart, CalendarDay today) {
        days.clear();
        CalendarDay first = day.plusDays(-CalendarView.offsetInWeek(day, weekStart));
        for (int i = 0; i < 7; i++) {
            CalendarDay item = first.plusDays(i);
            // 周视图里一周七天都可选，都按本月绘制
            item.setCurrentMonth(true);
            item.setCurrentDay(item.isSameDay(today));
            days.add(item);
        }
        invalidate();
    }

    CalendarDay dayAt(float x, float y) {
        if (itemWidth <= 0 || days.isEmpty()) return null;
        int column = (int) ((x - getPaddingLeft()) / itemWidth);
        if (column < 0 || column > 6 || y < 0 || y > getHeight()) return null;
        return days.get(column);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        itemHeight = calendarView == null ? CalendarView.ITEM_HEIGHT : calendarView.getItemHeight();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (days.isEmpty()) return;
        itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        textBaseLine = CalendarView.textBaseLine(currentMonthTextPaint, itemHeight);
        preparePaints();
        int schemeThemeColor = schemePaint.getColor();
        CalendarDay selected = calendarView == null ? null : calendarView.getSelectedDay();
        for (int i = 0; i < days.size(); i++) {
            CalendarDay day = days.get(i);
            int x = getPaddingLeft() + i * itemWidth;
            boolean isSelected = day.isSameDay(selected);
            CalendarDay scheme = calendarView == null ? null : calendarView.getScheme(day);
            boolean hasScheme = scheme != null;
            if (hasScheme) {
                boolean drawScheme = !isSelected || drawSelected(canvas, day, x, true);
                if (drawScheme) {
                    schemePaint.setColor(scheme.getSchemeColor() != 0 ? scheme.getSchemeColor() : schemeThemeColor);
                    drawScheme(canvas, day, x);
                    schemePaint.setColor(schemeThemeColor);
                }
            } else if (isSelected) {
                drawSelected(canvas, day, x, false);
            }
            drawDayText(canvas, day, x, hasScheme, isSelected);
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
