/*
 * Represents one post (id, create and update time strings, author, info, likes and comments) and
 * passes it between components as a Parcelable by handing off to the nested Author, Info, Likes
 * and Comment parcel code. writeToParcel and the Parcel constructor must stay in step: the long
 * id, two strings, then the four nested objects in the order author, info, likes, comments.
 * getCreateAtFormat turns the stored create_at text into display text through DateUtil, while
 * getCreate_at still returns the raw string.
 */
package com.syrerex.veltetia.request.bean.fishingstream;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltetia.common.util.DateUtil;

public class FishingStream implements Parcelable {
    private long fishing_stream_id;
    private String create_at;
    private String update_at;
    private Author author;
    private Info info;
    private Likes likes;
    private Comment comments;

    public FishingStream() {
    }

    protected FishingStream(Parcel in) {
        // The id is written with writeLong; changing its type means changing this read and the
        // write in writeToParcel together.
        fishing_stream_id = in.readLong();
        create_at = in.readString();
        update_at = in.readString();
        // Each nested read uses its own class's loader so the matching CREATOR can be found; a
        // member that was null when written comes back as null.
        author = in.readParcelable(Author.class.getClassLoader());
        info = in.readParcelable(Info.class.getClassLoader());
        likes = in.readParcelable(Likes.class.getClassLoader());
        comments = in.readParcelable(Comment.class.getClassLoader());
    }

    public static final Parcelable.Creator<FishingStream> CREATOR = new Parcelable.Creator<FishingStream>() {
        @Override
        public FishingStream createFromParcel(Parcel in) {
            return new FishingStream(in);
        }

        @Override
        public FishingStream[] newArray(int size) {
            return new FishingStream[size];
        }
    };

    public Author getAuthor() {
        return author;
    }

    public Comment getComments() {
        return comments;
    }

    public String getCreateAtFormat() {
        // Parses create_at with the pattern yyyy-MM-dd HH:mm:ss and hands the parsed value, with
        // false, to formatFriendlyTime; create_at itself is left unchanged.
        return DateUtil.formatFriendlyTime(DateUtil.parseTime(create_at, "yyyy-MM-dd HH:mm:ss"), false);
    }

    public String getCreate_at() {
        return create_at;
    }

    public long getFishing_stream_id() {
        return fishing_stream_id;
    }

    public Info getInfo() {
        return info;
    }

    public Likes getLikes() {
        return likes;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setComments(Comment comments) {
        this.comments = comments;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public void setFishing_stream_id(long fishing_stream_id) {
        this.fishing_stream_id = fishing_stream_id;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setLikes(Likes likes) {
        this.likes = likes;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.fishing_stream_id);
        dest.writeString(this.create_at);
        dest.writeString(this.update_at);
        dest.writeParcelable(this.author, flags);
        dest.writeParcelable(this.info, flags);
        dest.writeParcelable(this.likes, flags);
        // comments is written last, matching the constructor, which reads it after likes.
        dest.writeParcelable(this.comments, flags);
    }
}
