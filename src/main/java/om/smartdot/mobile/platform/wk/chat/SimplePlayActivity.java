/*
 * Plays the short video from a message passed in the intent. It uses a VideoView with a media
 * controller and starts playing as soon as the screen opens.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alibaba.android.arouter.facade.annotation.Route;

import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.FileUtils;

/**
 * 播放小视频消息：有本地文件时放本地文件，否则放消息里的远程地址；打开即播放，带系统播放控制条
 */
@Route(path = "/chat/SimplePlayActivity")
public class SimplePlayActivity extends BaseActivity<BasePresenter> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_play;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        Message message = getIntent().getParcelableExtra("message");
        // Closes at once if no message was passed or its content is not a short video.
        if (message == null || !(message.getContent() instanceof SightMessage)) {
            finish();
            return;
        }
        SightMessage sight = (SightMessage) message.getContent();
        Uri local = sight.getLocalPath();
        // The local copy is used only when its path exists on disk; otherwise the remote URL is
        // played.
        Uri source = local != null && FileUtils.fileIsExists(local.getPath()) ? local : sight.getMediaUrl();
        VideoView videoView = findViewById(R.id.vv_simple_play);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(source);
        // When playback ends the video rewinds to the start, so the user can play it again.
        videoView.setOnCompletionListener(mp -> videoView.seekTo(0));
        videoView.start();
    }
}
