/*
 * Describes the details of one post: free text, time and location strings, gear settings as single
 * strings, multi-choice options as string lists, and attached pictures. It is Parcelable so that
 * FishingStream can carry it, and toJsonObject turns it into a Gson tree. The parcel order (pics
 * first, then thirteen strings, then eleven string lists) differs from the field declaration
 * order, so changes must follow writeToParcel and the Parcel constructor, not the field list. Two
 * helpers derive values: getPic takes the first picture and getFishingTimeFormat builds display
 * text from fishing_time.
 */
package com.syrerex.veltetia.request.bean.fishingstream;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.litesuits.common.assist.Check;
import com.veltetia.common.util.DateUtil;
import com.syrerex.veltetia.request.bean.Pic;

import java.util.List;

public class Info implements Parcelable {

    private String desc;
    private String fishing_time;
    private String location;
    /**
     * lat and lng are kept as strings, both in the parcel and in the JSON tree, so no numeric
     * parsing happens in this class.
     */
    private String lat;
    private String lng;
    private String bait_hand;
    private String bobber;
    private String bait_attractor;
    private String fishing_reel;
    private String fishing_line_group;
    private String fishing_line;
    private String bait;
    private String bait_type;
    /**
     * pics holds Pic objects and is parceled through Pic.CREATOR, while the string lists below go
     * through writeStringList and createStringArrayList.
     */
    private List<Pic> pics;
    private List<String> fishing_type;
    private List<String> rod_type;
    private List<String> rod_length;
    private List<String> fish_species;
    private List<String> tonality;
    private List<String> main_line_size;
    private List<String> sub_line_size;
    private List<String> hook_type;
    private List<String> hook_size;
    private List<String> float_scale_without_bait;
    private List<String> float_scale_with_bait;

    public Info() {
    }

    protected Info(Parcel in) {
        // pics is read first because writeToParcel writes it first; moving this read would shift
        // every following string and list by position.
        pics = in.createTypedArrayList(Pic.CREATOR);
        // The thirteen single strings follow, from desc to bait_type, in exactly the order
        // writeToParcel writes them.
        desc = in.readString();
        fishing_time = in.readString();
        location = in.readString();
        lat = in.readString();
        lng = in.readString();
        bait_hand = in.readString();
        bobber = in.readString();
        bait_attractor = in.readString();
        fishing_reel = in.readString();
        fishing_line_group = in.readString();
        fishing_line = in.readString();
        bait = in.readString();
        bait_type = in.readString();
        // The eleven lists come last, from fishing_type through float_scale_with_bait; a list that
        // was null when written reads back as null rather than empty.
        fishing_type = in.createStringArrayList();
        rod_type = in.createStringArrayList();
        rod_length = in.createStringArrayList();
        fish_species = in.createStringArrayList();
        tonality = in.createStringArrayList();
        main_line_size = in.createStringArrayList();
        sub_line_size = in.createStringArrayList();
        hook_type = in.createStringArrayList();
        hook_size = in.createStringArrayList();
        float_scale_without_bait = in.createStringArrayList();
        float_scale_with_bait = in.createStringArrayList();
    }

    /**
     * CREATOR is what FishingStream's readParcelable and any typed list of Info rely on to rebuild
     * an instance from a Parcel.
     */
    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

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

    public List<String> getFish_species() {
        return fish_species;
    }

    public String getFishingTimeFormat() {
        // Parses fishing_time with the same pattern FishingStream uses for create_at, but formats
        // it with formatRelativeTime rather than formatFriendlyTime.
        return DateUtil.formatRelativeTime(DateUtil.parseTime(fishing_time, "yyyy-MM-dd HH:mm:ss"));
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

    public String getFishing_time() {
        return fishing_time;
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

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLocation() {
        return location;
    }

    public List<String> getMain_line_size() {
        return main_line_size;
    }

    /**
     * Returns null when Check.isEmpty(pics) is true, otherwise the first element, so the order of pics
     * decides which picture is returned.
     */
    public Pic getPic() {
        return Check.isEmpty(pics) ? null : pics.get(0);
    }

    public List<Pic> getPics() {
        return pics;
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

    public void setFishing_time(String fishing_time) {
        this.fishing_time = fishing_time;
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

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMain_line_size(List<String> main_line_size) {
        this.main_line_size = main_line_size;
    }

    public void setPics(List<Pic> pics) {
        this.pics = pics;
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

    /**
     * Builds a JSON tree from the fields of this instance, for callers that need the details as a
     * JsonObject rather than as a Parcel.
     */
    public JsonObject toJsonObject() {
        // A fresh Gson with default settings is built on each call, so keys are the field names as
        // declared (for example bait_type), null fields are left out of the tree, and the static
        // CREATOR is skipped.
        return new Gson().toJsonTree(this).getAsJsonObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads: the typed pics list first, each
        // element written by Pic's own writeToParcel.
        dest.writeTypedList(this.pics);
        // Then the thirteen strings, desc through bait_type; writeString accepts null, and
        // readString returns it as null.
        dest.writeString(this.desc);
        dest.writeString(this.fishing_time);
        dest.writeString(this.location);
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        dest.writeString(this.bait_hand);
        dest.writeString(this.bobber);
        dest.writeString(this.bait_attractor);
        dest.writeString(this.fishing_reel);
        dest.writeString(this.fishing_line_group);
        dest.writeString(this.fishing_line);
        dest.writeString(this.bait);
        dest.writeString(this.bait_type);
        // The eleven string lists are written last, each as a count followed by its strings, and
        // createStringArrayList reads them back in this same order.
        dest.writeStringList(this.fishing_type);
        dest.writeStringList(this.rod_type);
        dest.writeStringList(this.rod_length);
        dest.writeStringList(this.fish_species);
        dest.writeStringList(this.tonality);
        dest.writeStringList(this.main_line_size);
        dest.writeStringList(this.sub_line_size);
        dest.writeStringList(this.hook_type);
        dest.writeStringList(this.hook_size);
        dest.writeStringList(this.float_scale_without_bait);
        dest.writeStringList(this.float_scale_with_bait);
    }

}
