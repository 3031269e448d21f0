/*
 * Shows a follow or an unfollow button for one user and flips between them after a server call. A
 * click first checks the login session and posts a LoginRequiredEvent instead of calling the
 * server when nobody is logged in. While the request runs a loading view is shown, and it is
 * hidden again when the request completes or fails. The follow flag changes only when the
 * subscriber receives a value, so a call that completes without one shows the success toast but
 * keeps the old button.
 */
package com.syrerex.veltetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltetia.common.event.LoginRequiredEvent;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.request.ApiClient;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class FollowButton extends RelativeLayout {

    /**
     * Decides which of the two buttons is visible; set it from data with setFollow.
     */
    private boolean follow = false;
    /**
     * Sent with every request; it stays 0 until setUid is called, so set it before the view can be
     * clicked.
     */
    private int uid;
    private View followView, cancelView, loadingView;

    public FollowButton(Context context) {
        super(context);
        initView(context);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void refreshFollowState() {
        if (follow) {
            cancelView.setVisibility(View.VISIBLE);
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.GONE);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.btn_follow_layout, this);

        followView = findViewById(R.id.btn_follow);
        cancelView = findViewById(R.id.btn_cancel_follow);
        loadingView = findViewById(R.id.loading);
        // Hidden at first and shown only while a request runs.
        loadingView.setVisibility(View.GONE);
        refreshFollowState();

        followView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // not logged in: ask the app to show the login flow
                if (!ModuleRegistry.getUserSession().isLoggedIn()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                loadingView.setVisibility(VISIBLE);
                // The subscriber is a raw type, so onNext casts the value to String and a value of
                // any other type throws ClassCastException.
                ApiClient.getInstance().followUser(uid, new Subscriber(){
                    // Not an override; it is reached only through onNext below.
                    public void onSuccess(String response) {
                        follow = true;
                        refreshFollowState();
                    }

                    @Override
                    public void onCompleted() {
                        // Completion and error both hide the loading view, so it is not left
                        // showing after a failed call.
                        loadingView.setVisibility(View.GONE);
                        ToastUtil.showToast("关注成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingView.setVisibility(View.GONE);
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        onSuccess((String) o);
                    }
                });
            }
        });

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // not logged in: ask the app to show the login flow
                if (!ModuleRegistry.getUserSession().isLoggedIn()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                loadingView.setVisibility(VISIBLE);
                // Mirrors the follow handler, setting the flag back to false on success.
                ApiClient.getInstance().unfollowUser(uid, new Subscriber(){
                    public void onSuccess(String response) {
                        follow = false;
                        refreshFollowState();
                    }

                    @Override
                    public void onCompleted() {
                        loadingView.setVisibility(View.GONE);
                        ToastUtil.showToast("取消关注成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingView.setVisibility(View.GONE);
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        onSuccess((String) o);
                    }
                });
            }
        });
    }

    /**
     * Updates the visible button at once with no server call.
     */
    public void setFollow(boolean follow) {
        this.follow = follow;
        refreshFollowState();
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
