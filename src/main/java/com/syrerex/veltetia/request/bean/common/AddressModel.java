/*
 * Models a tree of districts: each node has an id, a name and child nodes of the same type in
 * sons, so walking it is recursive. sons has no initializer and stays null until setSons is
 * called, so a walk must stop on null as well as on an empty list.
 */
package com.syrerex.veltetia.request.bean.common;

import java.util.List;

public class AddressModel {
    private int district_id;
    private String name;
    private List<AddressModel> sons;

    public int getDistrict_id() {
        return district_id;
    }

    public String getName() {
        return name;
    }

    public List<AddressModel> getSons() {
        return sons;
    }

    public void setDistrict_id(int district_id) {
        this.district_id = district_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSons(List<AddressModel> sons) {
        this.sons = sons;
    }
}
