/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.syrerex.veltetia.event.camera;

public class DeletePicEvent {
}
