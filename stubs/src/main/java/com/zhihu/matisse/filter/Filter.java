// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: a rule that a picture must pass to be
// chosen. filter gives the reason a file can't be chosen (the picker shows it), or null.
package com.zhihu.matisse.filter;

import android.content.Context;

import java.io.File;

public abstract class Filter {
    public static final int K = 1024;

    public abstract String filter(Context context, File file);
}
