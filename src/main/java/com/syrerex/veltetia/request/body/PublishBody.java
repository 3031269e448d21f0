/*
 * Adds place, time and a picture list to the fields inherited from UpdateFishBody.
 */
package com.syrerex.veltetia.request.body;

import java.util.ArrayList;
import java.util.List;

/**
 * Built by Gson from the publish screen's map: the option fields are UpdateFishBody's, plus the
 * place, time and uploaded pictures. Gson leaves pics as initialised, so it is never null.
 */
public class PublishBody extends UpdateFishBody {
    private String location;
    /**
     * Boxed Double, so a missing coordinate stays null rather than 0.
     */
    private Double lng;
    private Double lat;
    private String fishing_time;
    /**
     * getPics returns this list itself, so callers add uploaded pictures to the body through it.
     */
    private List<PicBean> pics = new ArrayList<>();

    public List<PicBean> getPics() {
        return pics;
    }

    /**
     * One uploaded picture: its storage key and hash, and its size.
     */
    public static class PicBean {
        private String key;
        private String hash;
        private int width;
        private int height;

        public void setKey(String key) {
            this.key = key;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
