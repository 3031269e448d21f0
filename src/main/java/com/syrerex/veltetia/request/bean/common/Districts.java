/*
 * Holds the root list of the district tree; with no setters, it is filled only by deserialisation.
 */
package com.syrerex.veltetia.request.bean.common;

import java.util.List;

/**
 * Top level of the district tree; each AddressModel holds its sons.
 */
public class Districts {

    private List<AddressModel> districts;

    public List<AddressModel> getDistricts() {
        return districts;
    }
}
