// Stand-in for RecyclerViewPager (com.lsjwzh, not served): a RecyclerView that snaps one page at a
// time (support PagerSnapHelper) and tells its listeners when the current page changes.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewPager extends RecyclerView {
    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> listeners = new ArrayList<>();
    private int current;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    /** Has no effect here: the snap helper moves one page per fling whatever the factor. */
    public void setFlingFactor(float flingFactor) {
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        listeners.add(listener);
    }

    @Override public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        changePage(position);
    }

    /** The page snapped in view, or the last page set while none is laid out. */
    public int getCurrentPosition() {
        View view = getLayoutManager() == null ? null : snapHelper.findSnapView(getLayoutManager());
        int position = view == null ? NO_POSITION : getChildAdapterPosition(view);
        return position == NO_POSITION ? current : position;
    }

    @Override public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) changePage(getCurrentPosition());
    }

    private void changePage(int position) {
        int old = current;
        current = position;
        if (old != position) {
            for (OnPageChangedListener l : new ArrayList<>(listeners)) l.OnPageChanged(old, position);
        }
    }
}
