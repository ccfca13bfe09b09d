// Stand-in for TakePhoto (org.devio.takephoto), which no registry serves: the photo taker of one activity. It keeps its
// compression and option settings across the activity's re-creation. It handles only the results of the picks
// it starts itself, and the callers here start none, so no result is its own.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TakePhotoOptions;

public class TakePhotoImpl implements TakePhoto {
    private static final String COMPRESS = "takephoto.compress";
    private static final String SHOW_COMPRESS_DIALOG = "takephoto.showCompressDialog";
    private static final String OPTIONS = "takephoto.options";

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private TakePhotoOptions options;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            compressConfig = (CompressConfig) savedInstanceState.getSerializable(COMPRESS);
            showCompressDialog = savedInstanceState.getBoolean(SHOW_COMPRESS_DIALOG);
            options = (TakePhotoOptions) savedInstanceState.getSerializable(OPTIONS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(COMPRESS, compressConfig);
        outState.putBoolean(SHOW_COMPRESS_DIALOG, showCompressDialog);
        outState.putSerializable(OPTIONS, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // every result belongs to the activity: this taker has started no pick of its own
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.options = options;
    }
}
