/*
 * Empty event class; its type alone identifies the event.
 */
package com.veltetia.common.event;

public class RefreshEvent {

}
