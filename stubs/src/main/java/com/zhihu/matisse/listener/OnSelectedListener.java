// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: told each time the chosen pictures change.
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
