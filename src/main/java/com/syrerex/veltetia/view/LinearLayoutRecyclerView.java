/*
 * A RecyclerView that turns off nested scrolling and marks itself fixed-size, and switches
 * auto-measure on for any layout manager it gets, so it can sit inside a scrolling parent and size
 * to its content.
 */
package com.syrerex.veltetia.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LinearLayoutRecyclerView extends RecyclerView {
    public LinearLayoutRecyclerView(Context context) {
        super(context);
        setupRecyclerView();
    }

    public LinearLayoutRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRecyclerView();
    }

    public LinearLayoutRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Tells RecyclerView that adapter changes do not change its own size, so it does not
        // re-layout itself for them.
        setHasFixedSize(true);
        setNestedScrollingEnabled(false);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        // Runs after the super call on the manager passed in; a null manager throws
        // NullPointerException here.
        layout.setAutoMeasureEnabled(true);
    }
}
