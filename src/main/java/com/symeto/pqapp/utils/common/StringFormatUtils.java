/*
 * Formats and checks text for input fields: grouping digits with spaces, masking and validating
 * mainland mobile numbers, testing for a mix of letters and digits, plus a zodiac sign lookup by
 * date. The 11-digit layout "xxx xxxx xxxx" is shared by formatPhoneNumber, formatPhoneInput and
 * setFormattedPhoneText, while isValidPhoneNumber accepts input in that layout by stripping spaces
 * first. Several formatting methods catch exceptions, log them and fall back to leaving the input
 * as it was.
 */
package com.symeto.pqapp.utils.common;

import android.text.TextUtils;
import android.widget.EditText;

import com.symeto.pqapp.widget.CustomEditText;

import java.util.regex.Pattern;

public class StringFormatUtils {
    /**
     * 将输入框的光标移至末尾
     */
    public static void moveCursorToEnd(CustomEditText editText) {
        String string = editText.getText().toString();
        try {
            // Only moves the cursor when there is text; setSelection failures are logged, not
            // thrown.
            if (!TextUtils.isEmpty(string) && string.length() > 0) {
                editText.setSelection(string.length());
            }
        } catch (Exception e) {
            Logger.logErrorThrowable(e);
        }
    }

    /**
     * 每四格之后增加一个空格
     */
    public static String addSpaceEvery4(String source) {
        try {
            String temp = "";
            // Appends a space after every fourth character, e.g. "123456789" becomes "1234 5678
            // 9".
            for (int i = 0; i < source.length(); i++) {
                temp = temp + source.charAt(i);
                if ((i + 1) % 4 == 0) {
                    temp = temp + " ";
                }
            }
            // Drops the space added when the length is a multiple of 4, so "12345678" ends as
            // "1234 5678", not "1234 5678 ".
            if (temp.endsWith(" ")) {
                temp = temp.substring(0, temp.length() - 1);
            }
            return temp;
        } catch (Exception e) {
            Logger.logErrorThrowable(e);
        }
        // Reached only after an exception, such as null input, and returns the input unchanged.
        return source;
    }

    /**
     * 格式化手机号码为 xxx xxxx xxxx
     */
    public static String formatPhoneNumber(String phoneNumber) {
        try {
            // Example: "13812345678" becomes "138 1234 5678"; any other length, including text
            // that is already spaced, is returned unchanged.
            if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) { // 11位手机号
                String section1 = phoneNumber.substring(0, 3);
                String section2 = phoneNumber.substring(3, 7);
                String section3 = phoneNumber.substring(7, 11);
                return section1 + " " + section2 + " " + section3;
            }
        } catch (Exception e) {
            Logger.logErrorThrowable(e);
        }
        return phoneNumber;
    }

    /**
     * 自动格式化已输入的手机号
     */
    public static void formatPhoneInput(EditText editText) {
        String text = editText.getText().toString();
        int length = text.length();
        // Acts only at lengths 4 and 9, where a separator belongs after the 3rd or 8th character.
        if (length == 4) {
            // "138 " is trimmed to "138"; any other 4th character gets a space inserted before it,
            // so "1381" becomes "138 1".
            if (text.substring(3).equals(" ")) { // -
                text = text.substring(0, 3);
                // The new length is 3, 5, 8 or 10, so running this again on the result changes
                // nothing.
                editText.setText(text);
                editText.setSelection(text.length());
            } else { // +
                text = text.substring(0, 3) + " " + text.substring(3);
                editText.setText(text);
                editText.setSelection(text.length());
            }
        } else if (length == 9) {
            // Same rule at the second gap: "138 1234 " becomes "138 1234" and "138 12345" becomes
            // "138 1234 5".
            if (text.substring(8).equals(" ")) { // -
                text = text.substring(0, 8);
                editText.setText(text);
                editText.setSelection(text.length());
            } else { // +
                text = text.substring(0, 8) + " " + text.substring(8);
                editText.setText(text);
                editText.setSelection(text.length());
            }
        }
    }


    /**
     * 对手机号码进行隐藏中间4位，以****代替
     */
    public static String maskPhoneNumber(String phone) {
        // Expects an unspaced number of at least 11 characters: "13812345678" gives "138****5678";
        // shorter input throws.
        return phone.substring(0, 3) + "****" + phone.substring(7, 11);
    }


    /**
     * 判断是否是符合中国大陆的手机号的格式
     *
     * @param phone 手机号（包含空格）
     */
    public static boolean isValidPhoneNumber(String phone) {

        // Spaces are stripped, so "138 1234 5678" is checked as "13812345678".
        phone = phone.replace(" ", "");
        // 匹配11位数字
        if (phone.length() != 11) {
            return false;
        } else {
            // 匹配13-19开头
            String regex = "[1][3-9][0-9]{9}";
            // The pattern must match the whole string: 1, then 3-9, then nine more digits, so
            // "12812345678" fails on its second digit.
            return Pattern.matches(regex, phone);
        }
    }

    /**
     * 判断输入的字符串是否同时包含数字和字母
     */
    public static boolean containsDigitAndLetter(String str) {
        boolean hasDigit = false;
        boolean hasLetter = false;

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            // Character.isDigit and isLetter are Unicode-aware, so full-width digits and CJK
            // characters also count; empty input returns false.
            if (!hasDigit && Character.isDigit(c)) {
                // 当前字符是数字，设置hasDigit为true
                hasDigit = true;
            } else if (!hasLetter && Character.isLetter(c)) {
                // 当前字符是字母，设置hasLetter为true
                hasLetter = true;
            }

            // 如果同时满足数字和字母，结束循环
            if (hasDigit && hasLetter) {
                break;
            }
        }

        // 返回是否同时包含数字和字母
        return hasDigit && hasLetter;
    }

    public static void setFormattedPhoneText(CustomEditText etAccount, String account) {
        try {
            String temp = account.replaceAll(" ", "");
            // Length is tested on the raw account, so a spaced 13-character number is shown as
            // given while an unspaced 11-character one is formatted.
            if (account.length() == 11) {
                etAccount.setText(formatPhoneNumber(temp));
            } else {
                etAccount.setText(account);
            }
            moveCursorToEnd(etAccount);
        } catch (Exception e) {
            Logger.logErrorThrowable(e);
        }
    }

    public static String getConstellation(int month, int day) {
        // Each case returns the earlier sign before the boundary day and the later one from that
        // day on, e.g. month 3, day 21 gives 白羊座; day is not range-checked.
        switch (month) {
            case 1:
                return day < 21 ? "摩羯座" : "水瓶座";
            case 2:
                return day < 20 ? "水瓶座" : "双鱼座";
            case 3:
                return day < 21 ? "双鱼座" : "白羊座";
            case 4:
                return day < 21 ? "白羊座" : "金牛座";
            case 5:
                return day < 22 ? "金牛座" : "双子座";
            case 6:
                return day < 22 ? "双子座" : "巨蟹座";
            case 7:
                return day < 23 ? "巨蟹座" : "狮子座";
            case 8:
                return day < 24 ? "狮子座" : "处女座";
            case 9:
                return day < 24 ? "处女座" : "天秤座";
            case 10:
                return day < 24 ? "天秤座" : "天蝎座";
            case 11:
                return day < 23 ? "天蝎座" : "射手座";
            case 12:
                return day < 22 ? "射手座" : "摩羯座";
        }
        // Months outside 1-12 give an empty string.
        return "";
    }

}
