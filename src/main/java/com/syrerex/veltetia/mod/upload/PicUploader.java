/*
 * Uploads a local file to Qiniu cloud storage in two asynchronous steps. uploadWithToken asks the
 * app's API client for an upload token tied to an action name and the file; when the token
 * arrives, uploadToQiniu puts the file using the token's key and uptoken. The caller hears the
 * result only through UploadCallback, as the stored key and hash or an error text. The constructor
 * builds the upload manager, so a new instance can upload at once.
 */
package com.syrerex.veltetia.mod.upload;

import com.orhanobut.logger.Logger;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.UploadPicToken;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class PicUploader {

    /**
     * Built by initUploadManager; calling it again replaces the manager.
     */
    private UploadManager uploadManager;

    public interface UploadCallback {
        void onSuccess(String picName, String hash);

        void onFailure(String errorInfo);
    }

    public PicUploader() {
        initUploadManager();
    }

    private void uploadToQiniu(UploadPicToken token, String filePath, final UploadCallback callback) {
        uploadManager.put(filePath, token.getKey(), token.getUptoken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Logger.d(key + ", " + info + ", " + response);
                // A failed response reports ResponseInfo's error text and skips reading the
                // response body.
                if (!info.isOK()) {
                    callback.onFailure(info.error);
                    return;
                }
                try {
                    // Key and hash come from the storage response JSON; a missing field raises
                    // JSONException, which is passed on as onFailure.
                    callback.onSuccess(response.getString("key"), response.getString("hash"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(e.getMessage());
                }
            }
        }, new UploadOptions(null, null, true, null, null));
    }

    public void initUploadManager() {
        // AutoZone lets the SDK choose the storage region instead of using a fixed one.
        AutoZone autoZone = new AutoZone();
        Configuration config = new Configuration.Builder().zone(autoZone).build();
        uploadManager = new UploadManager(config);
    }

    public void uploadAvatar(final String filePath, final UploadCallback callback) {
        uploadWithToken("avatar", filePath, callback);
    }

    /**
     * action names the upload purpose ("avatar" or "fishingstream" here). fileName is both sent
     * with the token request and used as the local path to upload. A token error reaches onFailure
     * only when a callback was given.
     */
    public void uploadWithToken(String action, final String fileName, final UploadCallback callback) {
        ApiClient.getInstance().fetchUploadToken(action, fileName, new Subscriber<UploadPicToken>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onNext(UploadPicToken uploadPicToken) {
                uploadToQiniu(uploadPicToken, fileName, callback);
            }
        });
    }

    public void uploadFishingStream(String filePath, UploadCallback callback) {
        uploadWithToken("fishingstream", filePath, callback);
    }

}
