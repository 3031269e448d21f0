/*
 * A RelativeLayout that shows one of several state views (content, loading, empty, error or no
 * network) by making that one visible and the others gone. Each state's layout resource comes from
 * an XML attribute with a built-in default. The empty and content views are only inflated or
 * looked up the first time they are shown, and inflated ones are inserted at child index 0.
 * onFinishInflate creates the inflater and shows the content state, so the show methods depend on
 * it having run.
 */
package com.veltetia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.veltetia.common.R;

/**
 * 多视图状态布局容器
 */
public class MultipleStatusView extends RelativeLayout {

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_NETWORK = 4;
    // 不对应任何视图，所有状态视图都隐藏
    public static final int STATUS_HIDE_ALL = 5;

    private int viewStatus;

    private View contentView;
    private View loadingView;
    private View emptyView;
    private View errorView;
    private View noNetworkView;
    /**
     * It is only looked up inside the empty view.
     */
    private View retryView;

    /**
     * Must be set before the first showEmpty, because it is attached only when the empty view is
     * inflated.
     */
    private OnClickListener retryClickListener;
    private int emptyViewRes;
    private int errorViewRes;
    private int loadingViewRes;
    private int noNetworkViewRes;
    private int contentViewRes;

    private LayoutInflater layoutInflater;

    /**
     * Shared params, so each lazily added state view fills the container.
     */
    private final ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.MultipleStatusView, defStyleAttr, 0);
        emptyViewRes = array.getResourceId(R.styleable.MultipleStatusView_emptyView, R.layout.empty_view);
        errorViewRes = array.getResourceId(R.styleable.MultipleStatusView_errorView, R.layout.error_view);
        loadingViewRes = array.getResourceId(R.styleable.MultipleStatusView_loadingView, R.layout.loading_view);
        noNetworkViewRes = array.getResourceId(R.styleable.MultipleStatusView_noNetworkView, R.layout.no_network_view);
        // -1 means no attribute was given; showContent then finds an existing child with id
        // content_view instead of inflating one.
        contentViewRes = array.getResourceId(R.styleable.MultipleStatusView_contentView, -1);
        array.recycle();
    }

    /**
     * Views not yet created are null and skipped. For example, status 2 makes only the empty view
     * visible, and STATUS_HIDE_ALL matches no view, so every created one is set to gone.
     */
    private void updateStatusView(int status) {
        if (loadingView != null) {
            loadingView.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(status == STATUS_EMPTY ? View.VISIBLE : View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(status == STATUS_ERROR ? View.VISIBLE : View.GONE);
        }
        if (noNetworkView != null) {
            noNetworkView.setVisibility(status == STATUS_NO_NETWORK ? View.VISIBLE : View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(status == STATUS_CONTENT ? View.VISIBLE : View.GONE);
        }
    }


    public final void showEmpty() {
        viewStatus = STATUS_EMPTY;
        if (emptyView == null) {
            emptyView = layoutInflater.inflate(emptyViewRes, null);
            retryView = emptyView.findViewById(R.id.empty_retry_view);
            if (retryClickListener != null && retryView != null)
                retryView.setOnClickListener(retryClickListener);
            // Index 0 makes it the first child, so it is drawn beneath children declared in XML.
            addView(emptyView, 0, matchParent);
        }
        updateStatusView(viewStatus);
    }

    public final void showContent() {
        viewStatus = STATUS_CONTENT;
        if (contentView == null) {
            if (contentViewRes != -1) {
                contentView = layoutInflater.inflate(contentViewRes, null);
                addView(contentView, 0, matchParent);
            } else {
                // This is null if no such child exists, and updateStatusView then skips it.
                contentView = findViewById(R.id.content_view);
            }
        }
        updateStatusView(viewStatus);
    }

    public final void hideAll() {
        viewStatus = STATUS_HIDE_ALL;
        updateStatusView(viewStatus);
    }

    public int getViewStatus() {
        return viewStatus;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        layoutInflater = LayoutInflater.from(getContext());
        // Content is the starting state once the XML children are in place, which is what lets
        // findViewById find content_view.
        showContent();
    }

    public void setOnRetryClickListener(OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }

}
