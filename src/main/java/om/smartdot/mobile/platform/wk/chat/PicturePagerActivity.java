/*
 * Shows the image and short-video messages of one chat conversation as swipeable full-screen
 * pages, starting from the message passed in the launching intent. initData asks the presenter to
 * reload that message by id. getCurrentMessageSuccess then records its conversation and starts two
 * history fetches, one older and one newer, and ImageAdapter merges the results into one ordered
 * list. Reaching the first or last page fetches another batch in that direction. Videos with no
 * local file are downloaded through the presenter, and downLoadSuccess rebuilds their page as a
 * player; GSYVideoManager follows the activity lifecycle and is paused on every page change.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import io.rong.common.RLog;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.SightMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.chat.view.MyViewPager;
import om.smartdot.mobile.platform.wk.chat.view.SampleCoverVideo;
import om.smartdot.mobile.platform.wk.model.ImageInfo;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

/**
 * 大图浏览类
 */
@Route(path = "/chat/PicturePagerActivity")
public class PicturePagerActivity extends BaseActivity<PicturePagerPresenter> implements PicturePagerView, View.OnLongClickListener {
    private static final String TAG = "PicturePagerActivity";

    /**
     * Content of the opened message, set in getCurrentMessageSuccess and read as an ImageMessage
     * when the first older batch arrives.
     */
    private MediaMessageContent mCurrentImageMessage;
    private ImageAdapter mImageAdapter;

    private int mCurrentMessageId;
    /**
     * Stays null until getCurrentMessageSuccess; until then getConversationImageUris returns
     * without fetching.
     */
    private String mTargetId = null;
    private Conversation.ConversationType mConversationType;
    /**
     * Index of the selected page. onLongClick reads it to pick the image to save, and it is
     * shifted along with the page when older items are prepended.
     */
    private int mCurrentIndex = 0;
    /**
     * True until the first older-direction batch has built the adapter; while true, addData adds
     * nothing to a list that already has entries.
     */
    private boolean isFirstTime = false;

    /**
     * getItemPosition looks views up here, and any view not found is reported as POSITION_NONE.
     */
    private SparseArray<View> mViews = new SparseArray<>();

    @BindView(R.id.viewpager)
    MyViewPager viewpager;
    /**
     * Upper limit on messages requested per history fetch.
     */
    private static final int IMAGE_MESSAGE_COUNT = 10;

    @Override
    protected PicturePagerPresenter createPresenter() {
        return new PicturePagerPresenter(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        PlayerFactory.setPlayManager(IjkPlayerManager.class);//ijk模式
        CacheFactory.setCacheManager(ProxyCacheManager.class);//代理缓存模式
    }

    @Override
    public void initView() {
        super.initView();
        // Fills currentMessage from the intent's "message" extra; initData reads it and needs it
        // non-null.
        ARouter.getInstance().inject(this);
    }

    // intent里面是否有message类型的数据，
    @Autowired(name = "message")
    Message currentMessage;// 放大的图片

    @Override
    public void initData() {
        super.initData();
        // The listener is set before any adapter exists; the adapter is attached only when the
        // first older batch returns.
        viewpager.setOnPageChangeListener(mPageChangeListener);
        mImageAdapter = new ImageAdapter();
        // Tells the first older-direction callback to add the opened message, attach the adapter
        // and select that page.
        isFirstTime = true;

        /**
         * 这一步是 把当前的 message  messageid 传过来
         * 根据 messageid 查出消息，放到成员变量currentMessage
         */
        presenter.getCurrentMessage(currentMessage.getMessageId());
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }


        @Override
        public void onPageSelected(int position) {
            mCurrentIndex = position;
            View view = viewpager.findViewById(position);
            GSYVideoManager.onPause();
            if (view != null) {
                mImageAdapter.updatePhotoView(position, view);
            }

            if (position == mImageAdapter.getCount() - 1) {
                //latest,get more-timed pictures.
                getConversationImageUris(mImageAdapter.getItem(position).getSentTime(), RongCommonDefine.GetMessageDirection.BEHIND);
            } else if (position == 0) {
                //older,get elder-timed pictures.
                getConversationImageUris(mImageAdapter.getItem(position).getSentTime(), RongCommonDefine.GetMessageDirection.FRONT);
            }
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Requests up to IMAGE_MESSAGE_COUNT image and sight messages from the given time in the given
     * direction, with FRONT giving older and BEHIND giving newer pages as the callers use them.
     * Each usable message becomes an ImageInfo, and the batch is handed to the adapter.
     */
    private void getConversationImageUris(long time, final RongCommonDefine.GetMessageDirection
            direction) {
        if (mConversationType == null || TextUtils.isEmpty(mTargetId))
            return;
        List<String> objectNames = new ArrayList<>();
        // Object names of image and sight messages, matching the two content types converted
        // below.
        objectNames.add("RC:ImgMsg");
        objectNames.add("RC:SightMsg");
        RongIMClient.getInstance().getHistoryMessages(mConversationType, mTargetId, objectNames, time, IMAGE_MESSAGE_COUNT, direction, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                ArrayList<ImageInfo> conversationImages = new ArrayList<>();

                if (messages != null) {
                    // Older batches are reversed before being placed ahead of the existing pages.
                    if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT))
                        Collections.reverse(messages);
                    for (int i = 0; i < messages.size(); i++) {
                        Message message = messages.get(i);
                        ImageInfo imageInfo;
                        if (message.getContent() instanceof ImageMessage) {

                            ImageMessage content = (ImageMessage) message.getContent();
                            Uri imageUrl;
                            // The local uri is preferred so that downloaded images load from disk.
                            // A message missing either the thumbnail or the image uri is skipped
                            // and gets no page.
                            if (content.getLocalUri() != null) {
                                imageUrl = content.getLocalUri();
                            } else {
                                imageUrl = content.getRemoteUri();
                            }
                            if (content.getThumUri() == null || imageUrl == null) {
                                continue;
                            }
                            imageInfo = new ImageInfo(message.getMessageId(), message.getSentTime(), content.getThumUri(), imageUrl, false, null, "");
                            conversationImages.add(imageInfo);
                        } else if (message.getContent() instanceof SightMessage) {

                            SightMessage content = (SightMessage) message.getContent();
                            if (content.getThumbUri() == null || content.getMediaUrl() == null) {
                                continue;
                            }

                            // Videos carry no large image uri. An empty local path marks a video
                            // that is not downloaded yet, and updatePhotoView handles that case by
                            // requesting a download.
                            imageInfo = new ImageInfo(message.getMessageId(), message.getSentTime(), content.getThumbUri(), null, true, content.getMediaUrl(), content.getLocalPath() == null ? "" : content.getLocalPath().toString());

                            conversationImages.add(imageInfo);
                        }
                    }
                }

                // Only the first older batch is handled here, and the opened message is appended
                // as its last entry. For example, if 4 older images come back, the opened message
                // becomes index 4, the adapter is attached and page 4 is shown with mCurrentIndex
                // set to 4. If no older messages exist, the opened message alone is page 0.
                if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT) && isFirstTime) {
                    //第一次加载图片时候，前面的图片都是一步步添加进来的，先获完了要把自己加到图片数据源里面，
                    // 不然直接从数据源获取的时候不连续。
                    if (currentMessage.getContent() instanceof ImageMessage) {
                        // mCurrentImageMessage is the content of currentMessage, set together in
                        // getCurrentMessageSuccess.
                        ImageMessage imageMessage = (ImageMessage) mCurrentImageMessage;
                        ImageInfo currentImageInfo = new ImageInfo(currentMessage.getMessageId(), currentMessage.getSentTime(), imageMessage.getThumUri(), imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri(), false, null, "");
                        conversationImages.add(currentImageInfo);
                    } else if (currentMessage.getContent() instanceof SightMessage) {
                        ImageInfo currentImageInfo = new ImageInfo(currentMessage.getMessageId(), currentMessage.getSentTime(), ((SightMessage) currentMessage.getContent()).getThumbUri(), null, true, ((SightMessage) currentMessage.getContent()).getMediaUrl(), ((SightMessage) currentMessage.getContent()).getLocalPath() == null ? "" : ((SightMessage) currentMessage.getContent()).getLocalPath().toString());
                        conversationImages.add(currentImageInfo);
                    }
                    // A newer batch may already be in the list, so this batch is placed ahead of
                    // it.
                    mImageAdapter.mImageList.addAll(0, conversationImages);
                    viewpager.setAdapter(mImageAdapter);
                    isFirstTime = false;
                    viewpager.setCurrentItem(conversationImages.size() - 1, false);
                    mCurrentIndex = conversationImages.size() - 1;
                } else {
                    //有数据时才添加，否则不修改mCurrentIndex
                    if (conversationImages.size() > 0) {
                        // addData prepends older batches and appends newer ones, and
                        // notifyDataSetChanged lets the pager rebuild its pages so that view ids
                        // match the new positions.
                        mImageAdapter.addData(conversationImages, direction.equals(RongCommonDefine.GetMessageDirection.FRONT));
                        mImageAdapter.notifyDataSetChanged();
                        //更新viewpager当前页码
                        boolean isBefore = direction.equals(RongCommonDefine.GetMessageDirection.FRONT);
                        if (isBefore) {
                            // Example: while page 0 is shown, 3 older images are prepended, which
                            // moves the shown image to index 3. Selecting 3 without animation
                            // keeps the same image on screen. Newer batches are appended, so the
                            // index stays as it is.
                            mCurrentIndex = mCurrentIndex + conversationImages.size();
                            viewpager.setCurrentItem(mCurrentIndex, false);
                        }
                    }
                }
            }

            // A failed fetch is handled as an empty batch, so the opened message is still shown.
            @Override
            public void onError(RongIMClient.ErrorCode e) {
                onSuccess(null);
            }
        });
    }

    /**
     * Holds the ordered ImageInfo list behind the pager. Each page is a newly inflated view whose
     * tag is a ViewHolder and whose id is its position, and updatePhotoView fills it as a photo or
     * as a video.
     */
    private class ImageAdapter extends PagerAdapter {
        private ArrayList<ImageInfo> mImageList;

        ImageAdapter() {
            super();
            mImageList = new ArrayList<>();
        }

        private View newView(Context context, ImageInfo data) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_big_pic_x, null);
            ImageAdapter.ViewHolder holder = new ViewHolder();
            holder.rc_image = view.findViewById(R.id.rc_image);
            holder.video_player = view.findViewById(R.id.video_player);
            holder.progressBar = view.findViewById(R.id.rc_progress);
            holder.progressText = view.findViewById(R.id.rc_txt);
            holder.photoView = view.findViewById(R.id.rc_photoView);
            // A long press goes to onLongClick (the save popup), and a single tap on the photo
            // closes the activity.
            holder.photoView.setOnLongClickListener(PicturePagerActivity.this);
            holder.photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    // 点击消失界面
                    finish();
                }
            });
            view.setTag(holder);
            return view;
        }

        /**
         * Empty batches are ignored, and an empty list takes the batch as it is. Otherwise the
         * batch is merged only after isFirstTime is cleared, and only when the id of its first
         * message is not yet present. Older batches are prepended and newer ones appended. For
         * example, [A,B] plus an older [X,Y] becomes [X,Y,A,B].
         */
        public void addData(ArrayList<ImageInfo> images, boolean isBefore) {
            if (images == null || images.size() == 0) {
                return;
            }
            if (mImageList.size() == 0) {
                mImageList.addAll(images);
            } else {
                if (isBefore && !isFirstTime && !isDuplicate(images.get(0).getMessageId())) {
                    ArrayList<ImageInfo> tempDataList = new ArrayList();
                    tempDataList.addAll(mImageList);
                    mImageList.clear();
                    mImageList.addAll(images);
                    //新加载的图片放在前面，原有图片接在后面
                    mImageList.addAll(mImageList.size(), tempDataList);

                } else if (!isFirstTime && !isDuplicate(images.get(0).getMessageId())) {
                    mImageList.addAll(mImageList.size(), images);
                }

            }

        }


        /**
         * Linear scan over all entries by message id.
         */
        private boolean isDuplicate(int id) {

            for (ImageInfo imageInfo : mImageList) {
                if (imageInfo.getMessageId() == id) {
                    return true;
                }
            }

            return false;
        }

        public ImageInfo getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            int view = -1;
            if (mViews != null) {
                view = mViews.indexOfValue((View) object);
            }
            return view == -1 ? POSITION_NONE : view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RLog.i(TAG, "instantiateItem.position:" + position);
            ImageInfo data = mImageList.get(position);
            View convertView = newView(container.getContext(), data);

            updatePhotoView(position, convertView);
            convertView.setId(position);
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewGroup view = container;
            // Clears the photo and the video cover of the page before its view is removed.
            if (view.findViewById(position) != null) {
                ViewHolder holder = (ViewHolder) view.findViewById(position).getTag();
                if (holder != null) {
                    holder.photoView.setImageURI((Uri) null);
                    holder.video_player.clearThumbImageView();
                }
            }
            view.removeView((View) object);
        }

        private void updatePhotoView(int position, View view) {
            // For a photo, both the thumbnail and large uris are required; otherwise the page
            // stays blank and an error is logged. The progress bar is hidden only when the image
            // is ready and stays visible if loading fails. Both listener methods return false, so
            // Glide still puts the result into the photo view itself.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (!mImageList.get(position).isVideo()) {


                holder.video_player.setVisibility(View.GONE);
                holder.rc_image.setVisibility(View.VISIBLE);

                //loadImage .
                Uri thumbUri, imageUri;
                imageUri = mImageList.get(position).getLargeImageUri();
                thumbUri = mImageList.get(position).getThumbUri();


                if (imageUri == null || thumbUri == null) {
                    RLog.e(TAG, "large uri and thumbnail uri of the image should not be null.");
                    return;
                }
                holder.progressBar.setVisibility(View.VISIBLE);

                BaseUtils.displayImage(context, imageUri.toString()).dontAnimate()
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(holder.photoView);
            } else {
                // A video with a local file is shown in the player. Without one, its thumbnail is
                // shown in the photo view with a progress bar and the presenter downloads it by
                // message id. downLoadSuccess later calls this method again for that page.
                Uri thumbUri = mImageList.get(position).getThumbUri();
                Uri videoUri = mImageList.get(position).getMediaUri();
                final String localeVideoPath = mImageList.get(position).getLocalMediaPath();
                final int messageId = mImageList.get(position).getMessageId();
                holder.rc_image.setVisibility(View.GONE);
                final SampleCoverVideo gsyVideoPlayer = holder.video_player;
                if (!TextUtils.isEmpty(mImageList.get(position).getLocalMediaPath())) {
                    dealVideoPlay(position, holder, thumbUri, localeVideoPath, gsyVideoPlayer);
                    holder.video_player.setVisibility(View.VISIBLE);
                } else {
                    holder.rc_image.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    BaseUtils.displayImage(context, thumbUri.toString()).dontAnimate().into(holder.photoView);
                    presenter.downLoadVideo(messageId);
                }

            }

        }

        /**
         * Does nothing unless both the local path and the thumbnail are present. The player is
         * built to play the local file, with the play tag and position identifying it to
         * GSYVideoManager. The callbacks turn muting off when playback is prepared outside
         * fullscreen and when fullscreen is entered or left. The back button closes the activity,
         * and the fullscreen button goes straight to resolveFullBtn.
         */
        private void dealVideoPlay(int position, ViewHolder holder, Uri thumbUri, final String localeVideoPath, final SampleCoverVideo gsyVideoPlayer) {
            if (localeVideoPath != null && thumbUri != null) {
                GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
                gsyVideoOption.setIsTouchWiget(false)
                        .setUrl(localeVideoPath)
                        .setVideoTitle("")
                        .setCacheWithPlay(true)
                        .setRotateViewAuto(true)
                        .setLockLand(true)
                        .setPlayTag("PicturePagerActivity")
                        .setShowFullAnimation(true)
                        .setNeedLockFull(true)
                        .setPlayPosition(position)
                        .setVideoAllCallBack(new GSYSampleCallBack() {
                            @Override
                            public void onPrepared(String url, Object... objects) {
                                super.onPrepared(url, objects);
                                if (!gsyVideoPlayer.isIfCurrentIsFullscreen()) {
                                    //不静音
                                    GSYVideoManager.instance().setNeedMute(false);
                                }


                            }

                            @Override
                            public void onQuitFullscreen(String url, Object... objects) {
                                super.onQuitFullscreen(url, objects);
                                //全屏不静音
                                GSYVideoManager.instance().setNeedMute(false);
                            }

                            @Override
                            public void onEnterFullscreen(String url, Object... objects) {
                                super.onEnterFullscreen(url, objects);
                                GSYVideoManager.instance().setNeedMute(false);
                                gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                            }
                        }).build(gsyVideoPlayer);


                //隐藏title
                gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);

                //设置返回键
                gsyVideoPlayer.getBackButton().setVisibility(View.VISIBLE);

                //设置返回按键功能
                gsyVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //直接横屏
                        resolveFullBtn(gsyVideoPlayer);
                    }
                });
                // Shows the video thumbnail as the player's cover before playback starts.
                gsyVideoPlayer.loadCoverImage(thumbUri.toString(), R.mipmap.ic_launcher);

            }
        }

        /**
         * Same lookup as getItem; an index outside the list throws from ArrayList.get.
         */
        public ImageInfo getImageInfo(int position) {
            return mImageList.get(position);
        }

        class ViewHolder {
            PhotoView photoView;
            ProgressBar progressBar;
            TextView progressText;
            FrameLayout rc_image;
            SampleCoverVideo video_player;
        }

    }

    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        // Switches the given player to its fullscreen window; the fullscreen button in
        // dealVideoPlay calls this.
        standardGSYVideoPlayer.startWindowFullscreen(context, true, true);
    }

    @Override
    public boolean onLongClick(View v) {
        final ImageInfo imageInfo = mImageAdapter.getImageInfo(mCurrentIndex);
        if (imageInfo != null) {
            Uri thumbUri = imageInfo.getThumbUri();
            Uri largeImageUri = imageInfo.getLargeImageUri();
            if (largeImageUri == null) return false;
            showPop(largeImageUri);
        }
        return true;
    }

    private void showPop(final Uri largeImageUri) {
        // Save hands the large image uri to the presenter for download, and cancel has an empty
        // listener.
        QuickPopupConfig data = new QuickPopupConfig().gravity(Gravity.BOTTOM).withClick(R.id.tv_save_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.downLoadPic(largeImageUri, PicturePagerActivity.this);
            }
        }, true).withClick(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, true);
        QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_save_pic)
                .config(data)
                .build().showPopupWindow();
    }

    @Override
    public void downLoadSuccess(Message message) {
        int i = getMediaPosition(message);
        //这个i 就是index 就是viewpage里面对应的序号
        View view = viewpager.findViewById(i);
        if (view != null) {
            mImageAdapter.updatePhotoView(i, view);
        }
    }

    private int getMediaPosition(Message message) {
        // Expects a sight message whose local path is set. Every entry is scanned, the last match
        // gives the position, and if no entry matches the result is 0.
        int messageId = message.getMessageId();
        SightMessage content = (SightMessage) message.getContent();
        int position = 0;
        for (int i = 0; i < mImageAdapter.mImageList.size(); i++) {
            int id = mImageAdapter.getItem(i).getMessageId();
            if (messageId == id) {
                mImageAdapter.mImageList.get(i).setLocalMediaPath(content.getLocalPath().toString());
                position = i;
            }
        }
        return position;
    }

    @Override
    public void getCurrentMessageSuccess(Message currentMessage) {
        this.currentMessage = currentMessage;
        mCurrentImageMessage = (MediaMessageContent) this.currentMessage.getContent();
        mConversationType = this.currentMessage.getConversationType();
        mCurrentMessageId = this.currentMessage.getMessageId();
        mTargetId = this.currentMessage.getTargetId();

        getConversationImageUris(this.currentMessage.getSentTime(), RongCommonDefine.GetMessageDirection.FRONT);
        getConversationImageUris(this.currentMessage.getSentTime(), RongCommonDefine.GetMessageDirection.BEHIND);
    }

    @Override
    public void onBackPressed() {
        //全屏时先返回正常状态
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the video along with the activity; onResume resumes it.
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
        // Releases every video player when the activity is destroyed.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_pager;
    }
}
