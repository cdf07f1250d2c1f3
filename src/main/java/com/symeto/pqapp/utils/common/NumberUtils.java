/*
 * Static helpers that parse strings to numbers without throwing, and format numbers for display as
 * fixed decimals, cents-to-yuan strings or ten-thousand units suffixed with w. Parse failures,
 * including null input, are logged and turned into 0. The double and float parsers add 0.005 to
 * every successfully parsed value, and parseDoubleToCents and formatStringOneDecimal build on that
 * offset. The String.format helpers use the device's default locale, so the decimal separator can
 * be a comma.
 */
package com.symeto.pqapp.utils.common;

import android.annotation.SuppressLint;

/**
 * <pre>
 *     desc  : 数字相关 工具类
 * </pre>
 */

public class NumberUtils {

    /**
     * A failed parse returns plain 0 without the offset, while "0" returns 0.005.
     */
    public static double parseDoubleWithRounding(String str) {
        double rst;
        try {
            rst = Double.parseDouble(str);
        } catch (Exception e) {
            Logger.logWarn("getDouble-Exception");
            return 0;
        }
        // The offset keeps later truncation from losing a cent. 0.29 times 100 alone is
        // 28.999999999999996 and truncates to 28, while with the offset it truncates to 29.
        return rst + 0.005;
    }

    public static float parseFloatWithRounding(String str) {
        float rst;
        try {
            rst = Float.parseFloat(str);
        } catch (Exception e) {
            Logger.logWarn("getFloat-Exception");
            return 0;
        }
        // Same offset as the double version, in float precision.
        return rst + 0.005f;
    }

    /**
     * Null, blank, decimal text like "1.5" and values past the int range such as "2147483648" all
     * return 0.
     */
    public static int parseIntSafe(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            Logger.logWarn("getInt-Exception");
            return 0;
        }
    }

    /**
     * Same fallback as parseIntSafe, over the long range.
     */
    public static long parseLongSafe(String str) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            Logger.logWarn("getLong-Exception");
            return 0;
        }
    }

    /**
     * 按 step 向下取整倍数
     *
     * @param value
     * @param step
     * @return 丢弃精度到 小数点后留2位。
     */
    public static double roundToStep(double value, double step) {
        // The cast truncates toward zero: value 7.3 with step 2.5 gives 2 steps and 5.0, and -7.3
        // gives -5.0. Rounding to hundredths then removes float noise, so 3 steps of 0.1, which is
        // 0.30000000000000004, comes back as 0.3.
        final int devNum = (int) (value / step);
        //int 乘以double。会转成double再乘
        return Math.round(devNum * step * 100) / 100.0;
    }

    public static int parseDoubleToCents(String str) {
        final double v = parseDoubleWithRounding(str);
        // Truncates after the offset, so "1.234" becomes 1.239 and then 123 cents.
        return (int) (v * 100);
    }


    /**
     * Pads by digit count rather than arithmetic: 5 gives "0.05", 45 gives "0.45" and 12345 gives
     * "123.45".
     */
    public static String formatCentsAsYuan(int cents) {
        String rst;
        if (cents < 10) {
            rst = "0.0" + cents;
        } else if (cents < 100) {
            rst = "0." + cents;
        } else {
            String tmp = "" + cents;
            rst = tmp.substring(0, tmp.length() - 2) + "." + tmp.substring(tmp.length() - 2);
        }
        return rst;
    }

    @SuppressLint("DefaultLocale")
    public static String formatDoubleOneDecimal(double value) {
        return String.format("%.1f", value);
    }

    @SuppressLint("DefaultLocale")
    public static String formatFloatOneDecimal(float value) {
        return String.format("%.1f", value);
    }

    @SuppressLint("DefaultLocale")
    public static String formatIntOneDecimal(int value) {
        return String.format("%.1f", (double)value);
    }

    @SuppressLint("DefaultLocale")
    public static String formatStringOneDecimal(String value) {

        // Goes through the offset parser, so "1.2499" prints "1.3" where plain parsing would print
        // "1.2". Unparsable text prints "0.0".
        final double v = NumberUtils.parseDoubleWithRounding(value);
        return String.format("%.1f", v);
    }

    @SuppressLint("DefaultLocale")
    public static String formatDoubleTwoDecimals(double value) {
        return String.format("%.2f", value);
    }

    @SuppressLint("DefaultLocale")
    public static String formatFloatTwoDecimals(float value) {
        return String.format("%.2f", value);
    }

    @SuppressLint("DefaultLocale")
    public static String formatIntTwoDecimals(int value) {
        return String.format("%.2f", (double)value);
    }

    @SuppressLint("DefaultLocale")
    public static String formatStringTwoDecimals(String value) {
        double v;
        try {
            // Unlike formatStringOneDecimal, this parses without the 0.005 offset; failures print
            // "0.00".
            v = Double.parseDouble(value);
        } catch (Exception e) {
            Logger.logWarn("getDouble-Exception");
            v = 0;
        }
        return String.format("%.2f", v);
    }

    public static String formatWanOneDecimal(double value) {
        String rs;
        // Below 10000, including every negative, the plain toString is returned: 9999.0 gives
        // "9999.0", while 12345 gives "1.2w".
        if (value < 10000) {
            rs = value + "";
        } else {
            rs = NumberUtils.formatDoubleOneDecimal(value / 10000.0f) + "w";
        }
        return rs;
    }

    public static String formatWanFloat(float value) {
        String rs;
        if (value < 10000) {
            // A float under 10000 keeps its toString form, e.g. "9999.0".
            rs = value + "";
        } else {
            rs = NumberUtils.formatFloatOneDecimal(value / 10000.0f) + "w";
        }
        return rs;
    }

    public static String formatWanInt(int value) {
        String rs;
        // Ints under 10000 print without decimals, e.g. "9999"; 15000 becomes 1.5f and prints
        // "1.5w".
        if (value < 10000) {
            rs = value + "";
        } else {
            rs = NumberUtils.formatFloatOneDecimal(value / 10000.0f) + "w";
        }
        return rs;
    }

    public static String formatWanTwoDecimals(double value) {
        String rs;
        // 12345 becomes 1.2345 and prints "1.23w".
        if (value < 10000) {
            rs = value + "";
        } else {
            rs = NumberUtils.formatDoubleTwoDecimals(value / 10000.0f) + "w";
        }
        return rs;
    }

}
