/*
 * Creates a new Typeface from the same font asset on every call, with no caching, and returns null
 * if loading throws.
 */
package com.syrerex.veltetia.utils;

import android.graphics.Typeface;

import com.veltetia.common.App;

public class FontLoader {

    public static Typeface loadFont(){
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(App.getInstance().getAssets(), "fonts/veltetia.ttf");


        } catch (Exception e) {
            e.printStackTrace();
        }

        return tf;
    }
}
