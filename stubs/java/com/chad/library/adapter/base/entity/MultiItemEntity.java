// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (not served).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
