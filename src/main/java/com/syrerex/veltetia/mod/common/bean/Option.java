/*
 * Bean that Gson fills from one entry of the config's "options" object. Its snake_case field names
 * match the JSON property names Gson maps them from, and the setters let callers change a parsed
 * copy.
 */
package com.syrerex.veltetia.mod.common.bean;

import java.util.List;

public class Option {

    /**
     * Edit-type strings; edit_type holds whatever string the JSON supplies, and nothing here
     * checks it against these.
     */
    public static final String EDIT_TYPE_SINGLE_SELECT = "single_select";
    public static final String EDIT_TYPE_MULTI_SELECT = "multi_select";
    public static final String EDIT_TYPE_INPUT = "input";
    public static final String EDIT_TYPE_LOCATION = "location";

    private String edit_type;
    private String key;
    private String next_section;
    /**
     * A missing "require" property leaves this false.
     */
    private boolean require;
    /**
     * Key of the owning section, which FishingConfig.addOptionToSection resolves into a Section
     * for grouping.
     */
    private String section;
    private String show_type;
    private String title;
    /**
     * Parsed from the option's values array. FishingConfig's id and name lookups read that array
     * from the raw JSON rather than from this list.
     */
    private List<Value> values;

    public String getEdit_type() {
        return edit_type;
    }

    public String getKey() {
        return key;
    }

    public String getNext_section() {
        return next_section;
    }

    public boolean getRequire() {
        return require;
    }

    public String getSection() {
        return section;
    }

    public String getShow_type() {
        return show_type;
    }

    public String getTitle() {
        return title;
    }

    public List<Value> getValues() {
        return values;
    }

    public void setEdit_type(String edit_type) {
        this.edit_type = edit_type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNext_section(String next_section) {
        this.next_section = next_section;
    }

    public void setRequire(boolean require) {
        this.require = require;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValues(List<Value> values) {
        this.values = values;
    }

}
