/*
 * A plain holder with one getter and one setter per field; the accessor names keep the underscore
 * of version_name.
 */
package com.syrerex.veltetia.request.bean;

/**
 * Answer of the version check: the newest build, its name, download url and description, and
 * whether an update is due for the build that asked.
 */
public class VersionResult {

    private int build;
    private String version_name;
    private String url;
    private String desc;
    private boolean update;

    public int getBuild() {
        return build;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the server's flag as received; no build numbers are compared here.
     */
    public boolean isUpdate() {
        return update;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
