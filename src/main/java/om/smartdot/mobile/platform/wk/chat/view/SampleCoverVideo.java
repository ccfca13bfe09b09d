/*
 * Video player that shows a center-cropped cover image as its thumbnail, loaded by Glide from a
 * URL or from bytes.
 */
package om.smartdot.mobile.platform.wk.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 带封面的视频播放器：封面图（视频首帧的地址或字节）在播放前显示
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {
    private ImageView coverImage;

    public SampleCoverVideo(Context context) {
        super(context);
        // Both constructors create the cover view, so the load methods always have a target.
        initCover();
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCover();
    }

    private void initCover() {
        coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(coverImage);
    }

    public void loadCoverImage(String url, int placeholder) {
        // The same placeholder shows while loading and when loading fails.
        Glide.with(getContext()).load(url).placeholder(placeholder).error(placeholder).into(coverImage);
    }

    public void loadCoverImageByte(byte[] image, int placeholder) {
        Glide.with(getContext()).load(image).placeholder(placeholder).error(placeholder).into(coverImage);
    }

    /** 页面回收时清掉封面 */
    public void clearThumbImageView() {
        // Only empties the cover view, which stays registered as the thumbnail for later loads.
        coverImage.setImageDrawable(null);
    }
}
