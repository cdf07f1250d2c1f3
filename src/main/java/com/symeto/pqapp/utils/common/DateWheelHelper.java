/*
 * Drives three wheel pickers for year, month and day, keeping the selection a real calendar date
 * that is never later than today. The constructor parses an optional "year-month-day" string into
 * indexes, then builds the year, month and day wheels in that order. Each wheel's adapter reads
 * the shared value lists and selected indexes. Selecting an item recolors the old and new rows and
 * reports the value to OnDateChangedListener. It also refills the day list when the month length
 * changes and scrolls back when the date falls after today.
 */
package com.symeto.pqapp.utils.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.widget.recyclerview.picker.RecyclerPickerView;
import com.symeto.pqapp.widget.recyclerview.picker.WheelAdapter;
import com.symeto.pqapp.widget.recyclerview.picker.WheelViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateWheelHelper {

    private Context context;
    private OnDateChangedListener listener;

    private RecyclerPickerView<String> yearPicker;
    private RecyclerPickerView<String> monthPicker;
    private RecyclerPickerView<String> dayPicker;

    private int currentYear;
    private int currentMonth;
    private int currentDay;

    /**
     * Used both as each row's height and as every picker's selected-area height, so the two always
     * match.
     */
    private final int wheelItemHeight = DensityUtil.baseUnit * 4;

    /**
     * Values shown by each wheel: years from 1930 to the current year, months 1 to 12, and days 1
     * to the month's length. Index i in yearList is year 1930 + i.
     */
    private List<Integer> yearList = new ArrayList<>();
    private List<Integer> monthList = new ArrayList<>();
    private List<Integer> dayList = new ArrayList<>();

    /**
     * Positions in the three lists. The default year index 70 is 2000; month and day start at
     * January 1.
     */
    private int selectedYearIndex = 70;
    private int selectedMonthIndex = 0;
    private int selectedDayIndex = 0;

    private int selectedTextColor;
    private int normalTextColor;

    public DateWheelHelper(RecyclerPickerView<String> yearPicker, RecyclerPickerView<String> monthPicker, RecyclerPickerView<String> dayPicker, Context context, int selectedTextColor, int normalTextColor, OnDateChangedListener listener) {
        this(yearPicker, monthPicker, dayPicker, context, null, selectedTextColor, normalTextColor, listener);
    }

    public DateWheelHelper(RecyclerPickerView<String> yearPicker, RecyclerPickerView<String> monthPicker, RecyclerPickerView<String> dayPicker, Context context, String date, int selectedTextColor, int normalTextColor, OnDateChangedListener listener) {
        this.context = context;
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
        this.dayPicker = dayPicker;
        this.selectedTextColor = selectedTextColor;
        this.normalTextColor = normalTextColor;
        this.listener = listener;

        // "1995-07-15" gives year index 65, month index 6 and day index 14. "1995" or "1995-07"
        // set only the leading fields. Values below a range start, such as year 1920, are clamped
        // to index 0.
        if (!TextUtils.isEmpty(date)) {
            String[] array = date.split("-");
            if (array.length == 1) {
                selectedYearIndex = Math.max(NumberUtils.parseIntSafe(array[0]) - 1930, 0);
            } else if (array.length == 2) {
                selectedYearIndex = Math.max(NumberUtils.parseIntSafe(array[0]) - 1930, 0);
                selectedMonthIndex = Math.max(NumberUtils.parseIntSafe(array[1]) - 1, 0);
            } else {
                selectedYearIndex = Math.max(NumberUtils.parseIntSafe(array[0]) - 1930, 0);
                selectedMonthIndex = Math.max(NumberUtils.parseIntSafe(array[1]) - 1, 0);
                selectedDayIndex = Math.max(NumberUtils.parseIntSafe(array[2]) - 1, 0);
            }
        }

        // Year goes first because it records today's date and fills yearList, which the later
        // handlers compare against. Day goes last because its length depends on the selected year
        // and month.
        initYearPicker(selectedYearIndex);
        initMonthPicker(selectedMonthIndex);
        initDayPicker(selectedDayIndex);
    }

    /**
     * Refills the day list for a month of the given length and notifies the adapter. It then pulls
     * the selection back into range and re-applies it on the wheel. For example, day 31 (index 30)
     * becomes index 29 on a switch to a 30-day month.
     */
    private synchronized void populateDays(int days) {
        dayList.clear();
        for (int i = 1; i <= days; i++) dayList.add(i);
        dayPicker.getAdapter().notifyDataSetChanged();
        if (selectedDayIndex >= days) selectedDayIndex = days - 1;
        dayPicker.setDefaultValue(selectedDayIndex);
    }

    private boolean isLeapYear(int year) {
        // Gregorian rule: 2000 and 2024 are leap years, 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || ((year % 400 == 0));
    }

    private void initDayPicker(int defaultIndex) {
        int month = selectedMonthIndex + 1;
        // February of 1996 gives 29 days, April gives 30, and the other long months give 31.
        int days = month == 2 ? (isLeapYear(1930 + selectedYearIndex) ? 29 : 28) : (isThirtyDayMonth(month) ? 30 : 31);
        for (int i = 1; i <= days; i++) dayList.add(i);
        // Both the stored selection and the wheel's starting position are clamped, so a parsed
        // "2001-02-30" starts on day 28.
        if (selectedDayIndex >= days) selectedDayIndex = days - 1;
        if (defaultIndex >= days) defaultIndex = days - 1;
        dayPicker.setVisibility(View.VISIBLE);
        dayPicker.setMaxShowSize(3);
        dayPicker.setSelectedAreaHeight(wheelItemHeight);

        dayPicker.setAdapter(new WheelAdapter<Integer>() {

            @Override
            protected int getDataCount() {
                return ObjectUtils.collectionSize(dayList);
            }

            @Override
            protected WheelViewHolder onCreateWheelHolder(@NonNull ViewGroup parent, int viewType) {
                return new WheelViewHolder(createItemView(Gravity.CENTER_VERTICAL | Gravity.LEFT));
            }

            @Override
            protected int getItemIndex(Integer item) {
                return dayList.indexOf(item);
            }

            @Override
            protected Integer getItem(int position) {
                return dayList.get(position);
            }

            @Override
            protected void onBindWheelHolder(@NonNull WheelViewHolder holder, int position, Integer item) {
                holder.setText(holder.itemView, item + "日");
                // Only the selected row is drawn in the selected color at 16 dip; the others use
                // the normal color at 14 dip. Rebinding rows is what moves this highlight.
                if (selectedDayIndex == position) {
                    ((TextView) holder.itemView).setTextColor(selectedTextColor);
                    ((TextView) holder.itemView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else {
                    ((TextView) holder.itemView).setTextColor(normalTextColor);
                    ((TextView) holder.itemView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                holder.itemView.setOnClickListener(v -> {
                    dayPicker.scrollToItem(v);
                });
            }

            @Override
            protected void onItemSelected(RecyclerView.ViewHolder itemHolder, int position, Integer item) {
                // Ignores a repeated callback for the row already selected, so the same rows are
                // not notified twice.
                if (position == selectedDayIndex) return;
                int temp = selectedDayIndex;
                selectedDayIndex = position;
                // Both the previous and the new row are rebound so the highlight moves from one to
                // the other.
                dayPicker.getAdapter().notifyItemChanged(toAdapterPosition(temp));
                dayPicker.getAdapter().notifyItemChanged(toAdapterPosition(selectedDayIndex));

                listener.onDaySelected(dayList.get(selectedDayIndex));
                //  选择了今天之后的日期时往回滚动一格
                if (yearList.get(selectedYearIndex) == currentYear && monthList.get(selectedMonthIndex) == currentMonth && dayList.get(selectedDayIndex) > currentDay) {
                    dayPicker.smoothScrollToPosition(selectedDayIndex - 1);
                }

            }
        });

        dayPicker.setDefaultValue(defaultIndex);
    }

    private boolean isThirtyOneDayMonth(int month) {
        return month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12;
    }

    private boolean isThirtyDayMonth(int month) {
        return month == 4 || month == 6 || month == 9 || month == 11;
    }

    private void initMonthPicker(int defaultIndex) {
        // Month index is always month - 1.
        for (int i = 1; i <= 12; i++) monthList.add(i);
        monthPicker.setMaxShowSize(3);
        monthPicker.setSelectedAreaHeight(wheelItemHeight);
        monthPicker.setAdapter(new WheelAdapter<Integer>() {
            @Override
            protected int getDataCount() {
                return ObjectUtils.collectionSize(monthList);
            }

            @Override
            protected WheelViewHolder onCreateWheelHolder(@NonNull ViewGroup parent, int viewType) {
                return new WheelViewHolder(createItemView(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL));
            }

            @Override
            protected int getItemIndex(Integer item) {
                return monthList.indexOf(item);
            }

            @Override
            protected Integer getItem(int position) {
                return monthList.get(position);
            }

            @Override
            protected void onBindWheelHolder(@NonNull WheelViewHolder holder, int position, Integer item) {
                holder.setText(holder.itemView, item + "月");
                if (selectedMonthIndex == position) {
                    ((TextView) holder.itemView).setTextColor(selectedTextColor);
                    ((TextView) holder.itemView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else {
                    ((TextView) holder.itemView).setTextColor(normalTextColor);
                    ((TextView) holder.itemView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                holder.itemView.setOnClickListener(v -> {
                    monthPicker.scrollToItem(v);
                });
            }

            @Override
            protected void onItemSelected(RecyclerView.ViewHolder itemHolder, int position, Integer item) {
                if (position == selectedMonthIndex) return;
                int temp = selectedMonthIndex;
                selectedMonthIndex = position;
                monthPicker.getAdapter().notifyItemChanged(toAdapterPosition(temp));
                monthPicker.getAdapter().notifyItemChanged(toAdapterPosition(selectedMonthIndex));

                listener.onMonthSelected(monthList.get(selectedMonthIndex));

                int value = monthList.get(selectedMonthIndex);
                // February is refilled on every switch to it, with its length taken from the
                // selected year.
                if (2 == value) {
                    populateDays(isLeapYear(yearList.get(selectedYearIndex)) ? 29 : 28);
                } else {
                    // Other months rebuild the day list only when the month length changes. Moving
                    // into a 31-day month from a 30-day month or February gives 31 days, and the
                    // reverse gives 30. Going from June to September keeps the list unchanged.
                    int tempValue = monthList.get(temp);
                    if (isThirtyOneDayMonth(value)) {
                        if (isThirtyDayMonth(tempValue) || (tempValue == 2)) {
                            populateDays(31);
                        }
                    } else {
                        if (isThirtyOneDayMonth(tempValue) || (tempValue == 2)) {
                            populateDays(30);
                        }
                    }
                }

                // In the current year, a future month scrolls back to the current month. In the
                // current month, a day after today is set directly to today, so on 10 March,
                // choosing March while day 20 is selected moves the day wheel to index 9.
                if (yearList.get(selectedYearIndex) == currentYear) {
                    //  把月份设置到当前时间
                    if (monthList.get(position) > currentMonth) {
                        monthPicker.smoothScrollToPosition(currentMonth - 1);
                    } else if (monthList.get(position) == currentMonth && dayList.get(selectedDayIndex) > currentDay) {
                        dayPicker.setDefaultValue(currentDay - 1);
                    }
                }
            }
        });
        monthPicker.setDefaultValue(defaultIndex);
    }

    private void initYearPicker(int defaultIndex) {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;    //  Calendar的月份从0开始
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The list ends at the current year, so no future year can be chosen.
        for (int i = 1930; i <= currentYear; i++) {
            yearList.add(i);
        }
        yearPicker.setMaxShowSize(3);
        yearPicker.setSelectedAreaHeight(wheelItemHeight);
        yearPicker.setAdapter(new WheelAdapter<Integer>() {

            @Override
            protected int getDataCount() {
                return ObjectUtils.collectionSize(yearList);
            }

            @Override
            protected WheelViewHolder onCreateWheelHolder(@NonNull ViewGroup parent, int viewType) {
                return new WheelViewHolder(createItemView(Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            }

            @Override
            protected int getItemIndex(Integer item) {
                return yearList.indexOf(item);
            }

            @Override
            protected Integer getItem(int position) {
                return yearList.get(position);
            }

            @Override
            protected void onBindWheelHolder(@NonNull WheelViewHolder holder, int position, Integer item) {
                holder.setText(holder.itemView, item + "年");
                if (selectedYearIndex == position) {
                    ((TextView) holder.itemView).setTextColor(selectedTextColor);
                    ((TextView) holder.itemView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else {
                    ((TextView) holder.itemView).setTextColor(normalTextColor);
                    ((TextView) holder.itemView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                holder.itemView.setOnClickListener(v -> {
                    yearPicker.scrollToItem(v);
                });
            }

            @Override
            protected void onItemSelected(RecyclerView.ViewHolder itemHolder, int position, Integer item) {
                if (position == selectedYearIndex) return;
                int temp = selectedYearIndex;
                selectedYearIndex = position;
                yearPicker.getAdapter().notifyItemChanged(toAdapterPosition(temp));
                yearPicker.getAdapter().notifyItemChanged(toAdapterPosition(selectedYearIndex));

                listener.onYearSelected(yearList.get(selectedYearIndex));

                // Switching years matters only for February, and only when leap status differs.
                // For example, 2000 to 2001 shrinks it from 29 to 28 days, while 2001 to 2003
                // leaves it alone.
                if (2 == monthList.get(selectedMonthIndex)) {
                    if (isLeapYear(yearList.get(temp)) != isLeapYear(yearList.get(selectedYearIndex))) {
                        populateDays(isLeapYear(yearList.get(selectedYearIndex)) ? 29 : 28);
                    }
                }
                // Unlike the month handler, this one smooth-scrolls a day after today back to
                // today instead of setting it directly.
                if (yearList.get(selectedYearIndex) == currentYear) {
                    //  把月份设置到当前时间
                    if (monthList.get(selectedMonthIndex) > currentMonth) {
                        monthPicker.smoothScrollToPosition(currentMonth - 1);
                    } else if (monthList.get(selectedMonthIndex) == currentMonth && dayList.get(selectedDayIndex) > currentDay) {
                        dayPicker.smoothScrollToPosition(currentDay - 1);
                    }
                }

            }
        });
        yearPicker.setDefaultValue(defaultIndex);
    }

    /**
     * Builds one wheel row: full width, wheelItemHeight tall, a single line ending in an ellipsis,
     * aligned as the caller asks (year right, month centered, day left).
     */
    private TextView createItemView(int gravity) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wheelItemHeight));
        textView.setPadding(DensityUtil.baseUnit, 0, DensityUtil.baseUnit, 0);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(1);
        textView.setGravity(gravity);
        return textView;
    }


    /**
     * Receives calendar values, not indexes: a year such as 1995, a month from 1 to 12, and a day
     * from 1 to the month's length.
     */
    public interface OnDateChangedListener {
        void onYearSelected(int year);

        void onMonthSelected(int month);

        void onDaySelected(int day);
    }

}
