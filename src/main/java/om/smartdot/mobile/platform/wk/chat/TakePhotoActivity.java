/*
 * Hosts a camera view that captures either a photo or a video and returns the result to the
 * launching screen. initData calls initParams, which configures the view, creates the video save
 * directory and registers listeners. A photo arrives as a Bitmap and is written to disk through
 * FileUtils.saveBitmap, while a video arrives already saved, with its path and duration. Both
 * success paths put the result into the activity's own launch intent, set RESULT_OK and finish.
 * onResume and onPause are forwarded to the view.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Intent;
import android.graphics.Bitmap;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.FileUtils;

@Route(path = "/chat/TakePhotoActivity")
public class TakePhotoActivity extends BaseActivity {
    /**
     * Filled by TakePhotoActivity_ViewBinding, which looks it up by R.id.cameraview.
     */
    @BindView(R.id.cameraview)
    JCameraView cameraview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_photo_x;
    }

    @Override
    public void initView() {
        super.initView();


    }

    @Override
    public void initData() {
        super.initData();
        initParams();
    }


    private void initParams() {
        cameraview.setMediaQuality(16588800);
        // capture photos and record videos
        cameraview.setFeatures(259);

        // Only the video directory is created here, and mkdirs is skipped when it already exists.
        // Photos go to Constans.PHOTO_SAVE_DIR through FileUtils.saveBitmap instead.
        File photoDir = new File(Constans.VIDEO_SAVE_DIR);
        if (!photoDir.exists()) photoDir.mkdirs();
        cameraview.setSaveVideoPath(Constans.VIDEO_SAVE_DIR);
        cameraview.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {

            }

            @Override
            public void AudioPermissionError() {
            }
        });
        // Finishing without setResult makes the caller receive RESULT_CANCELED.
        cameraview.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        cameraview.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                String photoPath = FileUtils.saveBitmap(bitmap, Constans.PHOTO_SAVE_DIR);
                // The launch intent is reused as the result, so any extras the caller sent come
                // back alongside these keys.
                Intent unReadIntent = getIntent();
                unReadIntent.putExtra("is_take_photo", true);
                unReadIntent.putExtra("image_or_video", photoPath);
                setResult(RESULT_OK, unReadIntent);
                finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame, int duration) {
                Intent unReadIntent = getIntent();
                // An is_take_photo value of false tells the caller that image_or_video holds a
                // video path, and sight_video_duration carries the duration as the view reports
                // it.
                unReadIntent.putExtra("is_take_photo", false);
                unReadIntent.putExtra("image_or_video", url);
                unReadIntent.putExtra("sight_video_duration", duration);
                setResult(RESULT_OK, unReadIntent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard skips forwarding if the view field was never bound.
        if (cameraview != null) {
            cameraview.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraview != null) {
            cameraview.onPause();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


}
