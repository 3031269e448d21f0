/*
 * Callbacks the follow-feed presenter uses to hand its screen list pages, errors, and spinner or
 * end-of-list state.
 */
package com.syrerex.veltetia.fishingstream.follow;

import com.veltetia.common.base.LoadingView;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList;

public interface FollowStreamView extends LoadingView {

    void showError(int type, String msg);

    void showList(FishingStreamList fishingStreamList);

    void appendList(FishingStreamList fishingStreamList);

    void hideRefresh();

    void showNoMore();
}
