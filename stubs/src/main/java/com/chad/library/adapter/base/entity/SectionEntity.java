// Stand-in for BaseRecyclerViewAdapterHelper 2.x, which no registry serves: a list item that is either a section
// header (with its text) or an entry holding its data.
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.t = t;
    }
}
