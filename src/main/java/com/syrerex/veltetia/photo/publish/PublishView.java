/*
 * Lets PhotoPublisher show loading and report a finished publish.
 */
package com.syrerex.veltetia.photo.publish;

import com.veltetia.common.base.LoadingView;

public interface PublishView extends LoadingView {
    void onPublishSuccess();
}
