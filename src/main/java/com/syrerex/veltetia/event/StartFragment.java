/*
 * Event that holds a SupportFragment to be started; FishingStreamListFragment posts one through
 * EventBus when a stream item is clicked.
 */
package com.syrerex.veltetia.event;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 跳转Fragemnt
 */
public class StartFragment {

    private SupportFragment mSupportFragment;

    public StartFragment(SupportFragment supportFragment) {
        mSupportFragment = supportFragment;
    }

    public SupportFragment getSupportFragment() {
        return mSupportFragment;
    }

    public void setSupportFragment(SupportFragment supportFragment) {
        mSupportFragment = supportFragment;
    }
}
