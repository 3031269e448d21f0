/*
 * Switches the status bar to dark icons for a light background and back. setLightStatusBar tries
 * setMiuiDarkIcon, then setMeizuDarkIcon, both through reflection, then the API 23 light status
 * bar flag. It returns a code for the step that worked: 0 none, 1, 2 or 3 in that order.
 * resetLightStatusBar must get that same code to undo the matching change.
 */
package com.veltetia.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarHelper {

    public static int setLightStatusBar(Activity activity) {
        int type = 0;
        // Below KitKat nothing is tried and 0 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (setMiuiDarkIcon(activity.getWindow(), true)) {
                type = 1;
            } else if (setMeizuDarkIcon(activity.getWindow(), true)) {
                type = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // LAYOUT_FULLSCREEN is set with the light flag, so content also lays out behind
                // the status bar.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                type = 3;
            }
        }
        return type;
    }

    public static void resetLightStatusBar(Activity activity, int type) {
        // Type 0 or any unknown value leaves the window unchanged.
        if (type == 1) {
            setMiuiDarkIcon(activity.getWindow(), false);
        } else if (type == 2) {
            setMeizuDarkIcon(activity.getWindow(), false);
        } else if (type == 3) {
            // Clears both flags set by setLightStatusBar, including the fullscreen layout flag.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public static boolean setMeizuDarkIcon(Window window, boolean value) {
        // Returns false when window is null or any reflective step throws, e.g. when these fields
        // don't exist on the running build.
        boolean result = true;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit comes from a static field, then is ORed into or masked out of the
                // instance field before setAttributes applies the params.
                int bit = darkFlag.getInt(null);
                int flags = meizuFlags.getInt(lp);
                if (value) {
                    flags |= bit;
                } else {
                    flags &= ~bit;
                }
                meizuFlags.setInt(lp, flags);
                window.setAttributes(lp);
            } catch (Exception e) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public static boolean setMiuiDarkIcon(Window window, boolean value) {
        boolean result = true;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the argument passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
                // setExtraFlags takes a value and a mask: passing the flag as both sets the bit,
                // while 0 with the mask clears it.
                if (value) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
}
