/*
 * Pairs a row type with an optional fishing stream for a multi-type list. The one-argument
 * constructor leaves the stream null, as for HomeAdapter's type 1 and 2 rows, which never read it.
 */
package com.syrerex.veltetia.my.adapter;

import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;

public class FishingStreamItem implements com.chad.library.adapter.base.entity.MultiItemEntity {
    private int type;
    private FishingStream stream;

    public FishingStreamItem(int type) {
        this.type = type;
    }

    public FishingStreamItem(int type, FishingStream stream) {
        this.type = type;
        this.stream = stream;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public FishingStream getStream() {
        return stream;
    }
}
