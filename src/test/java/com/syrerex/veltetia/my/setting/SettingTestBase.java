/*
 * Helpers that reach the settings list through the home screen's own tab. They read each row by
 * asking the adapter for a fresh view, so rows outside the visible range are read as well. tap
 * fires the list's item-click listener and idles, so any fragment it starts is shown before the
 * caller checks it.
 */
package com.syrerex.veltetia.my.setting;

import android.widget.ListView;

import com.syrerex.veltetia.AppTestBase;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.my.SettingFragment;

import java.util.ArrayList;
import java.util.List;

/** Reaches settings as the user does, and reads and taps their rows. */
public abstract class SettingTestBase extends AppTestBase {

    /** Opens settings from the own page and returns its list. */
    protected ListView openSettings() {
        // Starts the app only when no earlier step has, so a running home screen is reused.
        if (main == null) startApp();
        main.findViewById(R.id.tab_my).performClick();
        idle();
        main.findViewById(R.id.tv_setting).performClick();
        idle();
        return (ListView) shown(SettingFragment.class).getView().findViewById(R.id.list_setting);
    }

    /** The texts of each row the list's adapter makes. */
    protected static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        // Each row view comes from getView with no recycled view. Index 0 of its texts is read as
        // the title and index 1 as the subtitle.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    protected static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(list)) out.add(row.get(0));
        return out;
    }

    protected static List<String> subtitles(ListView list) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(list)) out.add(row.get(1));
        return out;
    }

    protected static void tap(ListView list, int position) {
        list.performItemClick(null, position, 0);
        idle();
    }
}
