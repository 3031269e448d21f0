/*
 * Holds one row of the PICTURE_ENTITY table as plain fields with getters and setters, which
 * PictureEntityDao fills from a cursor and binds back into its statements. The same object also
 * moves between Android components as a Parcelable, so writeToParcel and the Parcel constructor
 * must list the eleven fields in one order, and CREATOR ties them together. Identity rests on id
 * alone, so an entity that has not been inserted equals nothing but itself.
 */
package com.syrerex.veltetia.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture taken with the camera: its file and thumbnail, time, size, place, and the key and
 * hash of its upload. Stored by PictureEntityDao; equal when the ids are.
 */
public class PictureEntity implements Parcelable {

    /**
     * Null until the row is inserted; PictureEntityDao then sets it to the new row id.
     */
    private Long id;
    private String filePath;
    private String thumbPath;
    private String createdOn;
    private int width;
    private int height;
    private String location;
    /**
     * Primitive doubles, so a picture with no place keeps 0, which the NOT NULL columns also hold.
     */
    private double lng;
    private double lat;
    private String uploadKey;
    private String uploadHash;

    public PictureEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getUploadKey() {
        return uploadKey;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    public String getUploadHash() {
        return uploadHash;
    }

    public void setUploadHash(String uploadHash) {
        this.uploadHash = uploadHash;
    }

    /**
     * True once the key and hash of an upload are stored.
     */
    public boolean isUploaded() {
        return uploadKey != null && uploadHash != null;
    }

    @Override
    public boolean equals(Object o) {
        // Two entities whose ids are both null are unequal unless they are the same object, so two
        // fresh pictures with the same path still differ.
        return o == this || o instanceof PictureEntity && id != null && id.equals(((PictureEntity) o).id);
    }

    @Override
    public int hashCode() {
        // Gives 0 for a null id, which stays consistent with equals because such entities only
        // equal themselves.
        return id == null ? 0 : id.hashCode();
    }

    protected PictureEntity(Parcel in) {
        // readValue with the Long class loader pairs with writeValue and keeps a null id null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.filePath = in.readString();
        this.thumbPath = in.readString();
        this.createdOn = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.location = in.readString();
        // Every read must follow writeToParcel's order; swapping lng and lat here would silently
        // swap the coordinates.
        this.lng = in.readDouble();
        this.lat = in.readDouble();
        this.uploadKey = in.readString();
        this.uploadHash = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.filePath);
        dest.writeString(this.thumbPath);
        dest.writeString(this.createdOn);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.location);
        dest.writeDouble(this.lng);
        dest.writeDouble(this.lat);
        dest.writeString(this.uploadKey);
        dest.writeString(this.uploadHash);
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public static final.
     */
    public static final Creator<PictureEntity> CREATOR = new Creator<PictureEntity>() {
        @Override
        public PictureEntity createFromParcel(Parcel source) {
            return new PictureEntity(source);
        }

        @Override
        public PictureEntity[] newArray(int size) {
            return new PictureEntity[size];
        }
    };
}
