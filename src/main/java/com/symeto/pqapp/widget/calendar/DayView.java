/*
 * Shared base of the month and week grids. beginDraw computes cell width, text baseline, the
 * marker theme colour and the selected day once per frame, and drawDay then draws each day as
 * selection, marker, text, calling the package-private abstract hooks. Touches are not handled
 * here but forwarded whole to the owning CalendarView.
 */
package com.symeto.pqapp.widget.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 月视图、周视图共用：画笔、格子尺寸，以及一天的绘制顺序（选中、标记、文字）
 */
public abstract class DayView extends View {

    protected int itemWidth;
    protected int itemHeight;
    protected int textBaseLine;

    /**
     * Subclasses may adjust these in preparePaints; the marker paint's colour at that point
     * becomes the default marker colour.
     */
    protected final Paint schemePaint = CalendarView.newFillPaint(0xFF27C27C);
    protected final Paint schemeTextPaint = CalendarView.newTextPaint(0xFF222222);
    protected final Paint currentDayTextPaint = CalendarView.newTextPaint(0xFF222222);
    protected final Paint currentMonthTextPaint = CalendarView.newTextPaint(0xFF222222);
    protected final Paint selectedPaint = CalendarView.newFillPaint(0xFFFFC300);
    protected final Paint selectedTextPaint = CalendarView.newTextPaint(0xFFFFC300);

    /**
     * Set by CalendarView right after creation; while null, drawing finds no selection or markers
     * and touches use the default handling.
     */
    CalendarView calendarView;
    private int schemeThemeColor;
    private CalendarDay selected;

    DayView(Context context) {
        super(context);
    }

    /**
     * 每次绘制前调用，此时 itemWidth/itemHeight 已经算好
     */
    protected void preparePaints() {
    }

    abstract void drawSchemeAt(Canvas canvas, CalendarDay day, int x, int y);

    abstract boolean drawSelectedAt(Canvas canvas, CalendarDay day, int x, int y, boolean hasScheme);

    abstract void drawDayTextAt(Canvas canvas, CalendarDay day, int x, int y, boolean hasScheme, boolean isSelected);

    int measureItemHeight() {
        // Also stores the height, so itemHeight is known only after measuring.
        itemHeight = calendarView == null ? CalendarView.ITEM_HEIGHT : calendarView.getItemHeight();
        return itemHeight;
    }

    /**
     * 绘制前算好格子宽度、文字基线和选中日期
     */
    void beginDraw() {
        // Integer division leaves the remainder unused on the right: 1000 px gives 142 px cells
        // and 6 spare pixels.
        itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        textBaseLine = CalendarView.textBaseLine(currentMonthTextPaint, itemHeight);
        preparePaints();
        // Read after preparePaints so a subclass change becomes the colour restored after each
        // per-day marker.
        schemeThemeColor = schemePaint.getColor();
        selected = calendarView == null ? null : calendarView.getSelectedDay();
    }

    void drawDay(Canvas canvas, CalendarDay day, int x, int y) {
        boolean isSelected = day.isSameDay(selected);
        CalendarDay scheme = calendarView == null ? null : calendarView.getScheme(day);
        boolean hasScheme = scheme != null;
        if (hasScheme) {
            // For a selected day with a marker, drawSelectedAt decides by its return value whether
            // the marker is also drawn; an unselected day always gets its marker.
            boolean drawScheme = !isSelected || drawSelectedAt(canvas, day, x, y, true);
            if (drawScheme) {
                // A marker colour of 0 means use the theme colour; restoring afterwards keeps one
                // day's colour from leaking into the next.
                schemePaint.setColor(scheme.getSchemeColor() != 0 ? scheme.getSchemeColor() : schemeThemeColor);
                drawSchemeAt(canvas, day, x, y);
                schemePaint.setColor(schemeThemeColor);
            }
        } else if (isSelected) {
            drawSelectedAt(canvas, day, x, y, false);
        }
        // Text is drawn last for every day so it sits on top of the selection and marker.
        drawDayTextAt(canvas, day, x, y, hasScheme, isSelected);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (calendarView != null) {
            // The gesture detector's result becomes the return value, so the down event is
            // consumed.
            return calendarView.onDayViewTouch(event);
        }
        return super.onTouchEvent(event);
    }
}
