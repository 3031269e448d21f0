/*
 * Holds a picture key and its size, and turns the key into addresses through ImageLoader. A key
 * that already starts with http comes back unchanged from all three getUrl forms, with any size
 * ignored, and an empty key gives an empty string. writeToParcel and the Parcel constructor share
 * the order url, width, height.
 */
package com.syrerex.veltetia.request.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrerex.veltetia.utils.ImageLoader;

/**
 * A stored picture: url is its CDN key (or a full URL), width and height its size. The getUrl
 * overloads give the full, width-scaled and cropped CDN addresses.
 */
public class Pic implements Parcelable {

    private String url;
    private int width;
    private int height;

    protected Pic(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public String getUrl() {
        return ImageLoader.toCdnUrl(url);
    }

    /**
     * For a key a.jpg and a width of 300, this gives the CDN address for a.jpg with 300 placed in
     * its resize query.
     */
    public String getUrl(int width) {
        return ImageLoader.toCdnUrlWithWidth(url, width);
    }

    public String getUrl(int width, int height) {
        return ImageLoader.toCdnUrlWithSize(url, width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    public static final Creator<Pic> CREATOR = new Creator<Pic>() {
        @Override
        public Pic createFromParcel(Parcel source) {
            return new Pic(source);
        }

        @Override
        public Pic[] newArray(int size) {
            return new Pic[size];
        }
    };
}
