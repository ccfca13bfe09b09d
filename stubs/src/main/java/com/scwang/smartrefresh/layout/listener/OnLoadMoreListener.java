// Stand-in for SmartRefreshLayout 1.x, which no registry serves: told when the user pulls the content up past
// its end, or scrolls to its end when auto load-more is on.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
