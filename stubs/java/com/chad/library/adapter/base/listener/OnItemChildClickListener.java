// Stand-in for BaseRecyclerViewAdapterHelper 2.x's OnItemChildClickListener (not served): an item
// touch listener that reports a tap on a child view registered with addOnClickListener, with the
// item's data position, and consumes that tap.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemChildClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector detector;

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        if (detector == null) {
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return dispatch(rv, e);
                }
            });
        }
        return detector.onTouchEvent(e);
    }

    private boolean dispatch(RecyclerView rv, MotionEvent e) {
        View item = rv.findChildViewUnder(e.getX(), e.getY());
        if (item == null || !(rv.getChildViewHolder(item) instanceof BaseViewHolder)) return false;
        BaseViewHolder holder = (BaseViewHolder) rv.getChildViewHolder(item);
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        Rect bounds = new Rect();
        for (int id : holder.getChildClickViewIds()) {
            View child = holder.getView(id);
            if (child == null || !child.isShown()) continue;
            child.getDrawingRect(bounds);
            rv.offsetDescendantRectToMyCoords(child, bounds);
            if (bounds.contains((int) e.getX(), (int) e.getY())) {
                onSimpleItemChildClick(adapter, child, holder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                return true;
            }
        }
        return false;
    }

    @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
