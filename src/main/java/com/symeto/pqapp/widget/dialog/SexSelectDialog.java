/*
 * Lets the user pick one of three gender options and one of four sexual options in a dialog,
 * keeping a single selected view in each group. initViews, showSelected and onClick keep the
 * views' selected state and the two index fields in step. On confirm the indexes are posted
 * through EventDispatcher under code 1103 instead of being returned to a caller, and only when a
 * gender has been chosen.
 */
package com.symeto.pqapp.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.symeto.pqapp.R;

import lib.event.bus.core.EventDispatcher;

public class SexSelectDialog extends Dialog implements View.OnClickListener {

    /**
     * Gender options, matching genderIndex 0, 1 and 2 in that order.
     */
    private View boyView,girlView,secretView;
    /**
     * Sexual options, matching sexualIndex 0 to 3 in that order.
     */
    private View sexualBoyView,sexualGirlView,sexualRainbowView,sexualSecretView;
    /**
     * -1 means no gender chosen, in which case confirm posts nothing.
     */
    private int genderIndex = -1;
    /**
     * -1 until set; it is posted alongside the gender even while still -1.
     */
    private int sexualIndex = -1;

    public SexSelectDialog(@NonNull Context context) {
        super(context, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dia_profile_sex);
        // No preset: both indexes stay -1 and no option view is selected.
        initViews(-1, -1);
    }

    public SexSelectDialog(@NonNull Context context, int gender, int sexual) {
        super(context, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dia_profile_sex);
        initViews(gender, sexual);
    }

    /**
     * Wires both buttons and every option to onClick, then applies a preset only when gender is
     * not -1, ignoring sexual otherwise. A sexual value other than 0, 1 or 2 selects the last
     * option while sexualIndex keeps the value given; e.g. sexual 5 highlights the secret option
     * but 5 is what gets posted.
     */
    private void initViews(int gender, int sexual) {
        findViewById(R.id.dia_sex_cancle).setOnClickListener(this);
        findViewById(R.id.dia_sex_ok).setOnClickListener(this);
        boyView = findViewById(R.id.dia_sex_boy);
        boyView.setOnClickListener(this);
        girlView = findViewById(R.id.dia_sex_girl);
        girlView.setOnClickListener(this);
        secretView = findViewById(R.id.dia_sex_secret);
        secretView.setOnClickListener(this);
        sexualBoyView = findViewById(R.id.dia_sex_sexual_boy);
        sexualBoyView.setOnClickListener(this);
        sexualGirlView = findViewById(R.id.dia_sex_sexual_girl);
        sexualGirlView.setOnClickListener(this);
        sexualRainbowView = findViewById(R.id.dia_sex_sexual_rainbow);
        sexualRainbowView.setOnClickListener(this);
        sexualSecretView = findViewById(R.id.dia_sex_sexual_secret);
        sexualSecretView.setOnClickListener(this);
        if (gender != -1) {
            genderIndex = gender;
            sexualIndex = sexual;
            if (gender == 0) {
                boyView.setSelected(true);
            } else if (gender == 1) {
                girlView.setSelected(true);
            } else if (gender == 2) {
                secretView.setSelected(true);
            }
            if (sexual == 0) {
                sexualBoyView.setSelected(true);
            } else if (sexual == 1) {
                sexualGirlView.setSelected(true);
            } else if (sexual == 2) {
                sexualRainbowView.setSelected(true);
            } else {
                sexualSecretView.setSelected(true);
            }
        }
    }

    /**
     * Applies a preset and shows the dialog, clearing the other views of each group so a reused
     * dialog never shows two selections. A gender outside 0 to 2 still sets genderIndex but leaves
     * the gender views as they were, and any sexual outside 0 to 2 selects the last option.
     */
    public void showSelected(int gender, int sexual) {
        genderIndex = gender;
        sexualIndex = sexual;
        if (gender == 0) {
            boyView.setSelected(true);
            girlView.setSelected(false);
            secretView.setSelected(false);
        } else if (gender == 1) {
            girlView.setSelected(true);
            boyView.setSelected(false);
            secretView.setSelected(false);
        } else if (gender == 2) {
            boyView.setSelected(false);
            girlView.setSelected(false);
            secretView.setSelected(true);
        }
        if (sexual == 0) {
            sexualBoyView.setSelected(true);
            sexualGirlView.setSelected(false);
            sexualRainbowView.setSelected(false);
            sexualSecretView.setSelected(false);
        } else if (sexual == 1) {
            sexualBoyView.setSelected(false);
            sexualGirlView.setSelected(true);
            sexualRainbowView.setSelected(false);
            sexualSecretView.setSelected(false);
        } else if (sexual == 2) {
            sexualBoyView.setSelected(false);
            sexualGirlView.setSelected(false);
            sexualRainbowView.setSelected(true);
            sexualSecretView.setSelected(false);
        } else {
            sexualBoyView.setSelected(false);
            sexualGirlView.setSelected(false);
            sexualRainbowView.setSelected(false);
            sexualSecretView.setSelected(true);
        }
        // Calls Dialog.show directly, so this one call both sets the choice and displays it.
        super.show();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Tapping an option that is already selected returns early; any other option tap sets its
        // index and leaves only that view selected in its group.
        switch (view.getId()) {
            case R.id.dia_sex_boy:
                if (boyView.isSelected()) {
                    return;
                }
                genderIndex = 0;
                boyView.setSelected(true);
                girlView.setSelected(false);
                secretView.setSelected(false);
                break;
            case R.id.dia_sex_cancle:
                dismiss();
                break;
            case R.id.dia_sex_girl:
                if (girlView.isSelected()) {
                    return;
                }
                genderIndex = 1;
                girlView.setSelected(true);
                boyView.setSelected(false);
                secretView.setSelected(false);
                break;
            // Confirm posts only when a gender was chosen but closes the dialog either way, as
            // cancel does.
            case R.id.dia_sex_ok:
                if (genderIndex != -1) {
                    EventDispatcher.getInstance().post(1103, genderIndex, sexualIndex);
                }
                dismiss();
                break;
            case R.id.dia_sex_secret:
                if (secretView.isSelected()) {
                    return;
                }
                genderIndex = 2;
                boyView.setSelected(false);
                girlView.setSelected(false);
                secretView.setSelected(true);
                break;
            case R.id.dia_sex_sexual_boy:
                if (sexualBoyView.isSelected()) {
                    return;
                }
                sexualIndex = 0;
                sexualBoyView.setSelected(true);
                sexualGirlView.setSelected(false);
                sexualRainbowView.setSelected(false);
                sexualSecretView.setSelected(false);
                break;
            case R.id.dia_sex_sexual_girl:
                if (sexualGirlView.isSelected()) {
                    return;
                }
                sexualIndex = 1;
                sexualBoyView.setSelected(false);
                sexualGirlView.setSelected(true);
                sexualRainbowView.setSelected(false);
                sexualSecretView.setSelected(false);
                break;
            case R.id.dia_sex_sexual_rainbow:
                if (sexualRainbowView.isSelected()) {
                    return;
                }
                sexualIndex = 2;
                sexualBoyView.setSelected(false);
                sexualGirlView.setSelected(false);
                sexualRainbowView.setSelected(true);
                sexualSecretView.setSelected(false);
                break;
            case R.id.dia_sex_sexual_secret:
                if (sexualSecretView.isSelected()) {
                    return;
                }
                sexualIndex = 3;
                sexualBoyView.setSelected(false);
                sexualGirlView.setSelected(false);
                sexualRainbowView.setSelected(false);
                sexualSecretView.setSelected(true);
                break;
            default:
                break;
        }
    }
}
