// Stand-in for BaseRecyclerViewAdapterHelper 2.x, which no registry serves: an item that says its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
