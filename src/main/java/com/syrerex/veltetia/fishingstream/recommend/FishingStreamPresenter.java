/*
 * Fetches the recommend feed and the ads through ApiClient and pushes results to a
 * FishingStreamView. loadFirstPage asks for the newest page with no maxId and replaces the list;
 * loadMore passes the last item's timestamp, appends the result and ends paging on an empty or
 * short result; loadAd shows any non-null ad result and ignores errors. Every fetch asks for 25
 * items, and the other fixed arguments are passed unchanged.
 */
package com.syrerex.veltetia.fishingstream.recommend;

import com.litesuits.common.assist.Check;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.common.AdResult;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList;

import rx.Subscriber;

public class FishingStreamPresenter {

    private FishingStreamView view;

    /**
     * Holds only the first-page subscriber; the load-more and ad subscribers are not kept.
     */
    private Subscriber<FishingStreamList> subscriber;

    public FishingStreamPresenter(FishingStreamView fishingStreamView) {
        view = fishingStreamView;
    }

    /**
     * 加载列表第一页数据
     */
    public void loadFirstPage(){
        subscriber = new Subscriber<FishingStreamList>() {
            public void onResult(FishingStreamList result) {
                view.showFishingStreams(result);
            }

            @Override
            public void onCompleted() {
                // Completion and error both stop the spinner, so the refresh indicator goes off
                // however the first-page fetch ends.
                view.hideRefreshing();
            }

            @Override
            public void onError(Throwable e) {
                view.hideRefreshing();
                view.showError(0,e.getMessage());
            }

            @Override
            public void onNext(FishingStreamList fishingStream) {
                onResult(fishingStream);
            }
        };
        ApiClient.getInstance().fetchFishingStreamList(2, 25, 0, null, subscriber);
    }

    public void loadMore(String maxId){
        ApiClient.getInstance().fetchFishingStreamList(2, 25, 0, maxId, new Subscriber<FishingStreamList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showError(0,e.getMessage());
            }

            @Override
            public void onNext(FishingStreamList result) {
                onResult(result);
            }

            public void onResult(FishingStreamList result) {
                // A null result ends paging, as does the Check.isEmpty check on the list.
                if(result==null|| Check.isEmpty(result.getFishing_streams())){
                    view.showNoMoreData();
                }else {
                    view.appendFishingStreams(result);
                    // A total_count of 25 or less also ends paging after appending; for example, a
                    // total of 20 appends its items and then shows no more data.
                    if (result.getTotal_count()<=25){
                        view.showNoMoreData();
                    }
                }

            }
        });
    }

    public void loadAd(){
        ApiClient.getInstance().fetchAds(new Subscriber<AdResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(AdResult result) {
                onResult(result);
            }

            public void onResult(AdResult result) {
                if (result!=null) {
                    view.showAdvertisements(result);
                }

            }
        });
    }


}
