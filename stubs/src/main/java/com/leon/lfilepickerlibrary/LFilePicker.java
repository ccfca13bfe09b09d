// Stand-in for LFilePicker (com.leon.lfilepickerlibrary), which no registry serves: the settings of a file
// choice, and start(), which opens the picker (ui.LFilePickerActivity) for a result.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {
    private Activity activity;
    private int requestCode;
    private final Intent intent = new Intent();

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withTitle(String title) {
        intent.putExtra(LFilePickerActivity.TITLE, title);
        return this;
    }

    /** The look of the picker's icons; this picker shows none. */
    public LFilePicker withIconStyle(int style) {
        return this;
    }

    public LFilePicker withMutilyMode(boolean multiple) {
        intent.putExtra(LFilePickerActivity.MULTIPLE, multiple);
        return this;
    }

    public LFilePicker withMaxNum(int max) {
        intent.putExtra(LFilePickerActivity.MAX_NUM, max);
        return this;
    }

    public LFilePicker withStartPath(String path) {
        intent.putExtra(LFilePickerActivity.START_PATH, path);
        return this;
    }

    /** The text shown when the user confirms with nothing chosen. */
    public LFilePicker withNotFoundBooks(String text) {
        intent.putExtra(LFilePickerActivity.NOT_FOUND, text);
        return this;
    }

    /** Whether files must be larger (true) or smaller (false) than the file size. */
    public LFilePicker withIsGreater(boolean greater) {
        intent.putExtra(LFilePickerActivity.IS_GREATER, greater);
        return this;
    }

    public LFilePicker withFileSize(long size) {
        intent.putExtra(LFilePickerActivity.FILE_SIZE, size);
        return this;
    }

    /** true: the user chooses files; false: a folder. */
    public LFilePicker withChooseMode(boolean chooseFiles) {
        intent.putExtra(LFilePickerActivity.CHOOSE_FILES, chooseFiles);
        return this;
    }

    /** The file extensions shown (without the dot). */
    public LFilePicker withFileFilter(String[] extensions) {
        intent.putExtra(LFilePickerActivity.FILTER, extensions);
        return this;
    }

    public void start() {
        intent.setClass(activity, LFilePickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
