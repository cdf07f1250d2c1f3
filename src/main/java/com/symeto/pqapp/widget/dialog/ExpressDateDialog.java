/*
 * Shows a delivery date and time picker with four date options, today through three days ahead,
 * and a list of two-hour time slots. The constructor builds the date labels and wires a RadioGroup
 * to onCheckedChanged, which rebuilds the slot list. fillSlotsForHour offers only the slots still
 * ahead today, and fillDefaultSlots offers the full day for later dates. Both write timeSlots and
 * selectedSlotIndex, which TimeSlotAdapter reads to draw and highlight rows. The confirm button
 * passes the checked DateOption and the chosen slot's start and end times to ExpressDateListener.
 */
package com.symeto.pqapp.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExpressDateDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private Context context;
    private ExpressDateListener listener;
    private RadioGroup dateGroup;
    private TimeSlotAdapter slotAdapter;
    private List<DateOption> dateOptions;
    private List<TimeSlot> timeSlots;
    /**
     * Reused as scratch: after the constructor it holds the time three days ahead, so
     * onCheckedChanged resets it to the current time before reading the hour.
     */
    private Calendar calendar;
    /**
     * selectedSlotIndex indexes timeSlots; checkedDateId is the RadioButton id currently styled as
     * checked, with -1 meaning none yet.
     */
    private int selectedSlotIndex = 0, checkedDateId = -1;
    private static final long DAY_MILLIS = 1000L * 60 * 60 * 24;

    public ExpressDateDialog(@NonNull Context context, ExpressDateListener listener) {
        super(context, R.style.AppDialogLoadingTheme);

        this.context = context;
        this.listener = listener;
        setContentView(R.layout.app_dia_express_date);

        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month, for example 0
        // becomes 1 for January.
        int month = calendar.get(Calendar.MONTH) + 1,
                day = calendar.get(Calendar.DATE),
                hour = calendar.get(Calendar.HOUR_OF_DAY);
        dateOptions = new ArrayList<>();
        // For the three relative days the value equals the label, so the listener gets the
        // relative-day text rather than a date.
        dateOptions.add(new DateOption("今天 ", formatDate(month, day), "今天 "));
        // Each following option is built from the current time plus whole days, giving offsets of
        // 1, 2 and 3 days.
        calendar.setTimeInMillis(System.currentTimeMillis() + DAY_MILLIS);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        dateOptions.add(new DateOption("明天 ", formatDate(month, day), "明天 "));
        calendar.setTimeInMillis(System.currentTimeMillis() + DAY_MILLIS * 2);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        dateOptions.add(new DateOption("后天 ", formatDate(month, day), "后天 "));
        calendar.setTimeInMillis(System.currentTimeMillis() + DAY_MILLIS * 3);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        // The fourth option has no relative-day word, so its label is the year and its value is
        // the formatted month and day.
        dateOptions.add(new DateOption(calendar.get(Calendar.YEAR) + "年", formatDate(month, day), formatDate(month, day)));
        dateGroup = findViewById(R.id.dia_express_date_group);
        // Assumes the group's first four children are RadioButtons in the same order as
        // dateOptions; onClick depends on this when it maps the checked child's index back to an
        // option.
        for (int i = 0; i < dateOptions.size(); i++) {
            ((RadioButton) dateGroup.getChildAt(i)).setText(dateOptions.get(i).label + dateOptions.get(i).dateText);
        }

        RecyclerView recyclerView = findViewById(R.id.dia_express_date_recycler);
        TryLinearLayoutManager layoutManager = new TryLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        slotAdapter = new TimeSlotAdapter();
        recyclerView.setAdapter(slotAdapter);

        // The listener is registered before fillSlotsForHour, so the setChecked calls inside it
        // fire onCheckedChanged and the first date gets its checked styling.
        dateGroup.setOnCheckedChangeListener(this);

        // timeSlots must exist before fillSlotsForHour runs, because it and the checked-change
        // callback fill this list.
        timeSlots = new ArrayList<>();
        fillSlotsForHour(hour);

        findViewById(R.id.dia_express_date_root).setOnClickListener(this);
        findViewById(R.id.dia_express_date_right).setOnClickListener(this);
        findViewById(R.id.dia_express_date_content).setOnClickListener(this);
    }

    /**
     * Zero-pads both parts, so month 3 and day 7 give "03月07日".
     */
    private String formatDate(int month, int day) {
        return (month < 10 ? "0" : "") + month + "月" + (day < 10 ? "0" : "") + day + "日";
    }

    /**
     * Resets the choice to the first of the five fixed slots from 09:00 to 19:00 and redraws the
     * whole list.
     */
    private void fillDefaultSlots() {
        timeSlots.clear();
        timeSlots.add(new TimeSlot("09:00-11:00", "09:00", "11:00"));
        timeSlots.add(new TimeSlot("11:00-13:00", "11:00", "13:00"));
        timeSlots.add(new TimeSlot("13:00-15:00", "13:00", "15:00"));
        timeSlots.add(new TimeSlot("15:00-17:00", "15:00", "17:00"));
        timeSlots.add(new TimeSlot("17:00-19:00", "17:00", "19:00"));
        selectedSlotIndex = 0;
        slotAdapter.notifyDataSetChanged();
    }

    private void fillSlotsForHour(int hour) {
        // At 17:00 or later today is greyed out and tomorrow is checked. The checked-change
        // callback then sees the first selection, or a change away from today, and loads the
        // default slots.
        if (hour >= 17) {
            // Today can no longer be chosen from 17:00 on; switch to tomorrow
            ((RadioButton) dateGroup.getChildAt(0)).setEnabled(false);
            ((RadioButton) dateGroup.getChildAt(0)).setTextColor(context.getResources().getColor(R.color.app_font_third));
            ((RadioButton) dateGroup.getChildAt(1)).setChecked(true);
        } else {
            ((RadioButton) dateGroup.getChildAt(0)).setEnabled(true);
            ((RadioButton) dateGroup.getChildAt(0)).setChecked(true);

            timeSlots.clear();
            // Only slots that start in the future are kept, and the first one gets the special
            // label. For example, hour 14 matches the hour > 13 branch and leaves 15:00-17:00 and
            // 17:00-19:00. Hour 9 or earlier falls to the last branch and gets all five.
            if (hour > 15) {
                timeSlots.add(new TimeSlot("两小时内", "17:00", "19:00"));
            } else if (hour > 13) {
                timeSlots.add(new TimeSlot("两小时内", "15:00", "17:00"));
                timeSlots.add(new TimeSlot("17:00-19:00", "17:00", "19:00"));
            } else if (hour > 11) {
                timeSlots.add(new TimeSlot("两小时内", "13:00", "15:00"));
                timeSlots.add(new TimeSlot("15:00-17:00", "15:00", "17:00"));
                timeSlots.add(new TimeSlot("17:00-19:00", "17:00", "19:00"));
            } else if (hour > 9) {
                timeSlots.add(new TimeSlot("两小时内", "11:00", "13:00"));
                timeSlots.add(new TimeSlot("13:00-15:00", "13:00", "15:00"));
                timeSlots.add(new TimeSlot("15:00-17:00", "15:00", "17:00"));
                timeSlots.add(new TimeSlot("17:00-19:00", "17:00", "19:00"));
            } else {
                timeSlots.add(new TimeSlot("两小时内", "09:00", "11:00"));
                timeSlots.add(new TimeSlot("11:00-13:00", "11:00", "13:00"));
                timeSlots.add(new TimeSlot("13:00-15:00", "13:00", "15:00"));
                timeSlots.add(new TimeSlot("15:00-17:00", "15:00", "17:00"));
                timeSlots.add(new TimeSlot("17:00-19:00", "17:00", "19:00"));
            }
            selectedSlotIndex = 0;
            slotAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Re-checking the same button is ignored, so the slot choice and styling stay as they are.
        if (checkedDateId != checkedId) {
            switch (checkedId) {
                case R.id.dia_express_date_today:
                    // The hour is read again when today is picked, so the offered slots follow the
                    // current time and not the time the dialog was built.
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    fillSlotsForHour(hour);
                    break;
                case R.id.dia_express_date_tomorrow:
                case R.id.dia_express_date_three:
                case R.id.dia_express_date_four:
                    // Moving between the three later dates keeps the current slot list and
                    // selection. Defaults are loaded only when coming from today or on the first
                    // check.
                    if (R.id.dia_express_date_today == checkedDateId || checkedDateId == -1) {
                        fillDefaultSlots();
                    }
                    break;
            }
            TextView textView = group.findViewById(checkedId);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP. The new choice is set to bold 16 and the
            // previous one goes back to normal 14.
            textView.setTextSize(1, 16);
            textView.setTextColor(context.getResources().getColor(R.color.app_font_notice_yellow));
            if (checkedDateId != -1) {
                textView = group.findViewById(checkedDateId);
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextSize(1, 14);
                textView.setTextColor(context.getResources().getColor(R.color.app_font_first));
            }
            checkedDateId = checkedId;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the content area are consumed here so they do not count as a tap outside that
        // closes the dialog.
        if (R.id.dia_express_date_content == v.getId()) return;
        if (R.id.dia_express_date_right == v.getId()) {
            // The checked id is turned into a child position, which is also the position of the
            // matching entry in dateOptions.
            int index = dateGroup.indexOfChild(dateGroup.findViewById(checkedDateId));
            listener.onDateSelected(dateOptions.get(index), timeSlots.get(selectedSlotIndex).startTime, timeSlots.get(selectedSlotIndex).endTime);
        }
        // The root view and the confirm button both close the dialog; only the confirm button
        // reports a choice.
        dismiss();
    }

    public interface ExpressDateListener {
        void onDateSelected(DateOption dateOption, String startTime, String endTime);
    }

    public class TimeSlot {
        public String label, startTime, endTime;

        public TimeSlot(String label, String startTime, String endTime) {
            this.label = label;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    public class DateOption {
        public String label, dateText, value;

        public DateOption(String label, String text, String value) {
            this.label = label;
            this.dateText = text;
            this.value = value;
        }
    }

    /**
     * Each row's item view is a bare TextView created in onCreateViewHolder, so the cast holds.
     */
    class TimeSlotViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public TimeSlotViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
        }
    }

    class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull TimeSlotViewHolder holder, int position) {
            // The selected row is drawn in yellow, bold, at 16 dip, and the others in normal 14
            // dip, matching the date buttons.
            if (selectedSlotIndex == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_font_notice_yellow));
                holder.textView.setTextSize(1, 16);
                holder.textView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_font_first));
                holder.textView.setTextSize(1, 14);
                holder.textView.setTypeface(Typeface.DEFAULT);
            }
            holder.textView.setText(timeSlots.get(position).label);

            // The listener keeps the position from bind time. Only the new and the old rows are
            // rebound, so each redraws its own highlight.
            holder.textView.setOnClickListener(v -> {
                if (selectedSlotIndex != position) {
                    int oldIndex = selectedSlotIndex;
                    selectedSlotIndex = position;
                    slotAdapter.notifyItemChanged(selectedSlotIndex);
                    slotAdapter.notifyItemChanged(oldIndex);
                }
            });
        }

        @NonNull
        @Override
        public TimeSlotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(context);
            // Rows are 100 dp wide, spaced by a 15 dp bottom margin and right-aligned.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams((int) DensityUtil.dp2px(100), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = (int) DensityUtil.dp2px(15);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.RIGHT);
            textView.setTextSize(1, 14);
            return new TimeSlotViewHolder(textView);
        }

        @Override
        public int getItemCount() {
            return timeSlots.size();
        }
    }
}
