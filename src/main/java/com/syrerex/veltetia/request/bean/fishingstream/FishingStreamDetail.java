/*
 * Wraps one FishingStream under the field detail.
 */
package com.syrerex.veltetia.request.bean.fishingstream;

public class FishingStreamDetail {

    private FishingStream detail;

    public FishingStream getDetail() {
        return detail;
    }
}
