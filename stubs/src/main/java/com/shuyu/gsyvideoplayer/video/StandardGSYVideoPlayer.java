// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: a video view with a cover (thumb) view, a
// title, a back button, a play button and a fullscreen button. Play starts its URL through GSYVideoManager;
// startWindowFullscreen shows a second player over the whole window until GSYVideoManager.backFromWindowFull.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

/**
 * Lays a cover, a title, a back label, a play label and a fullscreen label over one SurfaceView,
 * without the progress bar, seeking or gestures of the library's standard player. Play hands the
 * URL to the shared manager and hides the cover once the video is prepared.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    private final SurfaceView surface;
    private final FrameLayout thumb;
    private final TextView title;
    private final TextView back;
    private final TextView start;
    private final TextView fullscreenButton;
    private String url;
    private String playTag;
    private int playPosition;
    private GSYSampleCallBack callBack;
    private StandardGSYVideoPlayer fullPlayer;
    private StandardGSYVideoPlayer smallPlayer;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumb = new FrameLayout(context);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = text("", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        back = text("返回", Gravity.TOP | Gravity.START);
        start = text("播放", Gravity.CENTER);
        fullscreenButton = text("全屏", Gravity.BOTTOM | Gravity.END);
        start.setOnClickListener(v -> play());
    }

    private TextView text(String value, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setPadding(16, 16, 16, 16);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /** What GSYVideoOptionBuilder.build gives the player. */
    public void setUp(String url, String title, String playTag, int playPosition, GSYSampleCallBack callBack) {
        this.url = url;
        this.title.setText(title);
        this.playTag = playTag;
        this.playPosition = playPosition;
        this.callBack = callBack;
    }

    private void play() {
        if (url == null) {
            return;
        }
        GSYVideoManager.instance().play(url, surface.getHolder(), () -> {
            thumb.setVisibility(GONE);
            start.setVisibility(GONE);
            if (callBack != null) callBack.onPrepared(url, title.getText().toString());
        });
    }

    /** The view shown until the video plays (a cover picture). */
    public void setThumbImageView(View view) {
        thumb.removeAllViews();
        thumb.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void clearThumbImageView() {
        thumb.removeAllViews();
    }

    public TextView getTitleTextView() {
        return title;
    }

    public View getBackButton() {
        return back;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    public boolean isIfCurrentIsFullscreen() {
        return smallPlayer != null;
    }

    /** The player on screen: the fullscreen one while there is one. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    /**
     * The actionBar and statusBar flags are ignored here, while the library uses them to hide the
     * action bar and the status bar. The fullscreen copy is a new view added over the activity's
     * content.
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activity(context);
        if (activity == null || fullPlayer != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        fullPlayer = new StandardGSYVideoPlayer(activity);
        fullPlayer.smallPlayer = this;
        fullPlayer.setUp(url, title.getText().toString(), playTag, playPosition, callBack);
        fullPlayer.getBackButton().setOnClickListener(v -> GSYVideoManager.backFromWindowFull(activity));
        content.addView(fullPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GSYVideoManager.instance().setFullscreen(fullPlayer);
        if (callBack != null) callBack.onEnterFullscreen(url, title.getText().toString(), fullPlayer);
    }

    /** Takes this fullscreen player off the window. */
    public void quitFullscreen() {
        if (smallPlayer == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        smallPlayer.fullPlayer = null;
        if (callBack != null) callBack.onQuitFullscreen(url, title.getText().toString(), smallPlayer);
        smallPlayer = null;
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
