/*
 * Holds the list of banner ads as its only field.
 */
package com.syrerex.veltetia.request.bean.common;

import java.util.List;

public class AdResult {

    private List<AdItem> ads;

    public List<AdItem> getAds() {
        return ads;
    }
}
