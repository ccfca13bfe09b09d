// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: the entry to the picture picker, and the
// readers of its result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(MatisseActivity.RESULT_PATHS);
    }

    /** The length of each chosen item in milliseconds (0 for a picture). */
    public static List<Integer> obtainDurationResult(Intent data) {
        List<Integer> durations = data.getIntegerArrayListExtra(MatisseActivity.RESULT_DURATIONS);
        return durations != null ? durations : new ArrayList<>();
    }

    public static boolean obtainOriginalState(Intent data) {
        return data.getBooleanExtra(MatisseActivity.RESULT_ORIGINAL, false);
    }
}
