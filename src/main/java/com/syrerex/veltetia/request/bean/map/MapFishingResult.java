/*
 * Wraps the list of MapFishingStream entries under the field fishing_streams.
 */
package com.syrerex.veltetia.request.bean.map;

import java.util.List;

public class MapFishingResult {

    private List<MapFishingStream> fishing_streams;

    public List<MapFishingStream> getFishing_streams() {
        return fishing_streams;
    }
}
