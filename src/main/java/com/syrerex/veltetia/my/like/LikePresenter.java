/*
 * Runs the like-list requests for a LikeView and turns each RxJava result into view calls.
 * loadByUid and loadByIds fetch a first page, hand it to showStreams, and hide the refresh spinner
 * on completion or error. loadMore fetches the page after a create_at cursor, then either appends
 * it or ends load-more. Every request that passes a count asks for 25 items, and errors reach the
 * view as showError with tag 0.
 */
package com.syrerex.veltetia.my.like;

import com.litesuits.common.assist.Check;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList;

import java.util.ArrayList;

import rx.Subscriber;


public class LikePresenter {

    private LikeView view;

    /**
     * Holds the subscriber of the latest first-page request; loadMore uses its own local
     * subscriber and leaves this field alone.
     */
    private Subscriber<FishingStreamList> subscriber;

    public LikePresenter(LikeView view) {
        this.view = view;
    }

    public void loadByUid(int uid) {
        subscriber = new Subscriber<FishingStreamList>() {

            @Override
            public void onCompleted() {
                view.hideRefresh();
            }

            @Override
            public void onError(Throwable e) {
                view.hideRefresh();
                view.showError(0, e.getMessage());

            }

            @Override
            public void onNext(FishingStreamList streamList) {
                handleList(streamList);
            }

            private void handleList(FishingStreamList streamList) {
                view.showStreams(streamList);
            }
        };
        // null goes where loadMore passes its lastCreateAt cursor.
        ApiClient.getInstance().fetchLikeList(uid, null, 25, subscriber);
    }

    /**
     * lastCreateAt is the cursor taken from the last item shown; each page is 25 items.
     */
    public void loadMore(int uid, String lastCreateAt) {
         Subscriber<FishingStreamList> subscriber = new Subscriber<FishingStreamList>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showError(0, e.getMessage());
            }

            @Override
            public void onNext(FishingStreamList streamList) {
                handleList(streamList);
            }

            private void handleList(FishingStreamList streamList) {
                // A null or empty page ends load-more and leaves the list as it is.
                if (streamList == null || Check.isEmpty(streamList.getFishing_streams())) {
                    view.showLoadMoreEnd();
                    return;
                }
                view.appendStreams(streamList);
                // A total_count of 25 or less also ends load-more after appending: 20 closes it,
                // while 30 keeps it open.
                if (streamList.getTotal_count() <= 25) {
                    view.showLoadMoreEnd();
                }
            }
        };

        ApiClient.getInstance().fetchLikeList(uid, lastCreateAt, 25, subscriber);
    }

    public void loadByIds(ArrayList<Integer> ids) {
        // ids are sent as a bracketed, comma-separated list, e.g. [1,2,3]
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (Integer id : ids) {
            sb.append(id.intValue()).append(",");
        }
        // Drops the trailing comma; with no ids nothing was appended, so the result is just the
        // two brackets.
        if (!ids.isEmpty()) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");

        subscriber = new Subscriber<FishingStreamList>() {

            @Override
            public void onCompleted() {
                view.hideRefresh();
            }

            @Override
            public void onError(Throwable e) {
                view.hideRefresh();
                view.showError(0, e.getMessage());

            }

            @Override
            public void onNext(FishingStreamList streamList) {
                handleList(streamList);
            }

            private void handleList(FishingStreamList streamList) {
                view.showStreams(streamList);
            }
        };
        ApiClient.getInstance().queryFishingStreams(sb.toString(), subscriber);
    }
}
