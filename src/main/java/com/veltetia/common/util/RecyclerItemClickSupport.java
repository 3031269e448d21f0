/*
 * Adds item click and long-click callbacks to a RecyclerView. attach stores one instance in the
 * list's tag under item_click_support and returns that instance on later calls. The instance
 * listens for child views being attached and gives each one shared listeners, which look up the
 * view's holder and report its adapter position. Listeners are only installed as children attach,
 * so views already on screen get them only when attached again. detach removes the attach listener
 * and clears the tag.
 */
package com.veltetia.common.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltetia.common.R;

/**
 * 对RecyclerView进行item的OnItemClickListener/OnItemLongClick简单封装
 */
public class RecyclerItemClickSupport {

    /**
     * The list that the constructor binds this instance to through its tag.
     */
    private final RecyclerView recyclerView;

    private OnItemClickListener onItemClickListener;

    private OnItemLongClickListener onItemLongClickListener;

    /**
     * One instance is shared by every child; getAdapterPosition returns RecyclerView.NO_POSITION
     * (-1) while adapter changes are still pending.
     */
    private View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                onItemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), view);
            }
        }
    };

    private View.OnLongClickListener internalLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (onItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // The listener's result tells the view whether the long click was consumed;
                // without a listener, false is returned.
                return onItemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), view);
            }
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Each listener is set only if its callback exists when the child attaches; detaching
            // leaves a view's listeners in place.
            if (onItemClickListener != null) {
                view.setOnClickListener(internalClickListener);
            }
            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(internalLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private RecyclerItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag is what lets later attach and detach calls find this instance.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static RecyclerItemClickSupport attach(RecyclerView recyclerView) {
        // Reusing the tagged instance keeps repeated attach calls from adding duplicate attach
        // listeners.
        RecyclerItemClickSupport support = (RecyclerItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            support = new RecyclerItemClickSupport(recyclerView);
        }
        return support;
    }

    public static RecyclerItemClickSupport detach(RecyclerView recyclerView) {
        RecyclerItemClickSupport support = (RecyclerItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support != null) {
            support.unbind(recyclerView);
        }
        // Returns null when nothing was attached; children that already got click listeners keep
        // them.
        return support;
    }

    private void unbind(RecyclerView recyclerView) {
        recyclerView.removeOnChildAttachStateChangeListener(attachListener);
        recyclerView.setTag(R.id.item_click_support, null);
    }

    /**
     * Returns this so the call can be chained after attach.
     */
    public RecyclerItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        /**
         * @param position 点击的item
         * @param v        点击的view
         */
        void onItemClick(RecyclerView parent, int position, View v);
    }

    public interface OnItemLongClickListener {
        /**
         * @param position 长按的item
         * @param v        长按的view
         */
        boolean onItemLongClick(RecyclerView parent, int position, View v);
    }

}
