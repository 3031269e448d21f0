/*
 * Shows a user's profile page: avatar, name, district, description, three count stats, and a
 * two-column grid built from that user's fishing streams. A uid of -1 makes it the current user's
 * tab, which shows a login prompt when nobody is logged in; any other uid loads that user from the
 * server. After view creation, login and logout, refreshContent reaches setLoginResult, either
 * straight from the session or through loadUser. setLoginResult stores the shared loginResult,
 * fills the header, then requests the stream list, whose arrival rebuilds the grid. Taps on the
 * stats and grid items open further pages, as a StartFragment event on the tab and through start()
 * otherwise.
 */
package com.syrerex.veltetia.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.litesuits.common.assist.Check;
import com.veltetia.common.base.LazyFragment;
import com.veltetia.common.util.DeviceUtil;
import com.veltetia.common.util.RecyclerItemClickSupport;
import com.veltetia.common.util.SpannableBuilder;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.event.StartFragment;
import com.syrerex.veltetia.fishingstream.detail.FishingStreamDetailFragment;
import com.syrerex.veltetia.login.helper.LoginHelper;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.my.adapter.FishingStreamItem;
import com.syrerex.veltetia.my.adapter.HomeAdapter;
import com.syrerex.veltetia.my.footmark.FootmarkFragment;
import com.syrerex.veltetia.my.like.LikeFragment;
import com.syrerex.veltetia.photo.camera.CameraActivity;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList;
import com.syrerex.veltetia.request.bean.user.LoginResult;
import com.syrerex.veltetia.request.bean.user.UserInfo;
import com.syrerex.veltetia.request.bean.user.UserResult;
import com.syrerex.veltetia.utils.ImageLoader;
import com.syrerex.veltetia.view.LinearLayoutRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MyHomeFragment extends LazyFragment implements View.OnClickListener {

    /**
     * The user data currently shown. It stays null until the first setLoginResult. The grid
     * adapter, the likes tap and the footprint stat tap all read it.
     */
    private LoginResult loginResult;

    /**
     * The uid read from the arguments. -1 marks the current user's own tab; any other value is a
     * profile opened by uid.
     */
    private int userId;

    private View noLoginLayout;
    private SwipeRefreshLayout refreshLayout;

    private TextView fishingStreamCountView;
    private TextView followCountView;
    private TextView fansCountView;

    private LinearLayoutRecyclerView fishingStreamListView;
    /**
     * Replaced on every stream list load. Grid clicks look items up in it by position.
     */
    private HomeAdapter fishingStreamAdapter;

    /**
     * Pass -1 for the logged-in user's tab, or a uid to show that user's profile.
     */
    public static MyHomeFragment newInstance(int uid) {
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);

        MyHomeFragment fragment = new MyHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With userId -1 the page goes out as a StartFragment event; otherwise it is started through
     * start(). openLikesPage keeps the same split.
     */
    private void startPage(me.yokeyword.fragmentation.SupportFragment fragment) {
        if (isMyTab()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new StartFragment(fragment));
        } else {
            start(fragment);
        }
    }
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_main, container, false);
    }

    @Override
    protected void onViewCreateLazy(View view, Bundle savedInstanceState) {
        super.onViewCreateLazy(view, savedInstanceState);

        // Read before initViews, which decides on the toolbar from isMyTab. initViews must run
        // before bindListeners and refreshContent, which use the views it finds.
        userId = getArguments().getInt("uid");
        initViews(view);
        bindListeners(view);
        refreshContent();
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        refreshContent();
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        refreshContent();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        if(fishingStreamListView != null) {
            RecyclerItemClickSupport.detach(fishingStreamListView);
        }
    }

    /**
     * True only for the tab instance. isOwnProfile below is wider: it is also true for a profile
     * opened by uid when that uid equals the session's own.
     */
    private boolean isMyTab() {
        return userId == -1;
    }

    private boolean isOwnProfile() {
        return userId == -1 || userId == ModuleRegistry.getUserSession().getUid();
    }


    /**
     * The uid used in requests, because -1 is not a real uid. Example: userId -1 with session uid
     * 42 gives 42; userId 7 gives 7 even when logged out.
     */
    private int targetUserId() {
        return isOwnProfile() ? ModuleRegistry.getUserSession().getUid() : userId;
    }

    /**
     * For the logged-in tab, the cached session login result is used with no user request. A
     * profile opened by uid always fetches the user.
     */
    private void refreshContent() {
        if (isMyTab()) {
            if (ModuleRegistry.getUserSession().isLoggedIn()) {
                //mine
                showContent();
                setLoginResult(ModuleRegistry.getUserSession().getLoginResult());

            } else {
                //logout
                showNoLogin();
            }
        } else {
            // profile opened by uid
            showContent();
            // The spinner stays on until loadUser's onCompleted or onError clears it.
            refreshLayout.setRefreshing(true);
            loadUser(userId);
        }

    }

    private void showNoLogin() {
        noLoginLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    private void showContent() {
        noLoginLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The result goes to onUserLoaded, which ends in setLoginResult and so also triggers the
     * stream request. A failed request only stops the spinner and shows nothing else.
     */
    private void loadUser(final int uid) {

        ApiClient.getInstance().fetchUser(uid, new Subscriber<UserResult>() {
            @Override
            public void onNext(UserResult result) {
                onUserLoaded(result);
            }

            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void onUserLoaded(UserResult result) {
        // Keeps the session copy current when the loaded user is the logged-in one.
        if (isOwnProfile()) {
            ModuleRegistry.getUserSession().updateUserInfo(result.getUser());
        }

        setLoginResult(result.getUser());
    }

    /**
     * Requests up to 25 streams for targetUserId with an empty string as the last argument. The
     * result replaces the grid, and a failure shows the error message as a toast.
     */
    public void loadFishingStreams() {
        ApiClient.getInstance().fetchFishingStreamList(3, 25, targetUserId(), "", new Subscriber<FishingStreamList>() {
            @Override
            public void onNext(FishingStreamList result) {
                showFishingStreams(result);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(e.getMessage());
            }
        });
    }

    /**
     * Puts the count on the first line and the unit label on a second line, gray and 12dp.
     * Example: count 8 and a label give "8", a line break, then the styled label.
     */
    private SpannableBuilder buildStatText(int count, final String unit) {
        SpannableBuilder builder = new SpannableBuilder();
        builder.append(String.valueOf(count)).append("\n").appendSpans(unit, new ForegroundColorSpan(Color.parseColor("#9a9a9a")), new AbsoluteSizeSpan(DeviceUtil.dpToPx(12.0F)));
        return builder;
    }

    /**
     * The list view, layout manager and adapter are all created again on every call, so each load
     * replaces the grid instead of appending to it.
     */
    private void showFishingStreams(FishingStreamList list) {
        fishingStreamListView = (LinearLayoutRecyclerView) refreshLayout.findViewById(R.id.rv_fishing_stream_list);
        fishingStreamListView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) );

        // item types: 1 = likes entry, 2 = camera entry, 3 = fishing stream
        List<FishingStreamItem> items = new ArrayList<>();
        items.add(new FishingStreamItem(1));

        // For example, your own profile with no streams gives a likes entry and a camera entry.
        // Another user with no streams gives only the likes entry.
        if(isOwnProfile() && Check.isEmpty(list.getFishing_streams())) {
            items.add(new FishingStreamItem(2));
        }

        for (FishingStream stream : list.getFishing_streams()) {
            items.add(new FishingStreamItem(3, stream));
        }

        fishingStreamAdapter = new HomeAdapter(items, loginResult);

        fishingStreamListView.setAdapter(fishingStreamAdapter);

        RecyclerItemClickSupport.attach(fishingStreamListView).setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                FishingStreamItem item = (FishingStreamItem) fishingStreamAdapter.getItem(position);
                if (item.getItemType() == 1) {
                    // The likes entry opens only when the shown user has liked pictures; otherwise
                    // a toast is shown.
                    if(!Check.isEmpty(loginResult.getLike().getPics())) {
                        openLikesPage();
                    } else {
                        ToastUtil.showToast( "没有喜欢的渔讯");
                    }
                } else if (item.getItemType() == 3) {
                    // Unlike startPage, the detail page is always posted as an event, whichever
                    // mode the page is in.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StartFragment(FishingStreamDetailFragment.newInstance(item.getStream())));
                } else if (item.getItemType() == 2) {
                    startActivity(new Intent(activity, CameraActivity.class));
                }
            }
        });
    }

    private void setLoginResult(LoginResult loginResult) {
        // Must be stored before the two calls below, since fillUserInfo reads the field and the
        // adapter built after the stream load receives it.
        this.loginResult = loginResult;

        fillUserInfo();
        loadFishingStreams();
    }

    private void fillUserInfo() {
        // The header views are looked up under refreshLayout on every call, so they must sit
        // inside the swipe layout.
        UserInfo user_info = loginResult.getUser_info();
        ImageLoader.showAvatar(user_info.getAvatar(), (ImageView) refreshLayout.findViewById(R.id.iv_user_icon));
        ((TextView) refreshLayout.findViewById(R.id.tv_user_name)).setText(user_info.getNickname());

        ((TextView) refreshLayout.findViewById(R.id.tv_address)).setText(user_info.getDistrict().getName());

        ((TextView) refreshLayout.findViewById(R.id.tv_desc)).setText(user_info.getDesc());

        fishingStreamCountView.setText(buildStatText(loginResult.getFishing_stream_count(), "足迹"));
        followCountView.setText(buildStatText(loginResult.getFollow_count(), "关注"));
        fansCountView.setText(buildStatText(loginResult.getFan_count(), "粉丝"));

    }

    private void initViews(View view) {
        // Only a profile opened by uid gets its own toolbar with a back button.
        if (!isMyTab()) {
            initToolbar(R.id.home_toolbar);
            setBackEnabled(true);
            toolbar.setVisibility(View.VISIBLE);
        }

        noLoginLayout = view.findViewById(R.id.no_login_layout);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        fishingStreamCountView = (TextView) refreshLayout.findViewById(R.id.tv_fishing_stream_count);
        followCountView = (TextView) refreshLayout.findViewById(R.id.tv_follow_count);
        fansCountView = (TextView) refreshLayout.findViewById(R.id.tv_fans_count);
    }

    private void bindListeners(View view) {
        // Pull-to-refresh reloads the user through targetUserId. setLoginResult then reloads the
        // streams, so a single refresh updates both the header and the grid.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUser(targetUserId());
            }
        });

        // All four clicks go to onClick below, which dispatches on the view id.
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        followCountView.setOnClickListener(this);
        fansCountView.setOnClickListener(this);
        fishingStreamCountView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                LoginHelper.startLogin(activity);
                break;
            case R.id.tv_fishing_stream_count:
                // The page is titled with the nickname, so it waits for the user to be loaded.
                if (loginResult != null) startPage(FootmarkFragment.newInstance(loginResult.getUser_info().getNickname(), targetUserId()));
                break;
            case R.id.tv_follow_count:
                // 1 and 2 are UserListFragment's listType values for follows and fans.
                startPage(UserListFragment.newFollowFanInstance(1, targetUserId()));
                break;
            case R.id.tv_fans_count:
                startPage(UserListFragment.newFollowFanInstance(2, targetUserId()));
                break;

        }
    }


    /**
     * Needs loginResult to be set, which holds whenever the grid exists, since the grid is only
     * built after setLoginResult.
     */
    private void openLikesPage() {
        if (isMyTab()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new StartFragment(LikeFragment.newInstance(loginResult.getUser_info().getNickname(), targetUserId())));
        } else {
            start(LikeFragment.newInstance(loginResult.getUser_info().getNickname(), targetUserId()));
        }
    }


}
