/*
 * Bean for one entry of the config's "sections" object, holding a key and two titles.
 */
package com.syrerex.veltetia.mod.common.bean;

public class Section {

    private String key;
    private String title_edit;
    private String title_view;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Section section = (Section) o;

        return getKey() != null ? getKey().equals(section.getKey()) : section.getKey() == null;

    }

    public String getKey() {
        return key;
    }

    public String getTitle_edit() {
        return title_edit;
    }

    public String getTitle_view() {
        return title_view;
    }

    @Override
    public int hashCode() {
        return getKey() != null ? getKey().hashCode() : 0;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle_edit(String title_edit) {
        this.title_edit = title_edit;
    }

    public void setTitle_view(String title_view) {
        this.title_view = title_view;
    }

}
