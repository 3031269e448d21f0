/*
 * Fetches stream pages through ApiClient, 25 items per request, and drives a FishingStreamView
 * with the results. loadFirstPage sends a null cursor and replaces the list, stopping the refresh
 * indicator on completion or error. loadMore sends a createTime cursor, appends pages that hold
 * streams and reports the end of data.
 */
package com.syrerex.veltetia.fishingstream.all;

import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList;

import rx.Subscriber;

public class FishingStreamPresenter {

    private FishingStreamView view;
    /**
     * Only the first-page subscriber is kept in this field; each loadMore call uses its own
     * anonymous subscriber.
     */
    private Subscriber<FishingStreamList> subscriber;

    public FishingStreamPresenter(FishingStreamView view) {
        this.view = view;
    }

    public void loadFirstPage(int option, int uid) {
        subscriber = new Subscriber<FishingStreamList>() {
            @Override
            public void onCompleted() {
                view.hideRefreshing();
            }

            @Override
            public void onError(Throwable e) {
                // In Rx, onError replaces onCompleted, so the refresh indicator must also be
                // stopped here.
                view.hideRefreshing();
                view.showError(0, e.getMessage());

            }

            @Override
            public void onNext(FishingStreamList fishingStreamList) {
                view.showList(fishingStreamList);
            }
        };

        // A null cursor asks for the first page.
        ApiClient.getInstance().fetchFishingStreamList(option, 25, uid,
                null, subscriber);
    }

    public void loadMore(int option, String createTime, int uid) {
        ApiClient.getInstance().fetchFishingStreamList(option, 25, uid,
                createTime, new Subscriber<FishingStreamList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(0, e.getMessage());

                    }

                    @Override
                    public void onNext(FishingStreamList fishingStreamList) {
                        // A null or empty page ends paging without appending anything.
                        if (fishingStreamList == null ||
                                com.litesuits.common.assist.Check.isEmpty(fishingStreamList.getFishing_streams())) {
                            view.showNoMore();
                            return;
                        }
                        view.appendList(fishingStreamList);

                        // A total_count of 25 or less ends paging after this page; with
                        // total_count 40, load-more stays open.
                        if (fishingStreamList.getTotal_count() <= 25) {
                            view.showNoMore();
                        }
                    }
                });
    }
}
