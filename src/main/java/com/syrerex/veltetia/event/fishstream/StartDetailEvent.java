/*
 * Event that wraps one FishingStream, fixed at construction because there is no setter.
 */
package com.syrerex.veltetia.event.fishstream;

import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;

public class StartDetailEvent {

    private FishingStream mFishingStream;

    public StartDetailEvent(FishingStream fishingStream) {
        mFishingStream = fishingStream;
    }

    public FishingStream getFishingStream() {
        return mFishingStream;
    }
}
