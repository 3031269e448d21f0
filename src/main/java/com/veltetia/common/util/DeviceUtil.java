/*
 * Static device helpers: dp-to-pixel conversion, screen width and height, reading an asset file as
 * UTF-8 text, and showing or hiding the soft keyboard. The methods that take no Context use
 * App.getInstance() for resources. The asset and keyboard helpers print and swallow exceptions
 * instead of throwing.
 */
package com.veltetia.common.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.veltetia.common.App;

import java.io.InputStream;

/**
 * 常用的系统工具类合集
 */
public class DeviceUtil {

    /**
     * dp转化为px,以手机当前分辨率计算
     */
    public static int dpToPx(float dp) {
        return dpToPx(App.getInstance(), dp);
    }

    /**
     * dp转化为px,以手机当前分辨率计算
     *
     * @param dp      dp值
     * @return px值
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Stays 0 when context is null.
        int w = 0;
        if (context != null) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            try {
                Class[] typePoint = {Point.class};
                Point sizePoint = new Point();
                // getSize is looked up and invoked by reflection; if any step throws, the older
                // getWidth value is used instead.
                Display.class.getMethod("getSize", typePoint).invoke(display, sizePoint);
                w = sizePoint.x;
            } catch (Exception e) {
                w = display.getWidth();
            }
        }
        return w;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // Unlike getScreenWidth, this reads the resources' display metrics and has no null guard,
        // so a null context throws.
        return context.getResources().getDisplayMetrics().heightPixels;
    }


    public static String readAssetText(String path) {
        // Stays empty for an empty path or on any read failure.
        String json = "";
        if (!com.litesuits.common.assist.Check.isEmpty(path)) {
            try {
                InputStream is = App.getInstance().getResources().getAssets()
                        .open(path);
                // The buffer size comes from available(), one read() call fills it, and its bytes
                // are decoded as UTF-8.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                json = new String(buffer, "utf-8");
                is.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return json;
    }

    public static void showKeyboard(Context context, View edit) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Does nothing unless the input method manager reports this view as active.
            if (imm != null && imm.isActive(edit)) {
                imm.showSoftInput(edit, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(Context context, View edit) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Same rule as showKeyboard: nothing happens unless the view is active for input.
            if (imm != null && imm.isActive(edit)) {
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
