/*
 * Describes a post's author (id, nickname, avatar, follow flag and certification fields) and moves
 * it between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * handle the six fields in the same order: uid, nickname, avatar, followed, cert, cert_info. A
 * Parcel is read back by position rather than by name, so swapping or adding a field on one side
 * only would shift every later value.
 */
package com.syrerex.veltetia.request.bean.fishingstream;

import android.os.Parcel;
import android.os.Parcelable;

public class Author implements Parcelable {

    /**
     * uid : 11
     * nickname : test
     * avatar : 11/avatar.png
     * followed : false
     */

    private int uid;
    private String nickname;
    private String avatar;
    private boolean followed;
    private int cert;
    private String cert_info;

    public Author() {
    }

    protected Author(Parcel in) {
        uid = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        followed = in.readByte() != 0;
        cert = in.readInt();
        cert_info = in.readString();
    }

    /**
     * CREATOR is the static field the Parcelable mechanism looks up to rebuild an Author;
     * FishingStream's readParcelable call for its author depends on it.
     */
    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };

    public String getAvatar() {
        return avatar;
    }

    public int getCert() {
        return cert;
    }

    public String getCert_info() {
        return cert_info;
    }

    public String getNickname() {
        return nickname;
    }

    public int getUid() {
        return uid;
    }

    /**
     * True only when cert equals 2; every other value, including the default 0 of an unset field,
     * gives false.
     */
    public boolean isCertSuccess() {
        return cert == 2;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCert(int cert) {
        this.cert = cert;
    }

    public void setCert_info(String cert_info) {
        this.cert_info = cert_info;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cert);
        dest.writeString(this.cert_info);
    }
}
