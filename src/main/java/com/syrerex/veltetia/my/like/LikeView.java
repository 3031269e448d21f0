/*
 * Callbacks that LikePresenter uses to show a first page, append a page, report errors, stop the
 * refresh spinner and end load-more.
 */
package com.syrerex.veltetia.my.like;

import com.veltetia.common.base.LoadingView;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList;


public interface LikeView extends LoadingView {

    void showError(int tag, String message);

    void showStreams(FishingStreamList streamList);

    void appendStreams(FishingStreamList streamList);

    void hideRefresh();

    void showLoadMoreEnd();

}
