/*
 * Lets the user pick a birth date on three wheel pickers and updates the displayed age and
 * constellation as the selection changes. On confirm it passes the name and icon it received, the
 * formatted date and the constellation on to FirstSetSexFragment. The birth fields start at
 * 2000-01-01 and change only through the DateWheelHelper callbacks.
 */
package com.symeto.pqapp.business.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.utils.common.DateWheelHelper;
import com.symeto.pqapp.utils.common.StringFormatUtils;
import com.symeto.pqapp.widget.recyclerview.picker.RecyclerPickerView;

import java.util.Calendar;

public class FirstSetBirthFragment extends CoreFragment {
    /**
     * Defaults used for the first age and constellation labels and sent unchanged if the user
     * confirms without moving a wheel.
     */
    private int birthYear = 2000;
    private int birthMonth = 1;
    private int birthDay = 1;
    private int currentYear;
    private String name, icon;

    public FirstSetBirthFragment() {
    }

    /**
     * Zero-pads month and day to two digits, e.g. 2000, 3, 7 gives "2000-03-07" and 1999, 12, 25
     * gives "1999-12-25"; the constellation is derived from the same month and day.
     */
    private void onConfirmClick(View view) {
        replaceFragment(FirstSetSexFragment.newInstance(name, icon,
                birthYear + "-" + (birthMonth > 9 ? birthMonth : "0" + birthMonth) + "-"
                        + (birthDay > 9 ? birthDay : "0" + birthDay),
                StringFormatUtils.getConstellation(birthMonth, birthDay)));
    }

    public static FirstSetBirthFragment newInstance(String name, String icon) {
        Bundle args = new Bundle();
        args.putString("NAME", name);
        args.putString("ICON", icon);
        FirstSetBirthFragment fragment = new FirstSetBirthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_set_birth, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // Age is the difference between the current calendar year and the birth year, ignoring
        // month and day, so 2000 shows 26 in any part of 2026.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        setTextById(R.id.birth_age, currentYear - birthYear + "岁");
        setTextById(R.id.birth_consl, StringFormatUtils.getConstellation(birthMonth, birthDay));
        // Name and icon are only carried through to the next step.
        name = getArguments().getString("NAME");
        icon = getArguments().getString("ICON");
        findRequiredView(R.id.birth_btn).setOnClickListener(v -> onConfirmClick(v));
        RecyclerPickerView yearPicker = findRequiredView(R.id.picker_year);
        RecyclerPickerView monthPicker = findRequiredView(R.id.picker_month);
        RecyclerPickerView dayPicker = findRequiredView(R.id.picker_day);
        // The helper wires the three pickers together and reports each selection through the
        // listener, using the two colours for the picker text.
        new DateWheelHelper(yearPicker, monthPicker, dayPicker, getContext(),
                getResources().getColor(R.color.app_font_first),
                getResources().getColor(R.color.app_font_third),
                new DateWheelHelper.OnDateChangedListener() {
                    @Override
                    public void onYearSelected(int year) {
                        // Only the year affects the age label; month and day changes refresh the
                        // constellation instead.
                        birthYear = year;
                        setTextById(R.id.birth_age, currentYear - birthYear + "岁");
                    }

                    @Override
                    public void onMonthSelected(int month) {
                        birthMonth = month;
                        setTextById(R.id.birth_consl, StringFormatUtils.getConstellation(birthMonth, birthDay));
                    }

                    @Override
                    public void onDaySelected(int day) {
                        birthDay = day;
                        setTextById(R.id.birth_consl, StringFormatUtils.getConstellation(birthMonth, birthDay));
                    }
                });
    }

    /**
     * Reports true with no further action, unlike the bind screen, which closes its activity here.
     */
    @Override
    public boolean hasResumedChild() {
        return true;
    }
}
