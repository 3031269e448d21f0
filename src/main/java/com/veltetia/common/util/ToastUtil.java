/*
 * Shows short toasts from a string resource id or a plain string, using App.getInstance() as the
 * context.
 */
package com.veltetia.common.util;

import android.widget.Toast;

import com.veltetia.common.App;

public class ToastUtil {

    public static void showToastRes(int resid) {
        Toast.makeText(App.getInstance(), resid, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String message) {
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

}
