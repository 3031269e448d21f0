/*
 * Shows the recommended fishing-stream feed: a pull-to-refresh list with an ad banner as its
 * header and a footer that loads older pages. It implements FishingStreamView, so
 * FishingStreamPresenter fetches data and calls back here to replace, append or end the list, show
 * ads and stop the refresh spinner. onViewCreateLazy builds the views and listeners, then starts
 * the first loads. A stream click posts an event that opens its detail page; a banner click opens
 * the ad's URL in WebViewActivity.
 */
package com.syrerex.veltetia.fishingstream.recommend;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.veltetia.common.App;
import com.veltetia.common.base.LazyFragment;
import com.veltetia.common.util.DeviceUtil;
import com.veltetia.common.util.RecyclerItemClickSupport;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.event.StartFragment;
import com.syrerex.veltetia.fishingstream.detail.FishingStreamDetailFragment;
import com.syrerex.veltetia.main.WebViewActivity;
import com.syrerex.veltetia.request.bean.common.AdResult;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList;

import org.greenrobot.eventbus.EventBus;

public class FishingStreamFragment extends LazyFragment implements FishingStreamView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FishingStreamAdapter adapter;
    private FishingStreamPresenter presenter;
    private Banner banner;
    /**
     * Stays null until an ad load succeeds; the banner click and the refresh listener both check
     * it.
     */
    private AdResult adResult;

    private void initViews(View root) {
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Created with no data; the first page arrives through showFishingStreams.
        adapter = new FishingStreamAdapter(null);

        adapter.openLoadAnimation();
        // The 25 passed here matches the page size the presenter requests in each fetch.
        adapter.openLoadMore(25);
        // 加载更多ui
        adapter.setLoadingView(LayoutInflater.from(getContext()).inflate(R.layout.recycler_view_load_more, null));
        recyclerView.setAdapter(adapter);

        banner = new Banner(activity);
        // Banner height is fixed at 200dp converted to device pixels; its width fills the parent.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(App.getInstance(), 200.0F));
        banner.setLayoutParams(layoutParams);
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                if (adResult!=null){
                    WebViewActivity.start(activity, adResult.getAds().get(position - 1).getUrl());
                }

            }
        });
        // As a header, the banner counts in getHeaderLayoutCount, which the item click handler
        // subtracts from each position.
        adapter.addHeaderView(banner);
    }

    private void bindListeners(View root) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The ad is fetched again only while no earlier load has stored a result; the list
                // is always reloaded from the first page.
                if (adResult==null){
                    presenter.loadAd();
                }
                presenter.loadFirstPage();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Paging is keyed on the create_at of the last loaded stream, which is passed to
                // loadMore as maxId.
                presenter.loadMore(((FishingStream) adapter.getItem(adapter.getData().size() - 1)).getCreate_at());
            }
        });

        // Positions below adapter.getHeaderLayoutCount() are skipped, and the rest are shifted by it to index the
        // stream data. The load-more footer after them holds no stream.
        RecyclerItemClickSupport.attach(recyclerView).setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View view) {
                //跳转到详情页
                if (position-adapter.getHeaderLayoutCount()>=0 && adapter.getItem(position-adapter.getHeaderLayoutCount())!=null)
                EventBus.getDefault()
                        .post(new StartFragment(FishingStreamDetailFragment.newInstance((FishingStream) adapter.getItem(position-adapter.getHeaderLayoutCount()))));
            }
        });
    }

    public static FishingStreamFragment newInstance() {
        Bundle args = new Bundle();
        FishingStreamFragment fragment = new FishingStreamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refresh_recycler_view, container, false);
    }

    @Override
    public void showError(int errorType, String errorInfo) {
        ToastUtil.showToast(errorInfo);
    }

    @Override
    public void showAdvertisements(AdResult result) {
        // Stored before the banner starts, so clicks can index its ads.
        adResult=result;
        banner.setImages(adResult.getAds());
        // 开始广告条滚动
        banner.start();
    }

    @Override
    public void showFishingStreams(FishingStreamList list) {
        // setNewData replaces the whole list, so a refresh drops any pages loaded earlier.
        adapter.setNewData(list.getFishing_streams());
    }

    @Override
    protected void onViewCreateLazy(View view, Bundle savedInstanceState) {
        super.onViewCreateLazy(view, savedInstanceState);
        // The presenter must exist before the listeners that call it are bound, and initViews must
        // run before the loads, whose callbacks use the adapter and banner it creates.
        presenter = new FishingStreamPresenter(this);
        initViews(view);
        bindListeners(view);
        // The spinner is set by hand because this first load does not come from a swipe;
        // hideRefreshing clears it when the fetch completes or fails.
        refreshLayout.setRefreshing(true);
        presenter.loadFirstPage();
        presenter.loadAd();
    }

    @Override
    public void appendFishingStreams(FishingStreamList result) {
        // addData keeps earlier pages and adds the new streams after them.
        adapter.addData(result.getFishing_streams());
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Removes the click support bound in bindListeners once the view is gone.
        RecyclerItemClickSupport.detach(recyclerView);
    }

    @Override
    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showNoMoreData() {
        // loadComplete is how the adapter's load-more footer is told to stop.
        adapter.loadComplete();
    }
}
