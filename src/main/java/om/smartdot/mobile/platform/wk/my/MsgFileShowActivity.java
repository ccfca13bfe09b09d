/*
 * Shows a single favorited video or file message, opened through ARouter with the FavoriteInfo,
 * message type and message id injected as extras. initData parses the favorite's content JSON. A
 * video is played from a local copy, or first downloaded into a "msgVideo" directory under a name
 * built from the message id. A file shows its name and type tag and is downloaded on tap into
 * "msgFile", then opened as this screen finishes. Playback is driven by the global
 * GSYVideoManager, so the lifecycle overrides pause, resume and release it, and back first leaves
 * full screen.
 */
package om.smartdot.mobile.platform.wk.my;

import android.util.Base64;
import java.io.File;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.GsonUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.yanzhenjie.kalle.download.Callback;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.TimeUtil;
import om.smartdot.mobile.platform.wk.chat.view.SampleCoverVideo;
import om.smartdot.mobile.platform.wk.model.FavoriteContentInfo;
import om.smartdot.mobile.platform.wk.model.FavoriteInfo;
import om.smartdot.mobile.platform.wk.work.api.DownloadUtil;

/**
 * Description: <文件查看类型><br>
 */
@Route(path = "/mine/MsgFileShowActivity")
public class MsgFileShowActivity extends BaseActivity {

    private static final String TAG = "MsgFileShowActivity";
    /**
     * initData does nothing unless both this and msgType were injected.
     */
    @Autowired(name = "favoriteInfo")        //文件实体
    FavoriteInfo favoriteInfo;
    @Autowired(name = "msgType")        //消息类型
    String msgType;
    /**
     * Downloaded files are named from this id, so a later visit to the same message finds the
     * earlier download, for example id abc gives abc.mp4.
     */
    @Autowired(name = "msg_id")
    String msgId;
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.tv_msg_source)
    TextView tv_msg_source;
    @BindView(R.id.video_player)
    SampleCoverVideo video_player;
    @BindView(R.id.iv_file_image)
    ImageView iv_file_image;
    @BindView(R.id.tv_file_name)
    TextView tv_file_name;
    @BindView(R.id.tv_file_download)
    TextView tv_file_download;
    @BindView(R.id.rl_file_show)
    RelativeLayout rl_file_show;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_file_show;
    }


    @Override
    public void initData() {
        super.initData();
        // The left title-bar button closes the screen; title and right clicks do nothing.
        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        // Only the video and file types are handled; any other type leaves the layout as inflated.
        if (null != msgType && null != favoriteInfo) {
            // Parsed once and reused by both branches and by the download callbacks that capture
            // it.
            FavoriteContentInfo favoriteContentInfo = GsonUtils.fromJson(favoriteInfo.getFavorite_content(), FavoriteContentInfo.class);
            switch (msgType) {//消息类型

                case "RC:SightMsg":
                    tv_msg_source.setVisibility(View.VISIBLE);
                    rl_file_show.setVisibility(View.GONE);
                    video_player.setVisibility(View.VISIBLE);
                    // Shows the source conversation and the full date; the stored datetime must
                    // parse as a long.
                    tv_msg_source.setText("来自 " + favoriteInfo.getFavorite_conversation_name() + " " + TimeUtil.convertLongToString(Long.parseLong(favoriteInfo.getFavorite_datetime())));
                    // Lookup order: the content's own localPath, then msgVideo/<msgId>.mp4 from an
                    // earlier download, then a fresh download from sightUrl. Each route requires
                    // the content to have parsed.
                    if (null != favoriteContentInfo && FileUtils.fileIsExists(favoriteContentInfo.getLocalPath())) {
                        dealVideoPlay(favoriteContentInfo.getThumbnailImageBase64Str(), favoriteContentInfo.getLocalPath(), video_player);
                    } else {
                        String getVideoPath = FileUtils.getDirZX("msgVideo");
                        String videoFile = new File(getVideoPath, msgId + ".mp4").getPath();
                        if (null != favoriteContentInfo && FileUtils.fileIsExists(videoFile)) {
                            dealVideoPlay(favoriteContentInfo.getThumbnailImageBase64Str(), videoFile, video_player);
                        } else if (null != favoriteContentInfo) {
                            // Saves to the same msgVideo/<msgId>.mp4 path that the check above
                            // looks for, so later opens play locally; only onFinish acts.
                            DownloadUtil.kalleDown(favoriteContentInfo.getSightUrl(), getVideoPath, msgId + ".mp4", new Callback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onFinish(String path) {
                                    dealVideoPlay(favoriteContentInfo.getThumbnailImageBase64Str(), path, video_player);
                                }

                                @Override
                                public void onException(Exception e) {

                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onEnd() {

                                }
                            }, null);
                        }
                    }
                    break;
                case "RC:FileMsg":
                    tv_msg_source.setVisibility(View.GONE);
                    video_player.setVisibility(View.GONE);
                    rl_file_show.setVisibility(View.VISIBLE);
                    tv_file_name.setText(favoriteContentInfo.getFileName());
                    // The extension is the last dot-separated piece, for example "a.b.docx" splits
                    // into three parts, typeLength is 2, and "docx" is used; a name without a dot
                    // yields the whole name.
                    final String[] fileNames = favoriteContentInfo.getFileName().split("\\.");
                    final int typeLength = fileNames.length - 1;
                    setFileType(iv_file_image, fileNames[typeLength]);
                    final String path = FileUtils.getDirZX("msgFile");
                    tv_file_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The file is saved as <msgId>.<extension> in msgFile, which keeps the
                            // original extension for FileUtils.openFile.
                            DownloadUtil.kalleDown(favoriteContentInfo.getFileUrl(), path, msgId + "." + fileNames[typeLength], new Callback() {
                                @Override
                                public void onStart() {
                                    showLoading();
                                }

                                @Override
                                public void onFinish(String path) {
                                    // Loading is hidden and the screen finished before openFile
                                    // launches the viewer with this activity as context.
                                    hideLoading();
                                    finish();
                                    FileUtils.openFile(MsgFileShowActivity.this, path);

                                }

                                @Override
                                public void onException(Exception e) {
                                    // Every terminating callback hides loading, so the indicator
                                    // never outlives the download attempt.
                                    hideLoading();
                                }

                                @Override
                                public void onCancel() {
                                    hideLoading();
                                }

                                @Override
                                public void onEnd() {
                                    hideLoading();
                                }
                            }, null);
                        }
                    });
                    break;


            }
        }
    }

    /**
     * 播放
     */
    private void dealVideoPlay(String backgroundStr, String path, SampleCoverVideo gsyVideoPlayer) {
        // Nothing is set up unless both the playback path and the base64 cover are present. The
        // options turn touch gestures off, cache while playing, auto-rotate, lock landscape in
        // full screen and tag the player with TAG.
        if (null != path && null != backgroundStr) {
            GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
            gsyVideoOption.setIsTouchWiget(false)
                    .setUrl(path)
                    .setVideoTitle("")
                    .setCacheWithPlay(true)
                    .setRotateViewAuto(true)
                    .setLockLand(true)
                    .setPlayTag(TAG)
                    .setShowFullAnimation(true)
                    .setNeedLockFull(true)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            // Sound is unmuted on prepare only for the inline player; entering or
                            // leaving full screen unmutes as well.
                            if (!gsyVideoPlayer.isIfCurrentIsFullscreen()) {
                                GSYVideoManager.instance().setNeedMute(false);
                            }
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            GSYVideoManager.instance().setNeedMute(false);
                        }

                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            GSYVideoManager.instance().setNeedMute(false);
                            // The full-screen title comes from the first callback extra, cast to
                            // String.
                            gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                        }
                    }).build(gsyVideoPlayer);
            // The inline player hides its title and back button, and its full-screen button is
            // routed to resolveFullBtn.
            gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
            gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
            gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resolveFullBtn(gsyVideoPlayer);
                }
            });
            // The cover is the decoded base64 thumbnail, with the launcher icon as fallback.
            byte[] bt = Base64.decode(backgroundStr, Base64.DEFAULT);
            gsyVideoPlayer.loadCoverImageByte(bt, R.mipmap.ic_launcher);
        }
    }

    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        // Opens the player in window full screen using the context inherited from BaseActivity.
        standardGSYVideoPlayer.startWindowFullscreen(context, true, true);
    }

    @Override
    public void onBackPressed() {
        // backFromWindowFull returns true when it closed a full-screen player, so that back press
        // is consumed instead of finishing the screen.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Player pause and resume follow the activity so video does not keep running in the
        // background.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player held by the shared manager once the screen is gone.
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Receives the extension already extracted by initData and compares it case-insensitively in
     * the order ppt, word, excel, pdf, zip, rar, xls; the first match picks the tag, otherwise the
     * unknown tag is used.
     */
    private void setFileType(ImageView item_image_type, String fileName) {
        item_image_type.setBackground(context.getResources().getString(R.string.type_ppt).equalsIgnoreCase(fileName)//ppt文件
                ? context.getResources().getDrawable(R.mipmap.bg_ppt_tag_x) :
                context.getResources().getString(R.string.type_word).equalsIgnoreCase(fileName)//word
                        ? context.getResources().getDrawable(R.mipmap.bg_word_tag_x) :
                        context.getResources().getString(R.string.type_excel).equalsIgnoreCase(fileName)//excel
                                ? context.getResources().getDrawable(R.mipmap.bg_excel_tag_x) :
                                context.getResources().getString(R.string.type_pdf).equalsIgnoreCase(fileName)//pdf
                                        ? context.getResources().getDrawable(R.mipmap.bg_pdf_tag_x) :
                                        context.getResources().getString(R.string.type_zip).equalsIgnoreCase(fileName)//zip文件
                                                ? context.getResources().getDrawable(R.mipmap.bg_zip_tag_x) :
                                                context.getResources().getString(R.string.type_rar).equalsIgnoreCase(fileName)//rar文件
                                                        ? context.getResources().getDrawable(R.mipmap.bg_rar_tag_x) :
                                                        context.getResources().getString(R.string.type_xls).equalsIgnoreCase(fileName)//excel 文件
                                                                ? context.getResources().getDrawable(R.mipmap.bg_excel_tag_x) :
                                                                context.getResources().getDrawable(R.mipmap.bg_unkonwn_tag_x));
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created.
        return null;
    }
}
