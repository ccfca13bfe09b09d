// Stand-in for BaseRecyclerViewAdapterHelper 2.x, which no registry serves: a DiffUtil callback over the new list
// that subclasses compare item by item.
package com.chad.library.adapter.base.diff;

import java.util.List;

public abstract class BaseQuickDiffCallback<T> {
    private final List<T> newList;

    public BaseQuickDiffCallback(List<T> data) {
        newList = data;
    }

    protected abstract boolean areItemsTheSame(T oldItem, T newItem);

    protected abstract boolean areContentsTheSame(T oldItem, T newItem);
}
