/*
 * Hands out one shared user session, fishing config and picture uploader. Each is created on the
 * first call to its getter and kept in a static field, and later calls return that same object. A
 * new FishingConfig still needs load() before its queries work.
 */
package com.syrerex.veltetia.mod;

import com.syrerex.veltetia.mod.common.FishingConfig;
import com.syrerex.veltetia.mod.upload.PicUploader;
import com.syrerex.veltetia.mod.user.UserSession;

public class ModuleRegistry {

    private static UserSession userSession;
    private static FishingConfig fishingConfig;
    private static PicUploader picUploader;

    private static ModuleRegistry instance = null;

    public ModuleRegistry() {
    }

    public static UserSession getUserSession() {
        if (userSession == null) {
            userSession = new UserSession();
        }
        return userSession;
    }

    public static FishingConfig getFishingConfig() {
        if (fishingConfig == null) {
            fishingConfig = new FishingConfig();
        }
        return fishingConfig;
    }

    public static PicUploader getPicUploader() {
        if (picUploader == null) {
            picUploader = new PicUploader();
        }
        return picUploader;
    }
}
