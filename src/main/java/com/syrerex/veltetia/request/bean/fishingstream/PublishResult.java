/*
 * Wraps the stored FishingStream under the field fishing_stream.
 */
package com.syrerex.veltetia.request.bean.fishingstream;

/**
 * The stream as stored after a publish or update.
 */
public class PublishResult {

    private FishingStream fishing_stream;

    public FishingStream getFishing_stream() {
        return fishing_stream;
    }
}
