// Stand-in for BaseRecyclerViewAdapterHelper 2.x, which no registry serves: a section item whose entries have
// several view types (subclasses give getItemType).
package com.chad.library.adapter.base.entity;

public abstract class SectionMultiEntity<T> extends SectionEntity<T> implements MultiItemEntity {

    public SectionMultiEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SectionMultiEntity(T t) {
        super(t);
    }
}
