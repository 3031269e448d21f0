/*
 * Holds the data for one settings row: a title, a subtitle, an optional url and avatar, a cell
 * type that defaults to the normal kind, and a checked flag that defaults to false. The getters
 * and setters read and write the private fields, while url and avatar are set directly.
 */
package com.syrerex.veltetia.my.setting.bean;

public class SettingModel {

    public String url;
    public String avatar;
    private String title;
    private String subtitle;
    private SettingCellType cellType = SettingCellType.SettingCellTypeNomal;
    /**
     * Boxed Boolean, so setChecked(null) is accepted and getChecked then returns null rather than
     * false.
     */
    private Boolean checked = false;

    public String getTitle() {
        return title;
    }

    public void setCellType(SettingCellType cellType) {
        this.cellType = cellType;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public SettingCellType getCellType() {
        return cellType;
    }

    public Boolean getChecked() {
        return checked;
    }

    public enum SettingCellType {
        SettingCellTypeNomal,
        SettingCellTypeLogout,      // 注销
    }
}
