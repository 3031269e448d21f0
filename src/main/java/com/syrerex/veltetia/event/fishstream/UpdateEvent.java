/*
 * Event that carries one FishingStream, set in the constructor and read through getFishingStream
 * only.
 */
package com.syrerex.veltetia.event.fishstream;

import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;

public class UpdateEvent {
    private FishingStream mFishingStream;

    public UpdateEvent(FishingStream fishingStream) {
        mFishingStream = fishingStream;
    }

    public FishingStream getFishingStream() {
        return mFishingStream;
    }
}
