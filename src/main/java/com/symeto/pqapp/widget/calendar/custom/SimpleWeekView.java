/*
 * Single-row counterpart of the month renderer, with the same paints, radius and drawing rules.
 * Each hook gets only a column offset x, and vertical positions are measured from the top of the
 * view. preparePaints derives the circle radius from the cell size, then drawScheme, drawSelected
 * and drawDayText draw the dot, ring and day number for each day.
 */
package com.symeto.pqapp.widget.calendar.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.symeto.pqapp.R;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.widget.calendar.WeekView;
import com.symeto.pqapp.widget.calendar.CalendarDay;

public class SimpleWeekView extends WeekView {

    private int circleRadius;

    public SimpleWeekView(Context context) {
        super(context);
    }

    @Override
    protected void preparePaints() {
        // Two fifths of the shorter side, truncated by integer division first: 100/5 = 20, times 2
        // = 40.
        circleRadius = Math.min(itemWidth, itemHeight)/5*2;

        schemePaint.setColor(getResources().getColor(R.color.app_font_notice_green));
        schemeTextPaint.setFakeBoldText(false);
        currentDayTextPaint.setColor(getResources().getColor(R.color.app_font_first));
        currentDayTextPaint.setFakeBoldText(false);
        selectedTextPaint.setFakeBoldText(false);

        selectedPaint.setStrokeWidth(DensityUtil.lineWidth);
        selectedPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void drawScheme(Canvas canvas, CalendarDay day, int x) {
        // There is no y offset, so the dot's lower edge sits on itemHeight, the bottom of the
        // single row.
        canvas.drawCircle(x + itemWidth / 2, itemHeight - DensityUtil.dotRadius, DensityUtil.dotRadius, schemePaint);
    }

    @Override
    protected boolean drawSelected(Canvas canvas, CalendarDay day, int x, boolean hasScheme) {
        // the current day is drawn with a filled circle in drawDayText instead
        if (day.isCurrentDay())return true;
        canvas.drawCircle(x + itemWidth / 2, itemHeight / 2, circleRadius, selectedPaint);
        return true;
    }

    @Override
    protected void drawDayText(Canvas canvas, CalendarDay calendar, int x, boolean hasScheme, boolean isSelected) {
        int cy = textBaseLine;
        int cx = x + itemWidth / 2;
        // The current day outranks selection, and selection outranks scheme. The circle goes down
        // before the text so the digits stay visible.
        if (calendar.isCurrentDay()) {
            canvas.drawCircle(cx , itemHeight / 2, circleRadius, selectedTextPaint);
            canvas.drawText(String.valueOf(calendar.getDay()), cx , cy, currentDayTextPaint);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx , cy, selectedTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx , cy, schemeTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx , cy, calendar.isCurrentDay() ? currentDayTextPaint : calendar.isCurrentMonth() ? currentMonthTextPaint : schemePaint);
        }
    }
}
