/*
 * Loads the app's font asset once and keeps it in a static field, so later calls return the same
 * Typeface.
 */
package com.syrerex.veltetia.utils;

import android.graphics.Typeface;

import com.veltetia.common.App;

public class FontCache {

    private static Typeface typeface;

    public static Typeface getTypeface() {
        if (typeface != null) {
            return typeface;
        } else {
            try {
                typeface = Typeface.createFromAsset(App.getInstance().getAssets(), "fonts/veltetia.ttf");
                return typeface;

            } catch (Exception e) {
                // On failure null is returned and nothing is cached, so the next call tries the
                // asset again.
                e.printStackTrace();
            }
            return null;
        }
    }
}
