/*
 * A plain Gson target with no setters: id and options have getters, while name is exposed only
 * through toString, which returns null when the JSON has no name.
 */
package com.syrerex.veltetia.mod.common.bean;

import java.util.List;

/**
 * One choice of an Option, mapped by Gson from the config JSON. options are the keys of the
 * follow-up sections this choice opens.
 */
public class Value {

    private String id;
    private String name;
    private List<String> options;

    public String getId() {
        return id;
    }

    public List<String> getOptions() {
        return options;
    }

    /**
     * The choice dialogs show each value through toString().
     */
    @Override
    public String toString() {
        return name;
    }
}
