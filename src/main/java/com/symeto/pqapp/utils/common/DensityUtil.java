/*
 * Converts dp and sp to pixels using the system display metrics. Many named sizes are computed
 * once when the class loads and are reused as fixed pixel values.
 */
package com.symeto.pqapp.utils.common;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp、sp 与像素换算，以及按屏幕密度预先算好的常用尺寸（单位：像素）
 */
public class DensityUtil {
    /**
     * System-wide metrics read once. Later changes in density or font scale are not seen by these
     * values.
     */
    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    /**
     * Every constant below is fixed at class load. Several share the same dp value under different
     * names.
     */
    public static final int oneDp = dp2px(1);
    public static final int lineWidth = dp2px(1);
    public static final int dotRadius = dp2px(2);
    public static final int drawablePadding = dp2px(5);
    public static final int itemMargin = dp2px(8);
    public static final int horizontalSpacing = dp2px(8);
    public static final int verticalSpacing = dp2px(8);
    public static final int unitPx = dp2px(10);
    public static final int baseUnit = dp2px(10);
    public static final int margin = dp2px(10);
    public static final int padding = dp2px(10);
    public static final int spacing = dp2px(10);
    public static final int itemGap = dp2px(10);
    public static final int itemSpacing = dp2px(10);
    public static final int PADDING = dp2px(15);
    public static final int pageMargin = dp2px(15);
    public static final int edgeMargin = dp2px(15);
    public static final int sideMargin = dp2px(15);
    public static final int horizontalMargin = dp2px(15);
    public static final int commonMargin = dp2px(15);
    public static final int thumbSize = dp2px(60);
    public static final int placeholderSize = dp2px(100);
    public static final int defaultPicSize = dp2px(110);
    public static final int picSquareSide = dp2px(110);
    public static final int picShortSide = dp2px(150);
    public static final int picLongSide = dp2px(200);
    public static final int imageMaxSize = dp2px(150);
    /**
     * The screen width in pixels, measured once at class load.
     */
    public static final int fullSize = metrics.widthPixels;

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 15 dp at density
        // 2.75 gives 41.25 + 0.5 = 41.75, which becomes 41.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int dpToPx(float dp) {
        // Alias of dp2px.
        return dp2px(dp);
    }

    public static int dp(int dp) {
        // Takes an int and forwards to dp2px.
        return dp2px(dp);
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font-size setting, so sp sizes grow with larger system
        // text.
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }

    public static int spToPx(float sp) {
        return sp2px(sp);
    }
}
