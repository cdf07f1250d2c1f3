/*
 * Keeps the calendar's state: today, the selected day, the displayed year and month, week mode and
 * a marker map keyed by yyyyMMdd. Touches from the month or week view arrive through
 * onDayViewTouch and are fed to a GestureDetector; a tap on a cell or a horizontal fling ends in
 * selectDay, which updates state, rebuilds both views through refreshViews, informs the week bar
 * and fires the listeners. The day views call back into getSelectedDay, getScheme and
 * getItemHeight while drawing, and CalendarLayout toggles week mode.
 */
package com.symeto.pqapp.widget.calendar;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.symeto.pqapp.utils.common.DensityUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 日历：上面是星期标题栏，下面是月视图(展开)或周视图(收起，由 CalendarLayout 切换)。
 * 左右滑动切换月份(周视图下切换周)，点击日期选中。
 * 月视图、周视图、标题栏用 custom 包里的 Simple* 实现，按类名创建。
 */
public class CalendarView extends LinearLayout {

    /**
     * Also the height fallback DayView uses when it has no CalendarView.
     */
    static final int ITEM_HEIGHT = DensityUtil.dp2px(50);
    private static final int TEXT_SIZE = DensityUtil.sp2px(15);

    private static final String MONTH_VIEW_CLASS = "com.symeto.pqapp.widget.calendar.custom.SimpleMonthView";
    private static final String WEEK_VIEW_CLASS = "com.symeto.pqapp.widget.calendar.custom.SimpleWeekView";
    private static final String WEEK_BAR_CLASS = "com.symeto.pqapp.widget.calendar.custom.SimpleWeekBar";

    // 一周从周日开始
    private final int weekStart = 1;
    /**
     * Computed once in the constructor; the field is final and never updated afterwards.
     */
    private final CalendarDay today;
    private CalendarDay selectedDay;
    /**
     * Always set to the selected day's year and month by selectDay, so the month view shows the
     * month of the selection.
     */
    private int showYear;
    private int showMonth;
    private boolean weekMode = false;
    private final Map<String, CalendarDay> schemeMap = new HashMap<>();

    private final WeekBar weekBar;
    private final MonthView monthView;
    private final WeekView weekView;
    private final GestureDetector gestureDetector;

    private OnMonthChangeListener onMonthChangeListener;
    private OnCalendarSelectListener onCalendarSelectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        today = CalendarDay.from(Calendar.getInstance());
        today.setCurrentDay(true);
        today.setCurrentMonth(true);
        selectedDay = today;
        showYear = today.getYear();
        showMonth = today.getMonth();

        // Only the week bar may fall back to the base WeekBar class; a missing month or week view
        // class throws.
        weekBar = createView(context, WEEK_BAR_CLASS, WeekBar.class, true);
        monthView = createView(context, MONTH_VIEW_CLASS, MonthView.class, false);
        weekView = createView(context, WEEK_VIEW_CLASS, WeekView.class, false);
        // The back reference lets the day views forward touches and read selection and markers
        // while drawing.
        monthView.calendarView = this;
        weekView.calendarView = this;

        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(weekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weekView.setVisibility(GONE);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event lets the touched day view keep receiving the
                // rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Coordinates are local to the day view that received the touch, which is the
                // visible one.
                CalendarDay day = weekMode ? weekView.dayAt(e.getX(), e.getY()) : monthView.dayAt(e.getX(), e.getY());
                // A blank cell or a tap outside the grid selects nothing.
                if (day == null) return false;
                selectDay(day, true);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Mostly vertical flings are ignored; a leftward fling has negative velocityX and
                // moves forward.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                if (velocityX < 0) {
                    scrollToNext();
                } else {
                    scrollToPre();
                }
                return true;
            }
        });

        // Listeners are still unset here, so the initial selection of today notifies nobody.
        weekBar.onWeekStartChanged(weekStart);
        refreshViews();
        weekBar.onDateSelected(selectedDay, weekStart, false);
    }

    /**
     * 按类名创建 custom 包里的实现(它们依赖本包，本包不直接引用它们)
     */
    private static <V extends View> V createView(Context context, String className, Class<V> base, boolean allowBase) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            if (!allowBase) throw new IllegalStateException("Cannot find " + className, e);
            clazz = base;
        }
        try {
            // Requires a public constructor that takes only a Context.
            return base.cast(clazz.getConstructor(Context.class).newInstance(context));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Exceptions thrown inside the constructor are rethrown as they are when unchecked,
            // otherwise wrapped.
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new IllegalStateException("Cannot create " + className, cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.onMonthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.onCalendarSelectListener = listener;
    }

    /**
     * 设置标记，key 为 CalendarDay.toString()
     */
    public void setSchemeDate(Map<String, CalendarDay> map) {
        // The entries are copied, so later changes to the caller's map take effect only after
        // setting it again.
        schemeMap.clear();
        if (map != null) schemeMap.putAll(map);
        monthView.invalidate();
        weekView.invalidate();
    }

    public void clearSchemeDate() {
        schemeMap.clear();
        monthView.invalidate();
        weekView.invalidate();
    }

    /**
     * 展开显示整月 / 收起只显示选中的一周，CalendarLayout 调用
     */
    void setWeekMode(boolean weekMode) {
        // Only visibility changes; the selection and both views' contents stay as they are.
        if (this.weekMode == weekMode) return;
        this.weekMode = weekMode;
        monthView.setVisibility(weekMode ? GONE : VISIBLE);
        weekView.setVisibility(weekMode ? VISIBLE : GONE);
    }

    int getItemHeight() {
        return ITEM_HEIGHT;
    }

    CalendarDay getSelectedDay() {
        return selectedDay;
    }

    CalendarDay getScheme(CalendarDay day) {
        // Lookup uses the yyyyMMdd string, so keys in the map must be in the same format.
        return schemeMap.get(day.toString());
    }

    boolean onDayViewTouch(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void refreshViews() {
        // The month view follows showYear/showMonth while the week view is built around the
        // selected day.
        monthView.setMonth(showYear, showMonth, weekStart, today);
        weekView.setWeek(selectedDay, weekStart, today);
    }

    private void selectDay(CalendarDay day, boolean isClick) {
        // Computed before the fields are overwritten; afterwards the comparison would always be
        // false.
        boolean monthChanged = day.getYear() != showYear || day.getMonth() != showMonth;
        selectedDay = day;
        showYear = day.getYear();
        showMonth = day.getMonth();
        refreshViews();
        weekBar.onDateSelected(day, weekStart, isClick);
        if (monthChanged && onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(showYear, showMonth);
        }
        if (onCalendarSelectListener != null) {
            onCalendarSelectListener.onCalendarSelect(day, isClick);
        }
    }

    /**
     * 下一个月(周视图下为下一周)
     */
    private void scrollToNext() {
        if (weekMode) {
            // A week step can cross into another month, which selectDay then reports: 2024-01-29
            // plus 7 selects 2024-02-05 and fires onMonthChange(2024, 2).
            selectDay(selectedDay.plusDays(7), false);
        } else {
            // December wraps to January of the next year; scrollToPre wraps January back to
            // December.
            selectDay(firstSelectable(showMonth == 12 ? showYear + 1 : showYear, showMonth == 12 ? 1 : showMonth + 1), false);
        }
    }

    /**
     * 上一个月(周视图下为上一周)
     */
    private void scrollToPre() {
        if (weekMode) {
            selectDay(selectedDay.plusDays(-7), false);
        } else {
            selectDay(firstSelectable(showMonth == 1 ? showYear - 1 : showYear, showMonth == 1 ? 12 : showMonth - 1), false);
        }
    }

    /**
     * 切换月份后默认选中：本月选今天，其它月选1号
     */
    private CalendarDay firstSelectable(int year, int month) {
        // Returning to the current month selects today rather than the 1st.
        if (year == today.getYear() && month == today.getMonth()) {
            return CalendarDay.of(year, month, today.getDay());
        }
        return CalendarDay.of(year, month, 1);
    }

    /**
     * 这一天在一周里排第几(0起)
     */
    static int offsetInWeek(CalendarDay day, int weekStart) {
        // weekStart 1 means Sunday. With weekStart 2, a Sunday (week 0) gives (0 - 1 + 7) % 7 = 6,
        // the last column; adding 7 keeps the value non-negative before the modulo.
        return (day.getWeek() - (weekStart - 1) + 7) % 7;
    }

    static Paint newTextPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TEXT_SIZE);
        paint.setColor(color);
        return paint;
    }

    static Paint newFillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DensityUtil.lineWidth);
        paint.setColor(color);
        return paint;
    }

    /**
     * 文字在格子里垂直居中时的基线
     */
    static int textBaseLine(Paint paint, int itemHeight) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Half the cell height plus half the font's full height, minus the descent, centres the
        // text box inside the cell.
        return (int) (itemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        /**
         * 选中了超出范围的日期(这里不限范围，不会回调)
         */
        void onCalendarOutOfRange(CalendarDay calendar);

        void onCalendarSelect(CalendarDay calendar, boolean isClick);
    }
}
