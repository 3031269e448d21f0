/*
 * Request body carrying a single uid, set once in the constructor.
 */
package com.syrerex.veltetia.request.body;

public class FollowBody {
    public FollowBody(int uid) {
        this.uid = uid;
    }

    private int uid;
}
