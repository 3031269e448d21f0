/*
 * Holds the image and target of one banner; the image has no getter and is reached only through
 * toString.
 */
package com.syrerex.veltetia.request.bean.common;

/**
 * One banner ad: pic is the image, url the page opened on tap.
 */
public class AdItem {

    private String pic;
    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * The banner loads each element's toString() as its image.
     */
    @Override
    public String toString() {
        return pic;
    }
}
