package com.syrerex.veltetia.event.fishstream;

import com.syrerex.veltetia.mod.common.bean.Option;

/**
 * Pairs an Option with the int witch; both fields are package-visible.
 */
public class OptionChangeEvent {

    Option mOption;
    int witch;

    public OptionChangeEvent(Option mOption, int witch) {
        this.mOption = mOption;
        this.witch = witch;
    }

    public Option getOption() {
        return mOption;
    }

    public int getWitch() {
        return witch;
    }
}
