/*
 * Collects a fishing record's tackle and bait details. Single choices such as bait, bobber, reel
 * and line are strings, while multi-choice items such as species, hook sizes, rod lengths and
 * tonality are lists of strings. It has no constructor and no logic; callers fill it through the
 * setters and read it through the getters.
 */
package com.syrerex.veltetia.request.body;

import java.util.List;

public class UpdateFishBody {
    /**
     * Every field starts as null, so an unset string and an unset list both read as null rather
     * than as empty.
     */
    private String bait;
    private String bait_attractor;
    private String bait_hand;
    private String bait_type;
    private String bobber;
    private String desc;
    /**
     * List fields keep whatever reference the setter was given, without copying it. Later edits to
     * the caller's list show up here, and the getter hands back that same list.
     */
    private List<String> fish_species;
    private String fishing_line;
    private String fishing_line_group;
    private String fishing_reel;
    private List<String> fishing_type;
    /**
     * The float scale is kept in two separate lists, one for with bait and one for without; each
     * is set and read on its own.
     */
    private List<String> float_scale_with_bait;
    private List<String> float_scale_without_bait;
    private List<String> hook_size;
    private List<String> hook_type;
    private List<String> main_line_size;
    private List<String> rod_length;
    private List<String> rod_type;
    private List<String> sub_line_size;
    private List<String> tonality;

    public String getBait() {
        return bait;
    }

    public String getBait_attractor() {
        return bait_attractor;
    }

    public String getBait_hand() {
        return bait_hand;
    }

    public String getBait_type() {
        return bait_type;
    }

    public String getBobber() {
        return bobber;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this object's contents.
     */
    public List<String> getFish_species() {
        return fish_species;
    }

    public String getFishing_line() {
        return fishing_line;
    }

    public String getFishing_line_group() {
        return fishing_line_group;
    }

    public String getFishing_reel() {
        return fishing_reel;
    }

    public List<String> getFishing_type() {
        return fishing_type;
    }

    public List<String> getFloat_scale_with_bait() {
        return float_scale_with_bait;
    }

    public List<String> getFloat_scale_without_bait() {
        return float_scale_without_bait;
    }

    public List<String> getHook_size() {
        return hook_size;
    }

    public List<String> getHook_type() {
        return hook_type;
    }

    public List<String> getMain_line_size() {
        return main_line_size;
    }

    public List<String> getRod_length() {
        return rod_length;
    }

    public List<String> getRod_type() {
        return rod_type;
    }

    public List<String> getSub_line_size() {
        return sub_line_size;
    }

    public List<String> getTonality() {
        return tonality;
    }

    public void setBait(String bait) {
        this.bait = bait;
    }

    public void setBait_attractor(String bait_attractor) {
        this.bait_attractor = bait_attractor;
    }

    public void setBait_hand(String bait_hand) {
        this.bait_hand = bait_hand;
    }

    public void setBait_type(String bait_type) {
        this.bait_type = bait_type;
    }

    public void setBobber(String bobber) {
        this.bobber = bobber;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Null is accepted and stored as is; no length or content checks are made on any setter here.
     */
    public void setFish_species(List<String> fish_species) {
        this.fish_species = fish_species;
    }

    public void setFishing_line(String fishing_line) {
        this.fishing_line = fishing_line;
    }

    public void setFishing_line_group(String fishing_line_group) {
        this.fishing_line_group = fishing_line_group;
    }

    public void setFishing_reel(String fishing_reel) {
        this.fishing_reel = fishing_reel;
    }

    public void setFishing_type(List<String> fishing_type) {
        this.fishing_type = fishing_type;
    }

    public void setFloat_scale_with_bait(List<String> float_scale_with_bait) {
        this.float_scale_with_bait = float_scale_with_bait;
    }

    public void setFloat_scale_without_bait(List<String> float_scale_without_bait) {
        this.float_scale_without_bait = float_scale_without_bait;
    }

    public void setHook_size(List<String> hook_size) {
        this.hook_size = hook_size;
    }

    public void setHook_type(List<String> hook_type) {
        this.hook_type = hook_type;
    }

    public void setMain_line_size(List<String> main_line_size) {
        this.main_line_size = main_line_size;
    }

    public void setRod_length(List<String> rod_length) {
        this.rod_length = rod_length;
    }

    public void setRod_type(List<String> rod_type) {
        this.rod_type = rod_type;
    }

    public void setSub_line_size(List<String> sub_line_size) {
        this.sub_line_size = sub_line_size;
    }

    public void setTonality(List<String> tonality) {
        this.tonality = tonality;
    }
}
