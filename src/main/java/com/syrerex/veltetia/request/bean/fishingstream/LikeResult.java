/*
 * Holds a single flag, read through isLiked.
 */
package com.syrerex.veltetia.request.bean.fishingstream;

/**
 * liked is the like state after the toggle.
 */
public class LikeResult {

    private boolean liked;

    public boolean isLiked() {
        return liked;
    }
}
