// Stand-in for LiteSuits common's timing logger (com.litesuits.common, not served): logs the time
// since it was made or since the last split.
package com.litesuits.common.assist;

import android.os.SystemClock;
import android.util.Log;

public class TimeLogger {
    private long last = SystemClock.elapsedRealtime();

    public void addSplit(String label) {
        long now = SystemClock.elapsedRealtime();
        Log.d("TimeLogger", label + ": " + (now - last) + " ms");
        last = now;
    }
}
