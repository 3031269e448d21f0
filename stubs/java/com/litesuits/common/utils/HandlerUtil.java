// Stand-in for LiteSuits common's HandlerUtil (com.litesuits.common, not served): runs code on the
// main thread.
package com.litesuits.common.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable r) {
        uiHandler.post(r);
    }
}
