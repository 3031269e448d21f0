/*
 * Holds only the nested enum of map marker modes.
 */
package com.syrerex.veltetia.utils;

/**
 * App-wide settings.
 */
public class GlobalConfig {

    /**
     * How the map draws stream markers: Nomal as a count or glyph, liveAction as the stream's photo.
     */
    public enum ZYLiveMapType {
        ZYLiveMapTypeNomal,
        ZYLiveMapTypeliveAction
    }
}
