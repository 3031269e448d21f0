/*
 * Keeps the logged-in user's LoginResult in memory and mirrors it into a preferences store under
 * one key, passed through a Base64 cipher. Login flows end in onLoginSuccess, which stores and
 * persists the result, marks the session logged in and posts a login event; restoreSession replays
 * that path from the stored copy. Some field updates persist at once and others change only
 * memory. logout wipes both copies before posting a logout event.
 */
package com.syrerex.veltetia.mod.user;

import com.litesuits.common.data.cipher.Cipher;
import com.veltetia.common.event.LoginSuccessEvent;
import com.veltetia.common.event.LogoutEvent;
import com.veltetia.common.util.PrefsStore;
import com.syrerex.veltetia.request.bean.user.LoginResult;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

public class UserSession {
    private boolean loggedIn = false;
    private LoginResult loginResult;

    /**
     * The same cipher is used to put and get the stored value, so the two stay matched.
     */
    private Cipher cipher = new com.litesuits.common.data.cipher.Base64Cipher();

    private void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    private void saveLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
        persistLoginResult();
    }

    private void postLoginEvent() {
        EventBus.getDefault().post(new LoginSuccessEvent());
    }

    /**
     * 在后台读取已保存的登录信息，读取成功后在主线程恢复登录状态
     */
    public void restoreSession() {
        Observable.create(new Observable.OnSubscribe<LoginResult>() {
            @Override
            public void call(Subscriber<? super LoginResult> subscriber) {
                com.litesuits.common.assist.TimeLogger stopwatch = new com.litesuits.common.assist.TimeLogger();
                // Only a stored LoginResult is emitted; a missing or other-typed value emits
                // nothing, so no login event fires and the session stays logged out.
                Object o = PrefsStore.getInstance().get("spKeyUserInfo", cipher);
                if (o != null && o instanceof LoginResult) {
                    subscriber.onNext((LoginResult) o);
                }
                // Logs the time taken since the stopwatch was created.
                stopwatch.addSplit("初始化个人信息耗时");
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<LoginResult>() {
                    @Override
                    public void call(LoginResult loginResult) {
                        // Going back through onLoginSuccess rewrites the stored copy and posts
                        // LoginSuccessEvent on the main thread.
                        onLoginSuccess(loginResult);
                    }
                });
    }

    /**
     * updateDistrict, updateAvatar and setSex change only the in-memory result and do not persist
     * it. They need a current loginResult.
     */
    public void updateDistrict(int districtId, String districtName) {
        loginResult.getUser_info().getDistrict().setDistrict_id(districtId + "");
        loginResult.getUser_info().getDistrict().setName(districtName);
    }

    /**
     * Copies profile fields and counts from a fresh result while keeping the current token, then
     * persists. It needs an existing this.loginResult.
     */
    public void updateUserInfo(LoginResult loginResult) {
        if (loginResult == null) {
            return;
        }
        this.loginResult.setUser_info(loginResult.getUser_info());
        this.loginResult.setLike(loginResult.getLike());
        this.loginResult.setFan_count(loginResult.getFan_count());
        this.loginResult.setFollow_count(loginResult.getFollow_count());
        this.loginResult.setFishing_stream_count(loginResult.getFishing_stream_count());
        persistLoginResult();
    }

    public void updateAvatar(String avatar) {
        this.loginResult.getUser_info().setAvatar(avatar);
    }

    public boolean isCurrentUser(int uid) {
        return isLoggedIn() && uid == getUid();
    }

    public int getUid() {
        // 0 means no user is held; isCurrentUser also checks loggedIn, so no uid matches while
        // logged out.
        return loginResult == null ? 0 : loginResult.getUser_info().getUid();
    }

    public void setSex(int sex) {
        this.loginResult.getUser_info().setSex(sex);
    }

    /**
     * Like the setters described above, this changes only memory until a later persist.
     */
    public void setNickname(String nickname) {
        this.loginResult.getUser_info().setNickname(nickname);
    }

    /**
     * A null result is ignored, leaving the earlier state and posting no event. The result is
     * persisted before the event is posted, so subscribers see the saved state.
     */
    public void onLoginSuccess(LoginResult loginResult) {
        if (loginResult == null) return;
        saveLoginResult(loginResult);
        setLoggedIn(true);
        postLoginEvent();
    }

    public String getToken() {
        // Empty string when no user is held.
        return loginResult == null ? "" : loginResult.getToken();
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * 持久化登录信息
     */
    public void persistLoginResult() {
        PrefsStore.getInstance().put("spKeyUserInfo", loginResult, cipher);
    }

    /**
     * 清除用户登录信息
     */
    public void clearSession() {
        // Storing null replaces the persisted copy, so a later restoreSession finds nothing to
        // restore.
        PrefsStore.getInstance().put("spKeyUserInfo", null, cipher);
        loginResult = null;
        loggedIn = false;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void logout() {
        // Clearing first means LogoutEvent subscribers already see a logged-out session.
        clearSession();
        EventBus.getDefault().post(new LogoutEvent());
    }

}
