/*
 * Adjusts an activity window's status bar: its background color, its transparency, and whether its
 * icons and text draw dark or light. setStatusBarDarkIcon picks one of three routines from
 * RomUtil.getRomType(). One sets reflective window flags read from MiuiWindowManager$LayoutParams,
 * one sets bits in a hidden meizuFlags field of WindowManager.LayoutParams, and one uses the
 * platform light-status-bar visibility flag. Reflection failures are swallowed and show up only as
 * boolean returns or debug logs, so callers carry on when those fields are absent. The color and
 * transparency methods branch on API level: they use setStatusBarColor from Lollipop onward and
 * the translucent-status flag on KitKat.
 */
package com.symeto.pqapp.utils.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.symeto.pqapp.support.log.ErrorLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    private static final String STATUS_BAR_TAG = "StatusBar";

    /**
     * 设置 miui 状态栏
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        // Returns false when the window is null or the reflective lookup fails, and true once the
        // flag call has gone through, whatever the second block does.
        Window window = activity.getWindow();
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            int darkModeFlag;
            Class<?> layoutParams;
            try {
                // A build without this class or field throws here, and the catch turns that into a
                // false return.
                layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The flag is passed as both arguments to turn dark mode on, and 0 with the flag
                // to turn it off.
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {
                return false;
            }
            // Errors in this second step are ignored and do not change the result.
            try {
                // From API 23 the platform visibility flags are also set; they replace the decor
                // view's whole visibility value, so any other flags set earlier are cleared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        RomUtil.isMiui()) {
                    if (darkmode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }
            } catch (Exception ex) {

            }
            return true;
        }
        return false;
    }

    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            // getIdentifier returns 0 when the system has no such dimen, so the height then stays
            // 0; only a thrown exception falls back to the fixed 75 pixels.
            if (resourceId > 0) {
                height = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            height = 75;
        }
        return height;
    }

    /**
     * 通过 DecorView 设置状态栏图标颜色
     */
    private static void setDecorViewLightStatusBar(Activity activity, boolean isLight) {
        View decor = activity.getWindow().getDecorView();
        // isLight true sets LIGHT_STATUS_BAR, which draws dark icons on a light bar; both branches
        // keep LAYOUT_FULLSCREEN, so content stays laid out under the status bar.
        if (isLight) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
    }

    /**
     * 设置 flyme 状态栏
     */
    private static boolean setMeizuStatusBarDarkModeForActivity(Activity activity, boolean dark) {
        if (activity == null) {
            return false;
        }

        boolean result = false;
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Both fields are looked up on the platform LayoutParams class; where they are absent
            // getDeclaredField throws, and the method returns false.
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit is a static constant read with a null target, while meizuFlags is read from
            // this window's own attributes object.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Only that one bit changes: with bit 0b0001 and value 0b0100, dark gives 0b0101 and
            // light gives 0b0100 again.
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The edited attributes take effect only once they are written back to the window.
            activity.getWindow().setAttributes(lp);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * sdk 19 及以上设置透明 statusbar
     *
     * @param window
     * @return
     */
    @TargetApi(19)
    public static boolean setTranslucentStatusFlag(Window window) {
        // Returns false without changing anything when the window is null or the API level is
        // below 19.
        if (null != window && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return true;
        }
        return false;
    }

    /**
     *
     * @param activity
     * @param dark true:字体图标为黑色 false:字体图标为亮色
     */
    public static void setStatusBarDarkIcon(Activity activity, boolean dark){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return; //4.4 以下不支持状态栏变色
        }
        // Types 1, 2 and 3 each select one routine, and any other value leaves the status bar
        // untouched; the routines' success results are discarded.
        switch (RomUtil.getRomType()){
            case 1:
                setMiuiStatusBarDarkMode(activity, dark);
                break;
            case 2:
                setMeizuStatusBarDarkModeForActivity(activity, dark);
                break;
            case 3:
                setDecorViewLightStatusBar(activity, dark);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the activity variant, this one only sets the dark-icon bit and never clears it; a
     * failure is logged at debug level and returns false.
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window) {
        boolean result = false;

        try {
            WindowManager.LayoutParams lp = window.getAttributes();

            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");

            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");

            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);

            int bit = darkFlag.getInt(null);

            int value = meizuFlags.getInt(lp);

            value |= bit;

            meizuFlags.setInt(lp, value);

            window.setAttributes(lp);

            result = true;
        } catch (Exception e) {
            Logger.logDebugTagged(STATUS_BAR_TAG, "setMeizuStatusBarDarkIcon: failed");
        }

        return result;
    }

    /**
     * 给 Activity 设置 statusBar 背景
     *
     * @param  activity Activity
     * @param  color    颜色资源 id
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added
            // because setStatusBarColor only paints when the window draws the bar background
            // itself.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // color is a resource id resolved through the activity's resources, not an ARGB value.
            window.setStatusBarColor(activity.getResources().getColor(color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no call to color the status bar, so it only gets a translucent bar.
            setTransparentStatusBar(activity);
        }
    }

    /**
     * 设置小米状态栏图标暗色
     *
     * @param  window
     * @return
     */
    public static boolean setXiaomiStatusBarDarkIcon(Window window) {
        boolean result = false;
        try {
            Class<?> clazz = window.getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // Both flag constants are read reflectively and ORed together, then passed as both
            // arguments to set transparency and dark mode in one call.
            int extraFlagField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(layoutParams);
            int darkModeFlagField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlagMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagMethod.invoke(window, extraFlagField | darkModeFlagField, extraFlagField | darkModeFlagField);
            result = true;
        } catch (Exception e) {
            Logger.logDebugTagged(STATUS_BAR_TAG, "setXiaomiStatusBarDarkIcon: failed");
        }

        return result;
    }

    /**
     * 透明状态栏
     *
     * @param  activity
     */
    @TargetApi(19)
    public static void setTransparentStatusBar(Activity activity) {
        // From Lollipop the bar is colored fully transparent and the layout flags let content
        // extend beneath it; on KitKat only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
