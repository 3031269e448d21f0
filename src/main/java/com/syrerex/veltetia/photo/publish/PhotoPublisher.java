/*
 * Uploads pictures one after another and then publishes the fishing stream. start stores the body,
 * shows loading and queues the pictures, and uploadNext takes them from the head of the queue.
 * Pictures already uploaded add their stored key and hash to the body without a network call. The
 * others go through PicUploader, and their new key and hash are saved to the database first. When
 * the queue is empty the body is sent. Any upload or request failure hides loading and stops the
 * chain there.
 */
package com.syrerex.veltetia.photo.publish;

import com.litesuits.common.assist.Check;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.database.DatabaseManager;
import com.syrerex.veltetia.database.entity.PictureEntity;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.mod.upload.PicUploader;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.fishingstream.PublishResult;
import com.syrerex.veltetia.request.body.PublishBody;

import java.util.ArrayList;
import java.util.List;

public class PhotoPublisher {
    private PublishView view;
    /**
     * Consumed from the front by remove(0), so it is the list passed to start that gets emptied.
     */
    private List<PictureEntity> pendingPictures = new ArrayList<>();
    private PublishBody body;
    /**
     * The upload callback reads this field rather than its parameter. It relies on only one upload
     * running at a time, which the sequential chain ensures.
     */
    private PictureEntity currentPicture;

    public PhotoPublisher(PublishView view) {
        this.view = view;
    }

    // uploads the pending pictures one by one, then submits the body
    private void uploadNext() {
        if (Check.isEmpty(pendingPictures)) {
            submit();
        } else {
            currentPicture = pendingPictures.remove(0);
            upload(currentPicture);
        }
    }

    private void upload(final PictureEntity pictureEntity) {
        if (pictureEntity.isUploaded()) {
            // Appending requires that the body's pics list is non-null.
            body.getPics().add(buildPicBean(pictureEntity));
            uploadNext();
            return;
        }
        ModuleRegistry.getPicUploader().uploadFishingStream(pictureEntity.getFilePath(), new PicUploader.UploadCallback() {
            @Override
            public void onFailure(String error) {
                // After a failure nothing calls uploadNext again, so the remaining pictures are
                // not uploaded and the body is not submitted.
                showError(error);
            }

            @Override
            public void onSuccess(String key, String hash) {
                currentPicture.setUploadKey(key);
                currentPicture.setUploadHash(hash);
                // Stores the new key and hash in the picture's database row before the picture is
                // added to the body.
                DatabaseManager.getPictureEntityDao().update(currentPicture);
                body.getPics().add(buildPicBean(currentPicture));
                uploadNext();
            }
        });

    }

    private void showError(String error) {
        ToastUtil.showToast(error);
        view.hideLoading();
        com.orhanobut.logger.Logger.d(error);
    }

    /**
     * Copies the upload key, hash and size into the picture entry sent with the body.
     */
    private PublishBody.PicBean buildPicBean(PictureEntity pictureEntity) {
        PublishBody.PicBean picBean = new PublishBody.PicBean();
        picBean.setHash(pictureEntity.getUploadHash());
        picBean.setKey(pictureEntity.getUploadKey());
        picBean.setHeight(pictureEntity.getHeight());
        picBean.setWidth(pictureEntity.getWidth());
        return picBean;
    }

    private void submit() {
        ApiClient.getInstance().publishFishingStream(body, new rx.Subscriber<PublishResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            public void onResult(PublishResult result) {
                // Loading is hidden before the view is told the publish succeeded.
                view.hideLoading();
                view.onPublishSuccess();
            }

            @Override
            public void onNext(PublishResult result) {
                onResult(result);
            }
        });
    }

    /**
     * Each call replaces the body and the queue. An empty picture list goes straight to submit
     * with no pictures added.
     */
    public void start(List<PictureEntity> currentPictures, PublishBody body) {
        this.body = body;
        view.showLoading("正在上传图片");
        this.pendingPictures = currentPictures;
        uploadNext();
    }
}
