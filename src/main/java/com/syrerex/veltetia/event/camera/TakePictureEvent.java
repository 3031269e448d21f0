/*
 * Result event with a success flag and an optional picture path; the one-argument constructor
 * leaves picPath null, so getPicPath then returns null.
 */
package com.syrerex.veltetia.event.camera;

public class TakePictureEvent {
    private boolean isSuccess;
    private String picPath;

    public TakePictureEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public TakePictureEvent(boolean isSuccess, String picPath) {
        this.isSuccess = isSuccess;
        this.picPath = picPath;
    }

    public String getPicPath() {
        return picPath;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
