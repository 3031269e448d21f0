/*
 * Event that carries one long id, set once in its constructor.
 */
package com.syrerex.veltetia.event.fishstream;

public class DeleteFishingStreamEvent {

    private long id;

    public DeleteFishingStreamEvent(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }


}
