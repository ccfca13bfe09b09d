// Stand-in for cameralibrary (com.cjt2325.cameralibrary), which no registry serves: the camera screen's view. The camera is a
// device: this plain stand-in shows a preview area, a back button and a shutter button; the shutter takes a
// picture of the preview area's size (one solid colour, no camera here) and hands it to the JCameraListener.
// Without the camera permission, or with a feature setting that allows no capture, the ErrorListener is told.
package com.cjt2325.cameralibrary;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

public class JCameraView extends FrameLayout {
    /** Feature bits of setFeatures: capture photos, record videos. */
    private static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    private static final int BUTTON_STATE_BOTH = 0x103;

    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;
    private int features = BUTTON_STATE_BOTH;
    private int mediaQuality;
    private String saveVideoPath;
    private boolean resumed;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        TextView back = button("返回", Gravity.TOP | Gravity.START);
        back.setOnClickListener(v -> {
            if (leftClickListener != null) leftClickListener.onClick();
        });
        TextView shutter = button("拍照", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        shutter.setOnClickListener(v -> capture());
    }

    private TextView button(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(32, 32, 32, 32);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private void capture() {
        if (!resumed || cameraListener == null) {
            return;
        }
        if ((features & BUTTON_STATE_ONLY_CAPTURE) != BUTTON_STATE_ONLY_CAPTURE || getContext().checkSelfPermission(
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (errorListener != null) errorListener.onError();
            return;
        }
        Bitmap picture = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        cameraListener.captureSuccess(picture);
    }

    /** Bit rate of recorded videos. */
    public void setMediaQuality(int quality) {
        mediaQuality = quality;
    }

    /** What the shutter does: BUTTON_STATE_ONLY_CAPTURE, ..., BUTTON_STATE_BOTH. */
    public void setFeatures(int state) {
        features = state;
    }

    /** Where recorded videos go. */
    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    public void setErrorLisenter(ErrorListener listener) {
        errorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        cameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftClickListener = listener;
    }

    /** The screen is showing: the shutter works. */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }
}
