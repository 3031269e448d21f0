/*
 * Holds one page of FishingStream posts with a total_count; the list and the count are set
 * separately, so nothing here ties total_count to the list's size.
 */
package com.syrerex.veltetia.request.bean.fishingstream;

import java.util.List;

/**
 * 钓播bean
 */

public class FishingStreamList {

    private int total_count;
    private List<FishingStream> fishing_streams;

    public List<FishingStream> getFishing_streams() {
        return fishing_streams;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setFishing_streams(List<FishingStream> fishing_streams) {
        this.fishing_streams = fishing_streams;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

}
