// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: the settings of the current choice, handed
// from SelectionCreator to the picker screen.
package com.zhihu.matisse.ui;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec current = new SelectionSpec();

    public Set<MimeType> mimeTypes;
    public boolean countable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int maxSelectable = 1;
    public int maxImageSelectable;
    public final List<Filter> filters = new ArrayList<>();
    public int gridExpectedSize;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;
    public OnSelectedListener onSelectedListener;
    public boolean originalable;
    public int originalMaxSize = Integer.MAX_VALUE;
    public OnCheckedListener onCheckedListener;

    public static SelectionSpec reset(Set<MimeType> mimeTypes) {
        current = new SelectionSpec();
        current.mimeTypes = mimeTypes;
        return current;
    }

    static SelectionSpec get() {
        return current;
    }

    int limit() {
        return maxImageSelectable > 0 ? maxImageSelectable : maxSelectable;
    }
}
