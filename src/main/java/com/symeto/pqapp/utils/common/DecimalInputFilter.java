/*
 * Key listener and input filter for unsigned decimal text that rejects any edit leaving more than
 * maxDecimalPlaces digits after the point; super(false, true) allows digits and a decimal point
 * but no sign.
 */
package com.symeto.pqapp.utils.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * 限制小数点后的位数
 */

public class DecimalInputFilter extends DigitsKeyListener {

    private int maxDecimalPlaces = 2;


    public DecimalInputFilter(){
        super(false,true);
    }

    public DecimalInputFilter(int decimalPlaces) {
        super(false,true);
        this.maxDecimalPlaces = decimalPlaces;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // super.filter returns null when it accepts the input unchanged, otherwise a cleaned
        // replacement, which is then checked instead.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }
        int len = end - start;
        // Deletions pass untouched.
        if (len == 0) {
            return source;
        }
        int destLen = dest.length();
        // 查找小数点位置
        for (int i = 0; i < dstart; i++) {
            char c = dest.charAt(i);
            if (c == '.') {
                // 计算输入后的小数位数
                int count = destLen - (i + 1) + len;
                if (maxDecimalPlaces < count) {
                    return "";
                } else {
                    return new SpannableStringBuilder(source, start, end);
                }
            }
        }
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c == '.') {
                // 计算输入后的小数位数
                int count = destLen - dend + end - (i + 1);
                if (maxDecimalPlaces < count) {
                    return "";
                } else {
                    return new SpannableStringBuilder(source, start, end);
                }
            }
        }
        return new SpannableStringBuilder(source, start, end);
    }


}
