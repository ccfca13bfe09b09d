/*
 * Declares the operations a camera screen provides: resetting or confirming state by type, showing
 * a bitmap or playing a video from a first frame and URL, setting a tip and handling a focus tap
 * at x, y.
 */
package om.smartdot.mobile.platform.wk.chat.flowcamera.view;

import android.graphics.Bitmap;

public interface CameraView {

    void resetState(int type);

    void confirmState(int type);

    void showPicture(Bitmap bitmap, boolean isVertical);

    void playVideo(Bitmap firstFrame, String url);

    void stopVideo();

    void setTip(String tip);

    void startPreviewCallback();

    boolean handlerFoucs(float x, float y);
}
