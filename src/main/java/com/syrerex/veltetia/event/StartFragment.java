package com.syrerex.veltetia.event;

import me.yokeyword.fragmentation.b;

/**
 * 跳转Fragemnt
 */
public class StartFragment {

    /**
     * Event carrying the fragment to open; posted when a list item is tapped.
     */
    private b mSupportFragment;

    public StartFragment(b supportFragment) {
        mSupportFragment = supportFragment;
    }

    public b getSupportFragment() {
        return mSupportFragment;
    }

    public void setSupportFragment(b supportFragment) {
        mSupportFragment = supportFragment;
    }
}
