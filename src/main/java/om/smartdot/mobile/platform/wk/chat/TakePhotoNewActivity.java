/*
 * Returns the same photo-or-video result as TakePhotoActivity, but through FlowCameraView, which
 * delivers both kinds as files that are already saved. initData looks up the view, allows both
 * capture kinds with a maximum recording time, and registers listeners. These listeners put the
 * file path into the activity's own launch intent under the same extra keys, set RESULT_OK and
 * finish. The left button finishes without a result, and errors are only logged.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.File;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.chat.flowcamera.FlowCameraView;
import om.smartdot.mobile.platform.wk.chat.flowcamera.listener.ClickListener;
import om.smartdot.mobile.platform.wk.chat.flowcamera.listener.FlowCameraListener;

@Route(path = "/chat/TakePhotoNewActivity")
public class TakePhotoNewActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_photo_new_x;
    }


    @Override
    public void initData() {
        super.initData();
        final FlowCameraView flowCameraView = findViewById(R.id.flowCamera);
        // The view receives the activity itself. Unlike TakePhotoActivity, this class forwards no
        // onResume or onPause calls to the view.
        flowCameraView.setBindToLifecycle(this);

        // capture photos and record videos
        flowCameraView.setCaptureMode(FlowCameraView.BUTTON_STATE_BOTH);
        //设置视频拍摄最大时间
        flowCameraView.setRecordVideoMaxTime(10);
        flowCameraView.setFlowCameraListener(new FlowCameraListener() {
            @Override
            public void captureSuccess(@NonNull File file) {
                String photoPath = file.getAbsolutePath();
                Intent unReadIntent = getIntent();
                unReadIntent.putExtra("is_take_photo", true);
                unReadIntent.putExtra("image_or_video", photoPath);
                setResult(RESULT_OK, unReadIntent);
                finish();
            }

            @Override
            public void recordSuccess(@NonNull File file) {
                Intent unReadIntent = getIntent();
                unReadIntent.putExtra("is_take_photo", false);
                // The video path uses getPath, which can be relative, while the duration is read
                // from the absolute path.
                unReadIntent.putExtra("image_or_video", file.getPath());
                unReadIntent.putExtra("sight_video_duration", BaseUtils.getLocalVideoDuration(file.getAbsolutePath()));
                setResult(RESULT_OK, unReadIntent);
                finish();
            }

            @Override
            public void onError(int videoCaptureError, @NonNull String message, @Nullable Throwable cause) {
                // Only logs the error; the activity stays open and no result is set.
                Log.i("1111onError", message);
            }
        });

        // Finishing without setResult makes the caller receive RESULT_CANCELED.
        flowCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
