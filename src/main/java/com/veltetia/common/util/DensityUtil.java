/*
 * Converts dp to pixels using the display's horizontal dpi, rounded to nearest.
 */
package com.veltetia.common.util;

import android.content.Context;

public class DensityUtil {
    public static int dpToPxByXdpi(Context context, int dp) {
        return Math.round(context.getResources().getDisplayMetrics().xdpi / 160 * dp);
    }
}
