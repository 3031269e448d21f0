/*
 * Callbacks FishingStreamPresenter uses to drive the feed screen: replace or append the list, end
 * paging, show ads or an error, and stop refreshing; loading methods come from LoadingView.
 */
package com.syrerex.veltetia.fishingstream.recommend;

import com.veltetia.common.base.LoadingView;
import com.syrerex.veltetia.request.bean.common.AdResult;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList;

public interface FishingStreamView extends LoadingView {

    void showError(int errorType, String errorInfo);

    void showAdvertisements(AdResult result);

    void showFishingStreams(FishingStreamList list);

    void appendFishingStreams(FishingStreamList result);

    void hideRefreshing();

    void showNoMoreData();
}
