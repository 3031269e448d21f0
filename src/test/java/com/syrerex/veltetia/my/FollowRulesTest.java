/*
 * Checks the follow and fan list rule by calling the API client directly as user 1, with uid 0, a
 * negative uid and other users' uids. fetch turns a callback call into a blocking one that returns
 * the first result. uids turns a user list into a short string of ids, with an m for mutual
 * follows.
 */
package com.syrerex.veltetia.my;

import com.syrerex.veltetia.AppTestBase;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.user.FanListResult;
import com.syrerex.veltetia.request.bean.user.FollowFanUser;
import com.syrerex.veltetia.request.bean.user.FollowListResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;

/** A follow or fan list of uid 0 or less is the session user's own; another uid gives that user's. */
public class FollowRulesTest extends AppTestBase {

    /**
     * Collects the first onNext value and waits for it; an error fails the test, and a call that
     * completes with no value keeps the wait from holding.
     */
    static <T> T fetch(java.util.function.Consumer<Subscriber<T>> call) {
        List<T> out = new ArrayList<>();
        call.accept(new Subscriber<T>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override public void onNext(T t) {
                out.add(t);
            }
        });
        waitUntil(() -> !out.isEmpty());
        return out.get(0);
    }

    static String uids(List<FollowFanUser> users) {
        StringBuilder b = new StringBuilder();
        // Users 3 (not mutual) and 2 (mutual) build "3 2m "; trim drops the trailing space, giving
        // "3 2m".
        for (FollowFanUser u : users) b.append(u.getUid()).append(u.isMutual() ? "m " : " ");
        return b.toString().trim();
    }

    @Test
    public void uidZeroOrLessMeansTheSessionUser() {
        login("13800000001", "123456");
        assertEquals("3 2m", uids(fetch((Subscriber<FollowListResult> s) -> ApiClient.getInstance().fetchFollowList(0, "", 25, s)).getFollows()));
        assertEquals("2m", uids(fetch((Subscriber<FanListResult> s) -> ApiClient.getInstance().fetchFanList(-1, "", 25, s)).getFans()));
        // User 3's follows show 2 without m, while user 1 and 2 are mutual, so the mark depends on
        // the listed pair and not on the session user.
        assertEquals("2", uids(fetch((Subscriber<FollowListResult> s) -> ApiClient.getInstance().fetchFollowList(3, "", 25, s)).getFollows()));
        assertEquals("3 1m", uids(fetch((Subscriber<FanListResult> s) -> ApiClient.getInstance().fetchFanList(2, "", 25, s)).getFans()));
    }
}
