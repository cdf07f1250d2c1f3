/*
 * Year, month and day picker dialog. DateWheelHelper drives three wheels from the selected string
 * and the two colours, and its callbacks copy each new value into a field. OK posts event 1102
 * with year, month and day, and both buttons dismiss.
 */
package com.symeto.pqapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.symeto.pqapp.R;
import com.symeto.pqapp.utils.common.DateWheelHelper;
import com.symeto.pqapp.widget.recyclerview.picker.RecyclerPickerView;

import lib.event.bus.core.EventDispatcher;

public class DatePickerDialog extends Dialog implements View.OnClickListener {

    /**
     * Starting values, posted unchanged if the helper never reports a selection for that wheel.
     */
    private int year = 2000;
    private int month = 1;
    private int day = 1;

    public DatePickerDialog(@NonNull Context context, String selected) {
        super(context, R.style.AppDialogLoadingTheme);
        //添加布局文件
        setContentView(R.layout.app_dia_profile_picker);

        RecyclerPickerView yearPicker = findViewById(R.id.dia_picker_recycler1);
        RecyclerPickerView monthPicker = findViewById(R.id.dia_picker_recycler2);
        RecyclerPickerView dayPicker = findViewById(R.id.dia_picker_recycler3);
        // Each callback overwrites only its own field, so the posted date combines the latest
        // value reported by each wheel.
        new DateWheelHelper(yearPicker, monthPicker, dayPicker, context, selected,
                context.getResources().getColor(R.color.app_font_first),
                context.getResources().getColor(R.color.app_font_third),
                new DateWheelHelper.OnDateChangedListener() {
                    @Override
                    public void onMonthSelected(int newValue) {
                        month = newValue;
                    }
                    @Override
                    public void onYearSelected(int newValue) {
                        year = newValue;
                    }
                    @Override
                    public void onDaySelected(int newValue) {
                        day = newValue;
                    }
        });
        findViewById(R.id.dia_picker_cancle).setOnClickListener(this);
        findViewById(R.id.dia_picker_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(R.id.dia_picker_ok == v.getId()){
            EventDispatcher.getInstance().post(1102, year, month, day);
        }
        dismiss();
    }
}
