/*
 * Shows one favorited chat message in full, choosing a text, image or voice layout from the
 * msgType extra and reading its details from the favoriteInfo extra. initData parses the
 * favorite's JSON content into a FavoriteContentInfo and fills the matching views. For voice
 * messages it decodes the Base64 audio into a file under the msgVoice directory named by msgId,
 * and a tap on the voice row plays that file. One MediaPlayer field is shared by the tap handler
 * and the lifecycle methods: it is stopped on pause and released on destroy.
 */
package om.smartdot.mobile.platform.wk.my;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.GsonUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.io.File;
import java.io.IOException;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.ImageBase64Converter;
import om.smartdot.mobile.platform.wk.base.TimeUtil;
import om.smartdot.mobile.platform.wk.model.FavoriteContentInfo;
import om.smartdot.mobile.platform.wk.model.FavoriteInfo;

@Route(path = "/mine/MsgCommonShowActivity")
public class MsgCommonShowActivity extends BaseActivity {
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.tv_msg_source)
    TextView tv_msg_source;
    @BindView(R.id.tv_show_text)
    TextView tv_show_text;
    @BindView(R.id.ll_voice_show)
    LinearLayout ll_voice_show;
    @BindView(R.id.tv_voice_length)
    TextView tv_voice_length;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.iv_voice_show)
    ImageView iv_voice_show;
    @Autowired(name = "source")
    String source;
    @Autowired(name = "time")
    String time;
    @Autowired(name = "msgType")
    String msgType;
    @Autowired(name = "ImageUrl")
    String ImageUrl;
    @Autowired(name = "baseVoice")
    String baseVoice;
    @Autowired(name = "content")
    String content;
    @Autowired(name = "msg_id")
    String msgId;
    @Autowired(name = "favoriteInfo")
    FavoriteInfo favoriteInfo;

    /**
     * Null until the first tap that finds the audio file, and again after a failed prepare or
     * onDestroy; each tap releases the previous player before creating a new one.
     */
    MediaPlayer mediaPlayer;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: the screen only shows data passed in through the Intent.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_common_show;
    }

    @Override
    public void initData() {
        super.initData();
        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }
        });
        // Both extras are required; when either is missing only the back button is wired and the
        // views keep their layout defaults.
        if (msgType==null||favoriteInfo==null){
            return;
        }
        // Favorite_datetime must hold a decimal long or Long.parseLong throws; the header reads
        // "来自", the conversation name, then the formatted time.
        tv_msg_source.setText("来自 "+favoriteInfo.getFavorite_conversation_name()+" "+ TimeUtil.convertLongToString(Long.parseLong(favoriteInfo.getFavorite_datetime())));
        // The content JSON carries different fields per message type, and each case below reads
        // only the getters for its own type.
        FavoriteContentInfo favoriteContentInfo = GsonUtils.fromJson(favoriteInfo.getFavorite_content(), FavoriteContentInfo.class);
        switch (msgType) {
            case "RC:TxtMsg": // 文本消息
                tv_show_text.setText(favoriteContentInfo.getMsgContext());
                ll_voice_show.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                break;
            case "RC:ImgMsg":// 图片消息
                tv_show_text.setVisibility(View.GONE);
                ll_voice_show.setVisibility(View.GONE);
                // The image view stays visible; if loading fails it shows
                // R.mipmap.ic_launcher_x_two.
                BaseUtils.displayImage(context, favoriteContentInfo.getImgUrl()).error(R.mipmap.ic_launcher_x_two).into(image);
                break;
            case "RC:VcMsg": // 音效消息
                tv_show_text.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                ll_voice_show.setVisibility(View.VISIBLE);
                // The duration gets an "s" suffix, e.g. 7 is shown as "7s".
                tv_voice_length.setText(favoriteContentInfo.getDuration()+"s");

                try {
                    // Writes the audio to <msgVoice dir>/<msgId>.amr each time the screen opens,
                    // e.g. msg_id "42" gives 42.amr; the click handler rebuilds this same path, so
                    // both must stay in step. A failed decode is only logged, and if no file
                    // results the tap does nothing.
                    ImageBase64Converter.decoderBase64File(favoriteContentInfo.getWavAudioDataBase64Str(), FileUtils.getDirZX("msgVoice") + File.separator + msgId + ".amr");
                }catch (Exception e){
                    e.printStackTrace();
                }

                ll_voice_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Playback starts only when the decoded file exists.
                        if (FileUtils.fileIsExists(FileUtils.getDirZX("msgVoice") + File.separator + msgId + ".amr")) {
                            if (mediaPlayer != null) {
                                // Releasing the earlier player keeps repeated taps from holding
                                // several players at once.
                                mediaPlayer.release();
                            }
                            mediaPlayer = new MediaPlayer();
                                try {
                                    // The speaker icon's background must be an AnimationDrawable;
                                    // it runs while the clip plays and the completion listener
                                    // stops it.
                                    final AnimationDrawable animation = (AnimationDrawable)iv_voice_show.getBackground();
                                    mediaPlayer.setDataSource(FileUtils.getDirZX("msgVoice") + File.separator + msgId + ".amr");
                                    // prepare must come before start; this form is synchronous and
                                    // reads the local file on the calling thread.
                                    mediaPlayer.prepare(); // 准备
                                    // 监听是否播放完毕
                                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        public void onCompletion(MediaPlayer mp) {
                                            animation.stop();
                                        }
                                    });
                                    mediaPlayer.start(); // 播放
                                    animation.start();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // On an I/O failure the unusable player is released and
                                    // cleared, so onPause and onDestroy skip it.
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops only a clip that is playing; the player itself stays until onDestroy releases it.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the player's resources; clearing the field keeps later code from using a
        // released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
