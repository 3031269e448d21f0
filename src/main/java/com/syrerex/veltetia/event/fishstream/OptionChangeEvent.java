package com.syrerex.veltetia.event.fishstream;

import com.syrerex.veltetia.mod.common.bean.Option;

/**
 * Pairs an Option with which, the index of the chosen value in its values; both fields are
 * package-visible.
 */
public class OptionChangeEvent {

    Option mOption;
    int which;

    public OptionChangeEvent(Option mOption, int which) {
        this.mOption = mOption;
        this.which = which;
    }

    public Option getOption() {
        return mOption;
    }

    public int getWhich() {
        return which;
    }
}
