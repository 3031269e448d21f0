/*
 * Loads the follow feed for the current user and reports the results to a FollowStreamView. Both
 * calls request page 1 with 25 items for the session's uid. refresh sends no cursor and replaces
 * the list, while loadMore sends a creation-time cursor and appends. Only refresh clears the swipe
 * spinner.
 */
package com.syrerex.veltetia.fishingstream.follow;

import com.litesuits.common.assist.Check;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList;

import rx.Subscriber;

public class FollowStreamPresenter {

    private FollowStreamView view;
    private Subscriber<FishingStreamList> callback;

    public FollowStreamPresenter(FollowStreamView view) {
        this.view = view;
    }

    public void refresh() {
        // Unlike the load-more subscriber, this one is kept in a field; each refresh replaces it.
        callback = new Subscriber<FishingStreamList>() {
            @Override
            public void onCompleted() {
                view.hideRefresh();
            }

            @Override
            public void onError(Throwable e) {
                view.hideRefresh();
                // Errors carry code 0 and the exception message.
                view.showError(0, e.getMessage());
            }

            @Override
            public void onNext(FishingStreamList response) {
                onListLoaded(response);
            }

            public void onListLoaded(FishingStreamList list) {
                view.showList(list);
            }
        };
        ApiClient.getInstance().fetchFishingStreamList(1, 25, ModuleRegistry.getUserSession().getUid(), null, callback);
    }

    public void loadMore(String createTime) {
        ApiClient.getInstance().fetchFishingStreamList(1, 25, ModuleRegistry.getUserSession().getUid(), createTime, new Subscriber<FishingStreamList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showError(0, e.getMessage());
            }

            @Override
            public void onNext(FishingStreamList response) {
                onListLoaded(response);
            }

            public void onListLoaded(FishingStreamList list) {
                // An empty page ends load-more. A non-empty page is appended and also ends
                // load-more when total_count is 25 or less: total_count 20 stops, while 60 keeps
                // load-more open.
                if (list == null || Check.isEmpty(list.getFishing_streams())) {
                    view.showNoMore();
                } else {
                    view.appendList(list);
                    if (list.getTotal_count() <= 25) {
                        view.showNoMore();
                    }
                }
            }
        });
    }
}
