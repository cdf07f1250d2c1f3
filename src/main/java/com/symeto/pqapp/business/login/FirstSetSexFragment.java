/*
 * Collects the user's sex and orientation from two RadioGroups and forwards them to
 * FirstSetCategoryFragment. The nickname, avatar, birth date and constellation received as
 * arguments are passed along with them. The checked button in each group is mapped to a string
 * code, or to null when nothing is checked. The submit button starts disabled, and each group's
 * change listener re-evaluates whether it is enabled.
 */
package com.symeto.pqapp.business.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;

public class FirstSetSexFragment extends CoreFragment {

    private RadioGroup sexGroup;

    private RadioGroup sexualGroup;

    @SuppressLint("NonConstantResourceId")
    private String getSexValue() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, which falls through to null;
        // sex_man gives "0", sex_girl "1" and sex_third "2".
        int checkId = sexGroup.getCheckedRadioButtonId();
        switch (checkId) {
            case R.id.sex_man:
                return "0";
            case R.id.sex_girl:
                return "1";
            case R.id.sex_third:
                return "2";
        }
        return null;
    }

    @SuppressLint("NonConstantResourceId")
    private String getSexualValue() {
        // The same mapping for orientation, with sexual_secret as a fourth choice coded "3".
        int checkId = sexualGroup.getCheckedRadioButtonId();
        switch (checkId) {
            case R.id.sexual_man:
                return "0";
            case R.id.sexual_girl:
                return "1";
            case R.id.sexual_third:
                return "2";
            case R.id.sexual_secret:
                return "3";
        }
        return null;
    }

    private void onSexualChanged(RadioGroup rRadioGroup, int checkId) {
        // Sets the button from the orientation group's state alone.
        findRequiredView(R.id.sex_btn).setEnabled(getSexualValue() != null);
    }

    private void onSexChanged(RadioGroup radioGroup, int checkId) {
        findRequiredView(R.id.sex_btn).setEnabled(getSexValue() != null);
    }

    public static FirstSetSexFragment newInstance(String nickName, String icon, String birth, String constellation) {
        Bundle args = new Bundle();
        args.putString("NAME", nickName);
        args.putString("ICON", icon);
        args.putString("BIRTH", birth);
        args.putString("CONSTELLATION", constellation);
        FirstSetSexFragment fragment = new FirstSetSexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean hasResumedChild() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.app_frg_set_sex, container, false);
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
        // Starts disabled until one of the listeners below finds a selection.
        findRequiredView(R.id.sex_btn).setEnabled(false);
        findRequiredView(R.id.sex_btn).setOnClickListener(this::onViewClicked);
        sexGroup = findRequiredView(R.id.sex_group);
        sexualGroup = findRequiredView(R.id.sexual_group);
        // 一组变化时检查另一组，两组都选了按钮才可用
        sexGroup.setOnCheckedChangeListener((radioGroup, id) -> onSexualChanged(radioGroup, id));
        // A change in the orientation group sets the button from the sex group's selection, while
        // the sex group's listener above does the reverse.
        sexualGroup.setOnCheckedChangeListener((radioGroup, id) -> onSexChanged(radioGroup, id));
    }

    @Override
    protected void onViewClicked(View view) {
        // Only sex_btn is wired to this method, so every click here moves on; the keys match those
        // written by newInstance, including the literal "CONSTELLATION".
        Bundle arg = getArguments();
        replaceFragment(FirstSetCategoryFragment.newInstance(arg.getString("NAME"), arg.getString("ICON"),
                arg.getString("BIRTH"), arg.getString("CONSTELLATION"),
                getSexValue(), getSexualValue()));
    }
}
