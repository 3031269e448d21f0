/*
 * Callbacks for the stream presenter: replace or append the list, stop refreshing, end paging, or
 * report an error.
 */
package com.syrerex.veltetia.fishingstream.all;

import com.veltetia.common.base.LoadingView;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList;

public interface FishingStreamView extends LoadingView {

    void showError(int code, String msg);


    void showList(FishingStreamList fishingStreamList);

    void appendList(FishingStreamList fishingStreamList);


    void hideRefreshing();

    void showNoMore();

}
