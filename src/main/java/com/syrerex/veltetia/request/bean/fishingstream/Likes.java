/*
 * Holds the like information for a fishing stream: a total count, whether the current viewer has
 * liked it, and a list of likers, each with a nickname, avatar and creation time. Both the outer
 * class and the nested DataBean are Parcelable, so the whole object can be passed between Android
 * components. Each writeToParcel is read back by the matching protected constructor, so the two
 * must read and write fields in the same order.
 */
package com.syrerex.veltetia.request.bean.fishingstream;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Likes implements Parcelable {

    private int total;
    private boolean liked;

    private List<DataBean> data;

    public Likes() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: liked byte, total int, then the
     * list. Changing one side without the other shifts every later read.
     */
    protected Likes(Parcel in) {
        this.liked = in.readByte() != 0;
        this.total = in.readInt();
        // readList appends into the list it is given, so a fresh non-null list must exist before
        // the call; the class loader lets each element be rebuilt as a DataBean.
        this.data = new ArrayList<>();
        in.readList(this.data, DataBean.class.getClassLoader());
    }

    public List<DataBean> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no boolean writer here, so the flag is stored as one byte, 1 for true and 0
        // for false, and the constructor treats any nonzero byte as true.
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.total);
        dest.writeList(this.data);
    }

    public static final Parcelable.Creator<Likes> CREATOR = new Parcelable.Creator<Likes>() {
        @Override
        public Likes createFromParcel(Parcel in) {
            return new Likes(in);
        }

        @Override
        public Likes[] newArray(int size) {
            return new Likes[size];
        }
    };

    /**
     * One user who liked the stream; its three strings go into and out of a Parcel in the order
     * nickname, avatar, create_at.
     */
    public static class DataBean implements Parcelable {

        private String nickname;
        private String avatar;
        private String create_at;


        public DataBean() {
        }

        protected DataBean(Parcel in) {
            this.nickname = in.readString();
            this.avatar = in.readString();
            this.create_at = in.readString();
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCreate_at() {
            return create_at;
        }

        public String getNickname() {
            return nickname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCreate_at(String create_at) {
            this.create_at = create_at;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.nickname);
            dest.writeString(this.avatar);
            dest.writeString(this.create_at);
        }

        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
