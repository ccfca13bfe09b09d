/*
 * Runs one chat screen on RongIMClient for a private, group or system conversation, chosen from
 * route extras or a deep link. It wires the input bar (text, hold-to-talk voice, emotion panel and
 * a plugin menu), gives loading and sending to ChatPresenter, and shows the messages through
 * ChatAadpter. The presenter answers through the ChatView callbacks such as getMessagesSuccess,
 * refresh and the sticker callbacks, which change the adapter list, the title and the input
 * panels. Incoming messages, read receipts, recalls and burns arrive as sticky EventBus events
 * handled in onReceiveStickyEvent. Picker and settings results come back through onActivityResult.
 * Leaving the screen clears unread status and saves a text draft before it finishes.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.leon.lfilepickerlibrary.utils.Constant;
import com.lqr.audio.AudioPlayManager;
import com.lqr.audio.AudioRecordManager;
import com.lqr.audio.IAudioRecordListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.rong.callkit.RongCallAction;
import io.rong.callkit.util.CallKitUtils;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ReadReceiptMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.internal.CancelAdapt;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.AppManager;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.ClipboardUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.ImageUtils;
import om.smartdot.mobile.platform.wk.base.MineTypeUtils;
import om.smartdot.mobile.platform.wk.base.WaterLJQ;
import om.smartdot.mobile.platform.wk.chat.emoji.EmotionKeyboard;
import om.smartdot.mobile.platform.wk.chat.emoji.EmotionLayout;
import om.smartdot.mobile.platform.wk.chat.emoji.IEmotionExtClickListener;
import om.smartdot.mobile.platform.wk.chat.emoji.IEmotionSelectedListener;
import om.smartdot.mobile.platform.wk.chat.emoji.StickerItem;
import om.smartdot.mobile.platform.wk.chat.emoji.StickerManager;
import om.smartdot.mobile.platform.wk.chat.emoji.StickerResult;
import om.smartdot.mobile.platform.wk.chat.mention.RongMentionManager;
import om.smartdot.mobile.platform.wk.chat.menu.SmallMenu;
import om.smartdot.mobile.platform.wk.chat.menu.SmallMenuAdapter;
import om.smartdot.mobile.platform.wk.login.SysParamConfig;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.Group;
import om.smartdot.mobile.platform.wk.model.GroupReceiptInfo;
import om.smartdot.mobile.platform.wk.model.GroupReceiptResponseInfo;
import om.smartdot.mobile.platform.wk.model.JoinFavoriteInfo;
import om.smartdot.mobile.platform.wk.model.LocalNoticeMessage;
import om.smartdot.mobile.platform.wk.model.LocationData;
import om.smartdot.mobile.platform.wk.model.PersonalMessage;
import om.smartdot.mobile.platform.wk.model.PublicServiceInfo;
import om.smartdot.mobile.platform.wk.model.ReCallData;
import om.smartdot.mobile.platform.wk.model.SectionMultipleItemChat;
import om.smartdot.mobile.platform.wk.model.ServiceScheduleNotice;
import om.smartdot.mobile.platform.wk.model.User;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

@Route(path = "/chat/ChatActivity")
public class ChatActivity extends BaseActivity<ChatPresenter> implements ChatView, IEmotionSelectedListener, CancelAdapt {
    @BindView(R.id.title_message_chat_x)
    TitleBar titleMessageChatX;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefresh;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * Emotion grid attached to mEtContent in initView. Its visibility, together with mLlMore,
     * decides whether back collapses a panel or leaves the screen.
     */
    @BindView(R.id.elEmotion)
    EmotionLayout mElEmotion;
    @BindView(R.id.etContent)
    EditText mEtContent;
    @BindView(R.id.btnSend)
    Button mBtnSend;
    @BindView(R.id.btnAudio)
    Button mBtnAudio;
    @BindView(R.id.ivAudio)
    ImageView mIvAudio;
    @BindView(R.id.ivEmo)
    ImageView mIvEmo;
    @BindView(R.id.ivMore)
    ImageView mIvMore;
    /**
     * Frame handed to EmotionKeyboard as its emotion area. showAudioButton checks whether it is
     * shown to choose between interceptBackPress and hideSoftInput.
     */
    @BindView(R.id.flEmotionView)
    FrameLayout mFlEmotionView;
    @BindView(R.id.llContent)
    LinearLayout mLlContent;
    @BindView(R.id.ll_chat)
    LinearLayout ll_chat;
    @BindView(R.id.rv_small_menu_l)
    RecyclerView smallRecyclerView;
    /**
     * Plugin grid container holding smallRecyclerView. It is shown by the ivMore branch and hidden
     * whenever the emotion panel or voice button takes over.
     */
    @BindView(R.id.llMore)
    LinearLayout mLlMore;
    /**
     * The divider and keyboard row below are hidden for system conversations, and for public
     * service accounts whose routing flag is not "1".
     */
    @BindView(R.id.ll_line_view)
    View llLineView;
    @BindView(R.id.ll_keyboard)
    LinearLayout llKeyboard;
    /**
     * Drag distance in pixels past which an upward drag on the hold-to-talk button switches
     * recording to cancel mode. It is 70dp converted in initView, for example 210 px at density 3.
     */
    private float mOffsetLimit;
    /**
     * True while the recording is in the cancel state, so each threshold crossing in ACTION_MOVE
     * toggles the recorder only once.
     */
    private boolean mUpDirection;
    /**
     * Y of the ACTION_DOWN, relative to the button. Later moves are measured against it.
     */
    private float mLastTouchY;
    /**
     * Created in initEmotionKeyboard. Callers null-check it because touch and scroll handlers may
     * fire around setup.
     */
    private EmotionKeyboard mEmotionKeyboard;

    /**
     * Conversation target. A deep link in initData may overwrite it. In a private chat, a
     * 16-character value without "@" is handled as a public service account.
     */
    @Autowired(name = "target_id")
    public String targetId;

    /**
     * Compared against Constans.CHAT_PRIVATE and Constans.CHAT_GROUP in initData. Any other value,
     * including null, gives a SYSTEM conversation.
     */
    @Autowired(name = "target_type")
    public String chatType;

    /**
     * Title text. When it arrives empty it is filled from Realm or the group record, or later by
     * getNickName.
     */
    @Autowired(name = "nick_name")
    public String nickname;

    /**
     * Passed to presenter.getData. When it is greater than 0, leaving the screen finishes it
     * directly instead of posting FINISHUI, and onStop posts NEW_CHAT_VIEW_CLOSED.
     */
    @Autowired(name = "message_sent_time")
    public long locateMessageSentTime;

    /**
     * Set only in initData. onDestroy, refresh and several event branches call equals on it, so
     * they depend on initData having run.
     */
    private Conversation.ConversationType mConversationType;
    /**
     * Last send time taken from the latest private read receipt. onDestroy syncs read status up to
     * it, and it stays 0 if no receipt arrived.
     */
    long ntfTime;
    /**
     * 是否需要消息回执
     */
    private boolean isNeedReceipt;
    /**
     * 是否阅后即焚
     */
    private boolean isNeedBurn;
    /**
     * onResume clears input focus unless this is true, and in that case resets it to false.
     */
    private boolean mIsFirst = false;
    private boolean isFirstClick = true;
    private boolean isEmotionFirstClick = false;

    /**
     * Read by every send path (text, voice, image, file, location, card), so each message carries
     * the receipt choice in force at send time.
     */
    public boolean isNeedReceipt() {
        return isNeedReceipt;
    }

    public void setNeedReceipt(boolean needReceipt) {
        isNeedReceipt = needReceipt;
    }

    /**
     * Only the text send in onViewClicked passes this flag on.
     */
    public boolean isNeedBurn() {
        return isNeedBurn;
    }

    public void setNeedBurn(boolean needBurn) {
        isNeedBurn = needBurn;
    }

    /**
     * The presenter is built with this view, and every ChatView callback below is reached through
     * it.
     */
    @Override
    protected ChatPresenter createPresenter() {
        return new ChatPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Converts 70dp to pixels with the screen density. At density 2.75 this gives 192.5 px.
        mOffsetLimit = 70 * getResources().getDisplayMetrics().density;
        mElEmotion.attachEditText(mEtContent);
        initEmotionKeyboard();
        smartRefresh.setRefreshFooter(new ClassicsFooter(this));
        // The list's bottom shrinks when the soft keyboard or a bottom panel opens. Posting the
        // scroll waits until the current layout pass ends, so the last item stays in view after
        // the resize.
        recycleView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    recycleView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Guards the empty list, where getItemCount() - 1 would be -1. adpter
                            // itself is created in initData.
                            if (adpter.getItemCount() > 0) {
                                recycleView.scrollToPosition(adpter.getItemCount() - 1);
                            }
                        }
                    });
                }
            }
        });
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starting a drag on the list hides the soft keyboard and resets the emotion icon,
                // so scrolling history never leaves the keyboard over the messages.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (mEmotionKeyboard != null) {
                        mEmotionKeyboard.hideSoftInput();
                        mIvEmo.setImageResource(R.mipmap.iv_chat_emo_x);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        initSmallMenuAdapter();

        // The watermark text is the user's true name plus the part of the user id before "@", for
        // example id "abc@x" gives "Name(abc)".
        UserEntry meInfo = BaseUtils.getMeInfo();
        if (BaseUtils.getWater()) {
            showWater(meInfo.getTrueName()+"("+meInfo.getUserId().split("@")[0]+")");
        }
    }



    /**
     * Checks BaseUtils.getWater again, so a direct call also obeys the switch. It draws text of
     * size 50 rotated -30 degrees in a fixed color over this activity.
     */
    private void showWater(String name){
        if (BaseUtils.getWater()) {
            WaterLJQ.getInstance()
                    .setText(name)
                    .setTextColor(getResources().getColor(R.color.color_3A92D7))
                    .setTextSize(50)
                    .setRotation(-30)
                    .show(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Input focus is dropped on each resume, so returning to the screen does not pop the
        // keyboard, except once when mIsFirst is set.
        if (!mIsFirst) {
            mEtContent.clearFocus();
        } else {
            mIsFirst = false;
        }
        // Clears this app's chat notifications while the conversation is in front.
        NotificationUtils notificationUtils = new NotificationUtils(this);
        notificationUtils.clearNotification();
        // Re-attaches the listener built in initVoiceParams. The recorder's listener is shared and
        // is set to null in onDestroy, so a screen resumed after another chat screen is destroyed
        // needs it back.
        if (audioRecordListener != null)
            AudioRecordManager.getInstance(this).setAudioRecordListener(audioRecordListener);
    }

    /**
     * 初始化表情键盘
     */
    private void initEmotionKeyboard() {
        // Binds the edit text, content area, emotion frame and both panel buttons. The switch
        // below decides which panel ends up visible and passes a boolean back to EmotionKeyboard.
        mEmotionKeyboard = EmotionKeyboard.with(this);
        mEmotionKeyboard.bindToEditText(mEtContent);
        mEmotionKeyboard.bindToContent(mLlContent);
        mEmotionKeyboard.setEmotionLayout(mFlEmotionView);
        mEmotionKeyboard.bindToEmotionButton(mIvEmo, mIvMore);
        mEmotionKeyboard.setOnEmotionButtonOnClickListener(new EmotionKeyboard.OnEmotionButtonOnClickListener() {
            @Override
            public boolean onEmotionButtonOnClickListener(View view) {
                // Each branch first scrolls to the last message so the newest item stays visible
                // above the panel.
                switch (view.getId()) {
                    case R.id.ivEmo:
                        dealItemPosition();
                        // Emotion hidden and more panel open: swap panels directly and return
                        // true. Emotion already open with more hidden: only reset the icon and
                        // return false.
                        if (!mElEmotion.isShown()) {
                            if (mLlMore.isShown()) {
                                showEmotionLayout();
                                hideMoreLayout();
                                hideAudioButton();
                                return true;
                            }
                        } else {
                            if (mElEmotion.isShown() && !mLlMore.isShown()) {
                                mIvEmo.setImageResource(R.mipmap.iv_chat_emo_x);
                                return false;
                            }
                        }
                        // Reached when both panels are hidden or both are shown. The emotion panel
                        // itself is shown later by getStickerSuccess or getStickerError, after the
                        // sticker list comes back.
                        presenter.getStickers();
                        break;
                    case R.id.ivMore:
                        dealItemPosition();
                        // Both branches show the more panel and hide the emotion panel and voice
                        // button. They differ only in the return value: true when switching from
                        // an open emotion panel, false otherwise.
                        if (!mLlMore.isShown() && mElEmotion.isShown()) {
                            showMoreLayout();
                            hideEmotionLayout();
                            hideAudioButton();
                            return true;
                        } else {
                            showMoreLayout();
                            hideEmotionLayout();
                            hideAudioButton();
                            return false;
                        }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Swaps the edit text for the hold-to-talk button and sets the keyboard icon. An open emotion
     * frame is collapsed through interceptBackPress, otherwise the soft keyboard is hidden.
     */
    private void showAudioButton() {
        mBtnAudio.setVisibility(View.VISIBLE);
        mEtContent.setVisibility(View.GONE);
        mIvAudio.setImageResource(R.mipmap.ic_cheat_keyboard);
        if (mFlEmotionView.isShown()) {
            EmotionKeyboard emotionKeyboard = mEmotionKeyboard;
            if (emotionKeyboard != null) {
                emotionKeyboard.interceptBackPress();
            }
        } else {
            EmotionKeyboard emotionKeyboard = mEmotionKeyboard;
            if (emotionKeyboard != null) {
                emotionKeyboard.hideSoftInput();
            }
        }
    }

    /**
     * Restores text entry and the voice icon. Panel handlers call it so at most one of voice,
     * emotion and more is active.
     */
    private void hideAudioButton() {
        mBtnAudio.setVisibility(View.GONE);
        mEtContent.setVisibility(View.VISIBLE);
        mIvAudio.setImageResource(R.mipmap.iv_chat_voice_x);
    }

    /**
     * The keyboard icon on ivEmo signals that the next tap returns to typing.
     */
    private void showEmotionLayout() {
        mElEmotion.setVisibility(View.VISIBLE);
        mIvEmo.setImageResource(R.mipmap.ic_cheat_keyboard);
    }

    private void hideEmotionLayout() {
        mElEmotion.setVisibility(View.GONE);
        mIvEmo.setImageResource(R.mipmap.iv_chat_emo_x);
    }

    private void showMoreLayout() {
        mLlMore.setVisibility(View.VISIBLE);
    }

    private void hideMoreLayout() {
        mLlMore.setVisibility(View.GONE);
    }

    /**
     * 关闭底部的panel和软件盘
     */
    private void closeBottomAndKeyboard() {
        // Called on any touch in the content area and on the message list, so tapping the
        // conversation collapses both panels and the keyboard.
        if (mElEmotion != null && mLlMore != null) {
            mElEmotion.setVisibility(View.GONE);
            mLlMore.setVisibility(View.GONE);
        }
        if (mEmotionKeyboard != null) {
            mEmotionKeyboard.interceptBackPress();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Hides the soft keyboard through InputMethodManager using the edit text's window token.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);

    }


    @Override
    public void onBackPressed() {
        // The first back press only collapses an open panel. Only when no panel is shown does it
        // save state through dealBackKey(true) and then fall through to the default back handling.
        if (mElEmotion.isShown() || mLlMore.isShown()) {
            mEmotionKeyboard.interceptBackPress();
        } else {
            dealBackKey(true);
            super.onBackPressed();
        }
    }


    /**
     * Created in initData with an empty list. Each SectionMultipleItemChat holds its Message in t.
     * dealItemPosition and every event branch read it, so they rely on initData having run.
     */
    private ChatAadpter adpter;

    /**
     * Called from initData. It wires the emotion panel, touch-to-dismiss, the text watcher,
     * mention deletion, the hold-to-talk gesture and the paste popup.
     */
    public void initListener() {
        mElEmotion.setEmotionSelectedListener(this);
        mElEmotion.setEmotionAddVisiable(false);
        mElEmotion.setEmotionSettingVisiable(false);
        // The add and setting buttons are hidden just above, so these toasts show only if those
        // buttons are made visible again.
        mElEmotion.setEmotionExtClickListener(new IEmotionExtClickListener() {
            @Override
            public void onEmotionAddClick(View view) {
                Toast.makeText(getApplicationContext(), "add", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEmotionSettingClick(View view) {
                Toast.makeText(getApplicationContext(), "setting", Toast.LENGTH_SHORT).show();
            }
        });
        mLlContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Reacts only to ACTION_DOWN and returns false, so the touch still reaches
                // children.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    closeBottomAndKeyboard();
                }
                return false;
            }
        });
        // Runs on every touch event type but returns false, so the list still scrolls and item
        // clicks still work.
        recycleView.setOnTouchListener((v, event) -> {
            closeBottomAndKeyboard();
            return false;
        });
        mEtContent.addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Uses trimmed text, so whitespace such as "   " keeps the more button and hides
                // send. Any visible character swaps them.
                if (mEtContent.getText().toString().trim().length() > 0) {
                    mBtnSend.setVisibility(View.VISIBLE);
                    mIvMore.setVisibility(View.GONE);
                } else {
                    mBtnSend.setVisibility(View.GONE);
                    mIvMore.setVisibility(View.VISIBLE);
                }
                this.start = start;
                this.count = count;
                if (presenter != null) {
                    // The raw change arguments go on to the presenter for its own handling of the
                    // typed text.
                    presenter.onTextChanged(sequence,start,before,count);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mEtContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On delete key down, the cursor position goes to RongMentionManager before the
                // EditText handles the key. Returning false lets the normal deletion still happen.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    EditText editText = (EditText) v;
                    int selectionStart = editText.getSelectionStart();
                    RongMentionManager.getInstance().onDeleteClick(mConversationType, targetId, editText, selectionStart);
                }
                return false;
            }
        });
        mEtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus scrolls to the last message, because the keyboard that follows
                // shrinks the list.
                if (hasFocus) {
                    dealItemPosition();
                }
            }
        });

        mBtnAudio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each branch returns false, so the Button's own touch handling still takes the
                // gesture and MOVE and UP events keep arriving.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops any voice message playing, so the recording does not pick it up.
                        if (AudioPlayManager.getInstance().isPlaying()) {
                            AudioPlayManager.getInstance().stopPlay();
                        }
                        // If the audio channel is not in normal mode, recording is refused with a
                        // toast and no recorder is started.
                        if (!AudioPlayManager.getInstance().isInNormalMode(ChatActivity.this)) {
                            ToastUtils.showShort("录音声道被占用");
                            return false;
                        }
                        AudioRecordManager.getInstance(ChatActivity.this).startRecord();
                        // The touch Y is stored as the baseline for the cancel gesture, and the
                        // cancel state is reset for this press.
                        mLastTouchY = event.getY();
                        mUpDirection = false;

                        ((Button) v).setText(R.string.rc_audio_input_hover);
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Lifting or a cancelled gesture both stop and then destroy the recorder.
                        // Whether audio is sent or dropped is decided inside AudioRecordManager by
                        // its cancel state.
                        AudioRecordManager.getInstance(ChatActivity.this).stopRecord();
                        AudioRecordManager.getInstance(ChatActivity.this).destroyRecord();

                        ((Button) v).setText(R.string.rc_audio_input);
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging up more than mOffsetLimit enters cancel mode. With mOffsetLimit
                        // 210, a press at y=500 moved to y=280 gives 220 > 210, so
                        // willCancelRecord runs once and mUpDirection blocks repeats.
                        if ((mLastTouchY - event.getY()) > mOffsetLimit && !mUpDirection) {
                            AudioRecordManager.getInstance(ChatActivity.this).willCancelRecord();
                            mUpDirection = true;

                            ((Button) v).setText(R.string.rc_audio_input);
                        } else if ((event.getY() - mLastTouchY) > -mOffsetLimit && mUpDirection) {
                            // Returning below the threshold resumes. A start of 500 and a finger
                            // at y=400 gives -100 > -210, so continueRecord runs and the hover
                            // text returns.
                            AudioRecordManager.getInstance(ChatActivity.this).continueRecord();
                            mUpDirection = false;
                            ((Button) v).setText(R.string.rc_audio_input_hover);
                        }
                        return false;
                }
                return false;
            }
        });

        mEtContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Returning true stops the default long-press text selection, so only the paste
                // popup appears.
                showPop(view);
                return true;
            }
        });

    }

    private void showPop(View view) {
        // 0x000000 has a zero alpha channel, so the popup background is transparent. The paste
        // action appends clipboard text at the end of the input, not at the cursor, and ignores
        // empty clipboard content.
        QuickPopup pop = QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_paste_x)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER_HORIZONTAL)
                        .backgroundColor(0x000000)
                        .withClick(R.id.tv_paste_x, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CharSequence charSequence = ClipboardUtils.Text();
                                if (!TextUtils.isEmpty(charSequence)) {
                                    mEtContent.append(charSequence);
                                }
                            }
                        },true))
                .build();

        // The popup is anchored above the long-pressed view, with automatic placement allowed when
        // there is no room.
        pop.setAutoLocatePopup(true);
        pop.onAnchorTop();
        pop.setPopupGravity(Gravity.TOP);

        pop.showPopupWindow(view);
    }

    /**
     * 滑动到最后一条
     */
    private void dealItemPosition() {
        // Scrolls to the newest item. adpter must already exist, so callers run after initData.
        recycleView.scrollToPosition(adpter.getItemCount() - 1);
    }

    private void initSmallMenuAdapter() {
        // Starts with no items. initData fills it with setNewData once the conversation type is
        // known. The grid has four columns.
        smallMenuAdapter = new SmallMenuAdapter(R.layout.item_smallmenu, null);
        smallRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        smallRecyclerView.setAdapter(smallMenuAdapter);
        smallMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The action is picked by the item's label text, so the labels built in initData,
                // dealPrivateBottomShow and dealPublicServiceShow must match these case strings
                // exactly.
                switch (((SmallMenu) baseQuickAdapter.getItem(position)).getText()) {
                    case "图片":
                        // Images only, up to 9, with camera capture. GIFs are limited to 320x320
                        // and 5*K*K bytes (K is 1024 in Matisse, so 5 MiB). The selection returns
                        // through onActivityResult with REQUEST_CODE_CHOOSE_PICTURE.
                        Matisse.from(ChatActivity.this)
                                .choose(MimeType.ofImage())
                                .showSingleMediaType(true)
                                .countable(true)
                                .capture(true)
                                .captureStrategy(
                                        new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider", "test"))
                                .maxSelectable(9)
                                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                                .gridExpectedSize(
                                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .thumbnailScale(0.85f)
                                .imageEngine(new Glide4Engine())    // for glide-V4
                                .setOnSelectedListener(new OnSelectedListener() {
                                    @Override
                                    public void onSelected(
                                            @NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                                    }
                                })
                                .maxSelectablePerMediaType(9, 1)
                                .originalEnable(true)
                                .maxOriginalSize(10)
                                .autoHideToolbarOnSingleTap(true)
                                .setOnCheckedListener(new OnCheckedListener() {
                                    @Override
                                    public void onCheck(boolean isChecked) {
                                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                                    }
                                })
                                .forResult(Constans.REQUEST_CODE_CHOOSE_PICTURE);
                        break;
                    case "拍摄":
                        // The capture screen returns image_or_video, is_take_photo and
                        // sight_video_duration extras, read in onActivityResult under
                        // REQUEST_CODE_TAKE_PHOTO.
                        ARouter.getInstance().build("/chat/TakePhotoNewActivity")
                                .navigation(ChatActivity.this, Constans.REQUEST_CODE_TAKE_PHOTO);
                        break;
                    case "语音通话":
                        // Registers the peer's UserInfo with an avatar URL built from the API
                        // base, the target id and the avatar version from Realm, so the call UI
                        // can show it. The call starts only when call permissions are granted and
                        // VoIP is enabled.
                        Long avatarLastVersion = ChatRealmUtil.getAvatarLastVersion(targetId, Realm.getDefaultInstance());
                        RongUserInfoManager.getInstance().setUserInfo(new UserInfo(targetId, nickname, Uri.parse(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + targetId + "&version=" + avatarLastVersion)));
                        String[] permissions = CallKitUtils.getCallpermissions();
                        if (PermissionCheckUtil.checkPermissions(ChatActivity.this, permissions) && RongCallClient.getInstance().isVoIPEnabled(ChatActivity.this)) {
                            // 开始拨打语音电话
                            startAudioActivity(ChatActivity.this);
                        } else {
                            ToastUtils.showShort("请到设置中心开启对应音视频权限||检查音视频服务器");
                        }

                        break;
                    case "视频通话":
                        // Same avatar registration and permission check as the voice call, then
                        // the video call path.
                        Long avatarLastVersion1 = ChatRealmUtil.getAvatarLastVersion(targetId, Realm.getDefaultInstance());
                        RongUserInfoManager.getInstance().setUserInfo(new UserInfo(targetId, nickname, Uri.parse(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + targetId + "&version=" + avatarLastVersion1)));
                        String[] permissions1 = CallKitUtils.getCallpermissions();
                        if (PermissionCheckUtil.checkPermissions(ChatActivity.this, permissions1) && RongCallClient.getInstance().isVoIPEnabled(ChatActivity.this)) {
                            startVideoActivity(ChatActivity.this);
                        } else {
                            ToastUtils.showShort("请到设置中心开启对应音视频权限||检查音视频服务器");
                        }
                        break;
                    case "文件传输":
                        // Multi-select, at most 2 files, starting in external storage.
                        // withIsGreater(false) with 5 * 1024000 = 5,120,000 bytes keeps files
                        // smaller than that size, and only the listed extensions are offered.
                        new LFilePicker()
                                .withActivity(ChatActivity.this)
                                .withRequestCode(Constans.REQUEST_CODE_CHOOSE_FILE)
                                .withTitle("文件选择")
                                .withIconStyle(1)
                                .withMutilyMode(true)
                                .withMaxNum(2)
                                .withStartPath(Environment.getExternalStorageDirectory().getAbsolutePath())//指定初始显示路径
                                .withNotFoundBooks("至少选择一个文件")
                                .withIsGreater(false)//过滤文件大小 小于指定大小的文件
                                .withFileSize(5 * 1024000)
                                .withChooseMode(true)
                                .withFileFilter(new String[]{"png", "doc", "apk", "mp3", "gif", "txt", "mp4", "zip", "log", "jpg","docx"})
                                .start();
                        break;
                    case "位置":
                        ARouter.getInstance().build("/chat/LocationActivity")
                                .navigation(ChatActivity.this, Constans.REQUEST_CODE_GET_LOCATION);
                        break;
                    case "阅后即焚":
                        // Turns on burn-after-reading for later text messages, since only the text
                        // send reads isNeedBurn. It stays on until refreshBurn changes it. The
                        // panels are then closed.
                        isNeedBurn = true;
                        hideMoreLayout();
                        hideEmotionLayout();
                        hideAudioButton();
                        if (mEmotionKeyboard != null) {
                            mEmotionKeyboard.dealOtherView();
                        }
                        break;
                    case "消息回执":
                        // Turns on read receipts for every later send, until refreshReceipt
                        // changes it, and then closes the panels.
                        isNeedReceipt = true;
                        hideMoreLayout();
                        hideEmotionLayout();
                        hideAudioButton();
                        if (mEmotionKeyboard != null) {
                            mEmotionKeyboard.dealOtherView();
                        }
                        break;
                    case "个人名片":
                        // Opens the address picker in personal-card mode with this conversation's
                        // target and type. The chosen card comes back later as a
                        // SEND_PERSONAL_CARD sticky event.
                        ARouter.getInstance().build("/address/AddressFragmentActivity")
                                .withString("parentId", "-1")
                                .withBoolean("isCheck", false)
                                .withInt("type", Constans.ADDRESS_TYPE_PERSONAL_CARD)
                                .withBoolean("isAdd", false)
                                .withString("target_id", targetId)
                                .withString("nick_name", nickname)
                                .withInt("chattype", mConversationType.getValue())
                                .navigation(ChatActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Connects to RongIMClient only when it reports UNCONNECTED.
        initRongConnect();
        initListener();
        initVoiceParams();

        Intent intent = getIntent();
        // A deep link with the app's scheme overrides the routed target. Type "1" means private
        // and "3" means group; any other type leaves chatType as routed. Any exception while
        // parsing is dropped, keeping the routed values.
        if (intent.getData() != null && getResources().getString(R.string.huijiayuan_scheme).equals(intent.getScheme())) {
            try {
                targetId = intent.getData().getQueryParameter("openchatid");
                String type = intent.getData().getQueryParameter("type");
                if ("1".equals(type)) {
                    chatType = Constans.CHAT_PRIVATE;
                } else if ("3".equals(type)) {
                    chatType = Constans.CHAT_GROUP;
                }
                UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                // Without stored user info, prefs are cleared, all activities finished, the client
                // logged out and login opened. This method still goes on to set up the screen
                // after that.
                if (userEntry == null) {
                    SPUtils.getInstance(Constans.SP_NAME).clear();
                    AppManager.getInstance().finishAllActivity();
                    RongIMClient.getInstance().logout();
                    ARouter.getInstance().build("/login/loginactivity").navigation();
                } else {
                    // A second connect attempt. It does nothing unless the status is still
                    // UNCONNECTED.
                    initRongConnect();
                }
            } catch (Exception e) {

            }
        }
        // Plugin entries are collected per conversation type and given to smallMenuAdapter after
        // the branch.
        List<SmallMenu> listTemp = new ArrayList<>();
        if (Constans.CHAT_PRIVATE.equals(chatType)) {
            mConversationType = Conversation.ConversationType.PRIVATE;
            // A private target of exactly 16 characters without "@" is handled as a public service
            // account: its menu differs and the settings button is hidden.
            if (targetId != null && targetId.length() == 16 && !targetId.contains("@")) {
                // 公众号
                titleMessageChatX.getRightView().setVisibility(View.INVISIBLE);
                dealPublicServiceShow(listTemp);
            } else {
                dealPrivateBottomShow(listTemp);
            }
        } else if (Constans.CHAT_GROUP.equals(chatType)) {
            SmallMenu pic = new SmallMenu("图片",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_album_x, null));
            SmallMenu camera = new SmallMenu("拍摄",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_camera_x, null));
            SmallMenu audio = new SmallMenu("语音通话",ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_chat_audio_x, null));
            SmallMenu video = new SmallMenu("视频通话",ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_chat_video_x, null));
            SmallMenu file = new SmallMenu("文件传输",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_file_x, null));
            SmallMenu location = new SmallMenu("位置",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_location_x, null));
            SmallMenu receipt = new SmallMenu("消息回执",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_album_x, null));
            SmallMenu person = new SmallMenu("个人名片",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_album_x, null));

            // Group chats list picture, camera, file, receipt and card, in that order. Only these
            // added items reach the menu.
            listTemp.add(pic);
            listTemp.add(camera);
            listTemp.add(file);
            listTemp.add(receipt);
            listTemp.add(person);
            mConversationType = Conversation.ConversationType.GROUP;
            Group group = ChatRealmUtil.getGroup(targetId, Realm.getDefaultInstance());
            if (group != null) {
                // With an empty routed nickname and a cached group, the title becomes
                // "groupName(version)", for example "Team(3)". presenter.getGroupInfo may replace
                // it later through refreshTitle.
                nickname = TextUtils.isEmpty(nickname) ? (group != null ? group.getGroupName() + "(" + group.getVersion() + ")" : nickname) : nickname;
            }
            presenter.getGroupInfo(targetId);
            // A mention manager instance exists only for groups. onDestroy destroys it under the
            // same group check.
            RongMentionManager.getInstance().createInstance(mConversationType, targetId, mEtContent);
        } else {
            // System conversations get no input row and no settings button, and the title falls
            // back to the cached user name for the target.
            llLineView.setVisibility(View.GONE);
            llKeyboard.setVisibility(View.GONE);
            mConversationType = Conversation.ConversationType.SYSTEM;
            nickname = TextUtils.isEmpty(nickname) ? ChatRealmUtil.getUserName(targetId, Realm.getDefaultInstance()) : nickname;
            titleMessageChatX.getRightView().setVisibility(View.INVISIBLE);
        }
        smallMenuAdapter.setNewData(listTemp);
        titleMessageChatX.setTitle(nickname);
        List<SectionMultipleItemChat> list = new ArrayList<>();
        // Kept in a field so refresh can ask which item is the last fully visible one.
        layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        // The adapter is created only after the type branch, because it needs mConversationType.
        adpter = new ChatAadpter(0, list, presenter, this, mConversationType);
        recycleView.setAdapter(adpter);
        titleMessageChatX.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                // The title bar's back arrow goes straight to dealBackKey(true), without the
                // panel-collapsing step that onBackPressed has.
                dealBackKey(true);
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                // Opens the private or group settings screen for result. FOR_RESULT_CHAT_CODE is
                // handled in onActivityResult for clear, quit and rename flags.
                if (!TextUtils.isEmpty(targetId) && Conversation.ConversationType.PRIVATE.equals(mConversationType)) {
                    ARouter.getInstance()
                            .build("/chat/ChatSettingActivity")
                            .withString("target_id", targetId)
                            .navigation(ChatActivity.this, Constans.FOR_RESULT_CHAT_CODE);
                } else if (!TextUtils.isEmpty(targetId) && Conversation.ConversationType.GROUP.equals(mConversationType)) {
                    ARouter.getInstance()
                            .build("/chat/GroupChatSettingActivity")
                            .withString("target_id", targetId)
                            .withString("nick_name", nickname)
                            .navigation(ChatActivity.this, Constans.FOR_RESULT_CHAT_CODE);
                }
            }
        });
        // Loads history into the adapter, positioned at locateMessageSentTime when set. The draft
        // request answers through getDraftSuccess.
        presenter.getData(smartRefresh, adpter, recycleView, targetId, mConversationType, locateMessageSentTime);
        presenter.getDraftText(targetId, mConversationType);
    }

    @SuppressLint("ResourceType")
    private void dealPublicServiceShow(List<SmallMenu> listTemp) {
        // Falls back to the cached name and asks the presenter for service info.
        // getPublicServiceInfoSuccess later decides whether the input row is shown. The menu gets
        // picture, camera, file, location and card.
        nickname = TextUtils.isEmpty(nickname) ? ChatRealmUtil.getUserName(targetId, Realm.getDefaultInstance()) : nickname;
        presenter.getPublicServiceInfo(targetId);
        SmallMenu pic = new SmallMenu("图片",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_album_x, null));
        SmallMenu camera = new SmallMenu("拍摄",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_camera_x, null));
        SmallMenu audio = new SmallMenu("语音通话",ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_chat_audio_x, null));
        SmallMenu video = new SmallMenu("视频通话",ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_chat_video_x, null));
        SmallMenu file = new SmallMenu("文件传输",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_file_x, null));
        SmallMenu location = new SmallMenu("位置",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_location_x, null));
        SmallMenu burn = new SmallMenu("阅后即焚",ResourcesCompat.getDrawable(getResources(),R.mipmap.bg_cipher_msg_black_x, null));
        SmallMenu person = new SmallMenu("个人名片",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_album_x, null));
        listTemp.add(pic);
        listTemp.add(camera);
        listTemp.add(file);
        listTemp.add(location);
        listTemp.add(person);
    }

    @SuppressLint("ResourceType")
    private void dealPrivateBottomShow(List<SmallMenu> listTemp) {
        // Falls back to the cached user name. If that is empty too, the presenter fetches the
        // user, and getNickName updates the title.
        nickname = TextUtils.isEmpty(nickname) ? ChatRealmUtil.getUserName(targetId, Realm.getDefaultInstance()) : nickname;
        if (TextUtils.isEmpty(nickname)) {
            presenter.getUserEntry(targetId, false);
        }
        SysParamConfig config = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO"), SysParamConfig.class);
        // With the stored SYS_INFO switch "on", the menu has 7 entries including voice and video
        // calls. Otherwise it has 5: picture, camera, file, burn and card. Location is not added
        // in either case.
        if (config != null && "on".equals(config.getOpen_aduio_and_video())) {
            SmallMenu pic = new SmallMenu("图片",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_album_x, null));
            SmallMenu camera = new SmallMenu("拍摄",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_camera_x, null));
            SmallMenu audio = new SmallMenu("语音通话",ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_chat_audio_x, null));
            SmallMenu video = new SmallMenu("视频通话",ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_chat_video_x, null));
            SmallMenu file = new SmallMenu("文件传输",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_file_x, null));
            SmallMenu location = new SmallMenu("位置",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_location_x, null));
            SmallMenu burn = new SmallMenu("阅后即焚",ResourcesCompat.getDrawable(getResources(),R.mipmap.bg_cipher_msg_black_x, null));
            SmallMenu person = new SmallMenu("个人名片",ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_album_x, null));
            listTemp.add(pic);
            listTemp.add(camera);
            listTemp.add(audio);
            listTemp.add(video);
            listTemp.add(file);
            listTemp.add(burn);
            listTemp.add(person);
        } else {
            SmallMenu pic = new SmallMenu("图片", ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_album_x, null));
            SmallMenu camera = new SmallMenu("拍摄", ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_camera_x, null));
            SmallMenu audio = new SmallMenu("语音通话", ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_chat_audio_x, null));
            SmallMenu video = new SmallMenu("视频通话", ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_chat_video_x, null));
            SmallMenu file = new SmallMenu("文件传输", ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_file_x, null));
            SmallMenu location = new SmallMenu("位置", ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_location_x, null));
            SmallMenu burn = new SmallMenu("阅后即焚", ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_cipher_msg_black_x, null));
            SmallMenu person = new SmallMenu("个人名片", ResourcesCompat.getDrawable(getResources(), R.mipmap.plugin_album_x, null));
            listTemp.add(pic);
            listTemp.add(camera);
            listTemp.add(file);
            listTemp.add(burn);
            listTemp.add(person);
        }
    }

    private void initRongConnect() {
        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED) {
            // Uses the cached token, or "0" when none is stored.
            String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
            connectChantServer(token);
        }
    }

    /**
     * 建立与融云服务器的连接
     */
    private void connectChantServer(String token) {

        // All three callbacks are empty. The connect result only reaches this screen through later
        // client calls.
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
            }
        });
    }

    /**
     * 处理返回事件
     */
    private void dealBackKey(boolean clearUnread) {
        // With clearUnread, unread status is cleared. On success and on error alike, the
        // conversation's received time is synced as read when it is greater than 0, and finish()
        // runs right after the lookup starts, without waiting for it.
        if (clearUnread) {
            if (mConversationType != null && !TextUtils.isEmpty(targetId)) {
                RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        RongIMClient.getInstance().getConversation(mConversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
                            @Override
                            public void onSuccess(Conversation conversation) {
                                // A received time of 0 means nothing was received, so no read sync
                                // is sent.
                                if (conversation != null && conversation.getReceivedTime() > 0) {
                                    RongIMClient.getInstance().syncConversationReadStatus(mConversationType, targetId, conversation.getReceivedTime(), new RongIMClient.OperationCallback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RongIMClient.getInstance().getConversation(mConversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
                            @Override
                            public void onSuccess(Conversation conversation) {
                                if (conversation != null && conversation.getReceivedTime() > 0) {
                                    RongIMClient.getInstance().syncConversationReadStatus(mConversationType, targetId, conversation.getReceivedTime(), new RongIMClient.OperationCallback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        finish();
                    }
                });
            }
        } else {
            // Without clearUnread (the quit-group path), the screen finishes at once with no
            // unread handling.
            finish();
        }
        // The draft is saved whatever the branch above did, including an empty string when the
        // input is blank. It is read back by getDraftText next time.
        String content = mEtContent.getText().toString().trim();
        RongIMClient.getInstance().saveTextMessageDraft(mConversationType, targetId, content, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        // A screen opened to locate a message finishes itself. Otherwise a sticky FINISHUI is
        // posted, which every registered chat screen handles by finishing.
        if (locateMessageSentTime > 0) {
            finish();
        } else {
            EventBusUtils.postSticky(new EventMessage<>(ChatEventCode.FINISHUI, "finish_ui"));
        }
    }

    /**
     * Assigned in initData. refresh reads it to decide on auto-scroll.
     */
    LinearLayoutManager layoutManager;
    /**
     * Created in initSmallMenuAdapter and filled in initData.
     */
    SmallMenuAdapter smallMenuAdapter;

    private boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // A touch counts as cancelled when its raw X is left or right of the view, or its raw Y is
        // more than 40 px above the view's top. For a view whose top is at 1000, raw Y 950 is
        // below 960 and returns true.
        if (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth()
                || event.getRawY() < location[1] - 40) {
            return true;
        }

        return false;
    }


    /**
     * 初始化语音参数
     */
    private void initVoiceParams() {
        // Recordings stop at 60 seconds. The save directory is created when missing. The listener
        // is kept in a field so onResume can attach it again.
        AudioRecordManager.getInstance(this).setMaxVoiceDuration(60);
        File destDir = new File(Constans.AUDIO_SAVE_DIR);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        AudioRecordManager.getInstance(this).setAudioSavePath(destDir.getAbsolutePath());

        AudioRecordManager.getInstance(this).setAudioRecordListener(audioRecordListener = new IAudioRecordListener() {
            // These views exist only while the popup is shown. destroyTipView nulls them, and the
            // other tip methods check mRecordWindow before touching them.
            private PopupWindow mRecordWindow;
            private TextView mStateTV, mTimerTV;
            private ImageView mStateIV;

            @Override
            public void initTipView() {
                View view = View.inflate(ChatActivity.this, R.layout.popup_audio_record_x, null);
                mStateIV = view.findViewById(R.id.rc_audio_state_image);
                mStateTV = view.findViewById(R.id.rc_audio_state_text);
                mTimerTV = view.findViewById(R.id.rc_audio_timer);
                // -1 and -1 are MATCH_PARENT, so the tip covers the screen, centered over ll_chat.
                mRecordWindow = new PopupWindow(view, -1, -1);
                mRecordWindow.showAtLocation(ll_chat, Gravity.CENTER, 0, 0);
                mRecordWindow.setFocusable(true);
                mRecordWindow.setOutsideTouchable(false);
                mRecordWindow.setTouchable(false);
            }

            @Override
            public void setTimeoutTipView(int counter) {
                if (mRecordWindow != null) {
                    mStateIV.setVisibility(View.GONE);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(R.string.voice_rec_x);
                    mStateTV.setBackgroundResource(R.drawable.bg_voice_popup);
                    mTimerTV.setText(String.format("%s", counter));
                    mTimerTV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void setRecordingTipView() {
                if (mRecordWindow != null) {
                    mStateIV.setVisibility(View.VISIBLE);
                    mStateIV.setImageResource(R.mipmap.ic_volume_1);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(R.string.voice_rec_x);
                    mStateTV.setBackgroundResource(R.drawable.bg_voice_popup);
                    mTimerTV.setVisibility(View.GONE);
                }
            }

            @Override
            public void setAudioShortTipView() {
                if (mRecordWindow != null) {
                    mStateIV.setImageResource(R.mipmap.ic_volume_wraning_x);
                    mStateTV.setText(R.string.voice_short_x);
                }
            }

            @Override
            public void setCancelTipView() {
                if (mRecordWindow != null) {
                    mTimerTV.setVisibility(View.GONE);
                    mStateIV.setVisibility(View.VISIBLE);
                    mStateIV.setImageResource(R.mipmap.ic_volume_cancel_x);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(R.string.voice_cancel_x);
                    mStateTV.setBackgroundResource(R.drawable.corner_voice_style_x);
                }
            }

            @Override
            public void destroyTipView() {
                if (mRecordWindow != null) {
                    mRecordWindow.dismiss();
                    mRecordWindow = null;
                    mStateIV = null;
                    mStateTV = null;
                    mTimerTV = null;
                }
            }

            @Override
            public void onStartRecord() {
                // Sends a typing status tagged with VoiceMessage's MessageTag value, so the peer
                // is told that voice input is under way.
                RongIMClient.getInstance().sendTypingStatus(mConversationType, targetId, VoiceMessage.class.getAnnotation(MessageTag.class).value());
            }

            @Override
            public void onFinish(Uri audioPath, int duration) {
                // A duration of 0 or less is dropped. The file must also still exist before the
                // presenter sends it with the current receipt flag.
                if (destDir == null || duration <= 0) {
                    return;
                }
                File file = new File(audioPath.getPath());
                if (file.exists()) {
                    presenter.sendVoiceMessage(audioPath, duration, isNeedReceipt());
                }
            }

            @Override
            public void onAudioDBChanged(int db) {
                // Integer division puts the level into steps of 5: 0-4 shows image 1, 5-9 image 2,
                // 10-14 image 3, 15-19 image 4, and 20 or more image 5. For example, db=12 gives
                // 2, which shows ic_volume_3_x.
                switch (db / 5) {
                    case 0:
                        if (mStateIV != null) {
                            mStateIV.setImageResource(R.mipmap.ic_volume_1_x);
                        }
                        break;

                    case 1:
                        if (mStateIV != null) {
                            mStateIV.setImageResource(R.mipmap.ic_volume_2_x);
                        }
                        break;

                    case 2:
                        if (mStateIV != null) {
                            mStateIV.setImageResource(R.mipmap.ic_volume_3_x);
                        }
                        break;

                    case 3:
                        if (mStateIV != null) {
                            mStateIV.setImageResource(R.mipmap.ic_volume_4_x);
                        }
                        break;

                    default:
                        if (mStateIV != null) {
                            mStateIV.setImageResource(R.mipmap.ic_volume_5_x);
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void getMessagesFail() {

    }

    @Override
    public void getMessagesSuccess(List<SectionMultipleItemChat> list, boolean isNoMore, boolean isFirst, boolean isAdd) {
        // The first page and newly added messages go at the end. Older pages loaded by pull go at
        // index 0, above what is shown.
        if (isFirst || isAdd) {
            adpter.addData(list);
        } else {
            adpter.addData(0, list);
        }
        // Scrolls to the bottom when the load reports no more data and is not an append.
        if (isNoMore && !isAdd) {
            dealItemPosition();
        }
        if (Conversation.ConversationType.PRIVATE.equals(mConversationType) && !TextUtils.isEmpty(targetId)) {
            RongIMClient.getInstance().getConversation(mConversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    // In private chats with unread messages, a read receipt is sent up to the last
                    // item of this batch. Unread status is cleared whether or not the lookup
                    // succeeds.
                    if (conversation != null && conversation.getUnreadMessageCount() > 0) {
                        RongIMClient.getInstance().sendReadReceiptMessage(mConversationType, targetId, list.get(list.size() - 1).t.getSentTime());
                    }
                    RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, targetId, null);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                    RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, targetId, null);
                }
            });
        }
    }

    @Override
    public void refresh(SectionMultipleItemChat sectionMultipleItemChat) {
        // Appends one live message. The view scrolls only when the last fully visible item is
        // within 5 of the end: with 40 items and position 36 visible, 4 ≤ 5 scrolls; at position
        // 30 the user stays where they are reading.
        adpter.addData(sectionMultipleItemChat);
        int scrolledBottom = layoutManager.findLastCompletelyVisibleItemPosition();
        if (adpter.getData().size() - scrolledBottom <= 5) {
            dealItemPosition();
        }
        // A read receipt for the message's sent time is sent when it belongs to this conversation,
        // whatever the conversation type.
        if (mConversationType.equals(sectionMultipleItemChat.t.getConversationType())
                && targetId.equals(sectionMultipleItemChat.t.getTargetId())) {
            RongIMClient.getInstance().sendReadReceiptMessage(mConversationType, targetId, sectionMultipleItemChat.t.getSentTime());
        }
    }

    @Override
    public void jumpPersonInfo(om.smartdot.mobile.platform.wk.address.entry.UserEntry userEntry) {
        // The user is passed on as a JSON string extra.
        ARouter.getInstance().build("/address/AddressPersonMsgActivity").withString("userEntry", GsonUtils.toJson(userEntry)).navigation();
    }

    @Override
    public void getNickName(String nickName) {
        // Empty names are ignored, so a failed lookup keeps the current title.
        if (!TextUtils.isEmpty(nickName)) {
            nickname = nickName;
            titleMessageChatX.setTitle(nickname);
        }
    }

    @Override
    public void refreshTitle(String nickName, int number) {
        // Group titles show the member number, for example "Team(12)". Other types ignore this
        // call.
        if (Conversation.ConversationType.GROUP.equals(mConversationType)) {
            titleMessageChatX.setTitle(nickName + "(" + number + ")");
        }
    }

    @Override
    public void refreshReceipt(boolean isNeed) {
        // The presenter syncs the receipt flag, which overrides what the menu set.
        this.isNeedReceipt = isNeed;
    }

    @Override
    public void refreshBurn(boolean isNeed) {
        this.isNeedBurn = isNeed;
    }

    @Override
    public void setFavoriteSuccess(JoinFavoriteInfo joinFavoriteInfo) {
        if (joinFavoriteInfo != null) {
            ToastUtils.showLong("收藏成功");
        }
    }

    @Override
    public void getPublicServiceInfoSuccess(PublicServiceInfo publicServiceInfo) {
        if (publicServiceInfo != null) {
            // A routing flag of "1" shows the input row. A null result hides it and returns before
            // anything is cached.
            if ("1".equals(publicServiceInfo.getSERVICE_NO_ISROUTE())) {
                llLineView.setVisibility(View.VISIBLE);
                llKeyboard.setVisibility(View.VISIBLE);
            } else {
                llLineView.setVisibility(View.GONE);
                llKeyboard.setVisibility(View.GONE);
            }
            titleMessageChatX.setTitle(publicServiceInfo.getSERVICE_NO_NAME());
        } else {
            llLineView.setVisibility(View.GONE);
            llKeyboard.setVisibility(View.GONE);
            return;
        }
        // The service is cached in Realm as a User with version 0 and an empty portrait, so later
        // name lookups by id find it.
        Realm realm = Realm.getDefaultInstance();
        User user = new User();
        user.setId(publicServiceInfo.getSERVICE_NO_ID());
        user.setName(publicServiceInfo.getSERVICE_NO_NAME());
        user.setVersion(0L);
        user.setUserPortrait("");
        ChatRealmUtil.savaUser(user, realm);
    }

    @Override
    public void getDraftSuccess(String content) {
        if (!TextUtils.isEmpty(content)) {
            mEtContent.setText(content);
            // Puts the cursor after the restored draft.
            mEtContent.setSelection(content.length());
        }
    }

    @Override
    public void getStickerError() {
        // Even when loading stickers fails, the emotion panel opens with whatever categories
        // StickerManager already holds.
        showEmotionLayout();
        hideMoreLayout();
        hideAudioButton();
        if (mElEmotion != null) {
            mElEmotion.initNew();
        }
    }

    @Override
    public void getStickerSuccess(StickerResult stickerPackageList) {
        if (stickerPackageList != null) {
            // Categories are replaced only for a non-null result. The panel is then shown and
            // rebuilt with initNew.
            StickerManager.getInstance().setStickerCategories(stickerPackageList.getStickerCategoryList());
        }
        showEmotionLayout();
        hideMoreLayout();
        hideAudioButton();
        if (mElEmotion != null) {
            mElEmotion.initNew();
        }
    }

    @Override
    public void getGifPathSuccess(String tag, String path) {
        // Called after a sticker download finishes. A null path sends nothing.
        if (path != null) {
            presenter.sendGifMessage(tag, path, isNeedReceipt);
        }
    }

    @Override
    public void onEmojiSelected(String key) {
    }


    @Override
    public void onStickerSelected(StickerItem sticker) {
        // Accepts at most one sticker per 1000 ms. Taps at t=0 and t=600 send only the first.
        // lastClickTime moves only on accepted taps, so t=1000 would be accepted next.
        if (System.currentTimeMillis() - lastClickTime >= FAST_CLICK_DELAY_TIME) {
            dealSendGifMsg(sticker);
            lastClickTime = System.currentTimeMillis();
        } else {
            ToastUtil.showToast("点击频率过快,请稍后重试");
        }
    }

    private static final int FAST_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;


    private void dealSendGifMsg(StickerItem sticker) {
        // The local path is EMIOJ_PATH + package id + separator + sticker id + "." + suffix. A
        // cached file is sent at once; otherwise the presenter downloads it first and reports back
        // through getGifPathSuccess.
        String path = Constans.EMIOJ_PATH + sticker.getE_ep_id() + File.separator + sticker.getE_id() + "." + sticker.getSuffix();
        if (FileUtils.fileIsExists(path)) {
            presenter.sendGifMessage(sticker.getE_tag(), path, isNeedReceipt);
        } else {
            presenter.downLoadPic(sticker, path, this);
        }
    }

    @Override
    @OnClick({R.id.btnAudio, R.id.btnSend, R.id.ivAudio, R.id.etContent})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnAudio:
                break;
            case R.id.btnSend:
                // Sends trimmed text with the receipt and burn flags. Clearing the input fires the
                // watcher, which swaps the send button back to the more button.
                String content = mEtContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    presenter.sendTextMessage(content, isNeedReceipt(), isNeedBurn());
                    mEtContent.setText("");
                } else {
                    ToastUtils.showShort(R.string.please_input_valid_conetnt_x);
                }
                break;
            case R.id.etContent:
                break;
            case R.id.ivAudio:
                // Toggles between hold-to-talk and typing. Returning to typing focuses the input
                // and opens the soft keyboard, and both ways then scroll to the newest message.
                if (mBtnAudio.isShown()) {
                    hideAudioButton();
                    mEtContent.requestFocus();
                    if (mEmotionKeyboard != null) {
                        mEmotionKeyboard.showSoftInput();
                    }
                } else {
                    showAudioButton();
                    hideEmotionLayout();
                    hideMoreLayout();
                }

                dealItemPosition();
                break;
            default:
                break;
        }
    }

    private void startAudioActivity(Context context) {
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        // A current session with a start time greater than 0 means a call is already running. The
        // tip is chosen by that session's media type and no new call starts.
        String callStartFailTip = session == null || session.getStartTime() <= 0 ? null : (session.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? context.getString(R.string.rc_voip_call_audio_start_fail) : context.getString(R.string.rc_voip_call_video_start_fail));
        if (callStartFailTip != null) {
            Toast.makeText(context, callStartFailTip, Toast.LENGTH_SHORT).show();
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isConnected() && net.isAvailable()) {
                Map<String, String> users = new HashMap<>();
                // The extra JSON carries the caller's id, name and versioned avatar URL. It stays
                // an empty object when no user info is stored.
                UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                if (userEntry != null) {
                    Long avatarLastVersion = ChatRealmUtil.getAvatarLastVersion(userEntry.getMId(), Realm.getDefaultInstance());
                    users.put("id", userEntry.getMId());
                    users.put("name", userEntry.getTrueName());
                    users.put("avatarUrl", BuildConfig.api + "api/org/orguser_userhead_download?mid=" + userEntry.getMId() + "&version=" + avatarLastVersion);
                }
                // Only private conversations start a call. The intent is limited to this package,
                // and FLAG_ACTIVITY_NEW_TASK is needed because it is started from the application
                // context.
                if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                    Intent intent = new Intent("io.rong.intent.action.voip.SINGLEAUDIO");
                    intent.putExtra("conversationType", mConversationType.getName().toLowerCase());
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                    intent.putExtra("extra", GsonUtils.toJson(users));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage(context.getPackageName());
                    context.getApplicationContext().startActivity(intent);
                }
            } else {
                Toast.makeText(context, context.getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startVideoActivity(Context context) {
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        // Same running-call check as startAudioActivity.
        String callStartFailTip = session == null || session.getStartTime() <= 0 ? null : (session.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? context.getString(R.string.rc_voip_call_audio_start_fail) : context.getString(R.string.rc_voip_call_video_start_fail));
        if (callStartFailTip != null) {
            Toast.makeText(context, callStartFailTip, Toast.LENGTH_SHORT).show();
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isConnected() && net.isAvailable()) {
                Map<String, String> users = new HashMap<>();
                UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                if (userEntry != null) {
                    Long avatarLastVersion = ChatRealmUtil.getAvatarLastVersion(userEntry.getMId(), Realm.getDefaultInstance());
                    users.put("id", userEntry.getMId());
                    users.put("name", userEntry.getTrueName());
                    users.put("avatarUrl", BuildConfig.api + "api/org/orguser_userhead_download?mid=" + userEntry.getMId() + "&version=" + avatarLastVersion);
                }
                // Same private-only start as the audio call, with the SINGLEVIDEO action.
                if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                    Intent intent = new Intent("io.rong.intent.action.voip.SINGLEVIDEO");
                    intent.putExtra("conversationType", mConversationType.getName().toLowerCase(Locale.US));
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("extra", GsonUtils.toJson(users));
                    intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage(context.getPackageName());
                    context.getApplicationContext().startActivity(intent);
                }
            } else {
                Toast.makeText(context, context.getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Built in initVoiceParams and attached again in onResume.
     */
    IAudioRecordListener audioRecordListener;
    /**
     * Hold the image and file send pipelines so onDestroy can dispose them and stop sends still
     * queued.
     */
    Disposable imageDisposable;
    Disposable fileDisposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageDisposable != null) {
            imageDisposable.dispose();
        }
        if (fileDisposable != null) {
            fileDisposable.dispose();
        }
        // Clears the shared recorder listener so the destroyed screen gets no more callbacks.
        AudioRecordManager.getInstance(this).setAudioRecordListener(null);
        if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            RongMentionManager.getInstance().destroyInstance(mConversationType, targetId);
        }
        if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            // Syncs private read status up to ntfTime, which is 0 if no receipt arrived while the
            // screen was open.
            RongIMClient.getInstance().syncConversationReadStatus(mConversationType, targetId, ntfTime, null);
        }
        hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constans.REQUEST_CODE_CHOOSE_PICTURE && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> pathList = Matisse.obtainPathResult(data);
                List<Integer> durations = Matisse.obtainDurationResult(data);
                // Only the first path is checked. If it is a video, every picked item is sent as a
                // sight message, with milliseconds floored to seconds, for example 15800 ms
                // becomes 15.
                if (pathList.size() > 0 && MineTypeUtils.isVideo(pathList.get(0))) {
                    for (int i = 0; i < pathList.size(); i++) {
                        File file = new File(pathList.get(i));
                        if (file.exists()) {
                            Uri videoUri = Uri.fromFile(file);
                            presenter.sendSightMessage(videoUri, (int) Math.floor(1.0f * durations.get(i) / 1000), isNeedReceipt);
                        }
                    }
                } else {
                    // Single-element arrays let the Consumer below write the compressed files into
                    // variables its enclosing method declared.
                    File[] thumb = new File[1];
                    File[] path = new File[1];
                    if (pathList.size() > 1) {
                        showLoading();
                    }
                    // Zipping with intervalRange spaces sends 300 ms apart: three images go out at
                    // about 300, 600 and 900 ms. When index + 1 equals the list size, the last
                    // item is reached and the loading view, shown only for more than one item, is
                    // hidden.
                    imageDisposable = Observable.zip(Observable.fromIterable(pathList).subscribeOn(Schedulers.io()), Observable.intervalRange(0, pathList.size(), 300, 300, TimeUnit.MILLISECONDS, Schedulers.io()), new BiFunction<String, Long, String>() {
                        @Override
                        public String apply(String pathUrl, Long index) throws Exception {
                            Log.i("099999111999", "apply: ------------" + pathUrl + "------------" + index + "---" + pathList.size());
                            if (pathList.size() == index + 1) {
                                Log.i("099999111999", "apply: ------------++++++++++++++++++");
                                hideLoading();
                            }
                            return pathUrl;
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String pathUrl) throws Exception {
                            Log.i("099999999", "accept: ------------" + pathUrl);

                            // Original mode sends the picked file with a 240px thumbnail.
                            // Otherwise the image is first compressed to 960px and the thumbnail
                            // is made from that copy. If either step gives null, that image is
                            // skipped with a toast.
                            if (Matisse.obtainOriginalState(data)) {
                                path[0] = new File(pathUrl);
                                thumb[0] = ImageUtils.getImageThumbFile(pathUrl, (float) 240, (float) 240, ChatActivity.this);
                            } else {
                                path[0] = ImageUtils.getImageThumbFile(pathUrl, (float) 960, (float) 960, ChatActivity.this);
                                thumb[0] = path[0] == null ? null : ImageUtils.getImageThumbFile(path[0].getAbsolutePath(), (float) 240, (float) 240, ChatActivity.this);
                            }
                            if (thumb[0] == null || path[0] == null) {
                                ToastUtils.showShort("图片压缩失败");
                                return;
                            }
                            Uri thumbFile = Uri.parse("file://" + thumb[0].getPath());
                            Uri sourceFile = Uri.parse("file://" + path[0].getPath());

                            presenter.sendImageMessage(thumbFile, sourceFile, Matisse.obtainOriginalState(data), isNeedReceipt());
                        }
                    });
                }
            }
        } else if (requestCode == Constans.REQUEST_CODE_CHOOSE_FILE && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> list = data.getStringArrayListExtra(Constant.RESULT_INFO);
                if (list.size() > 1) {
                    showLoading();
                }
                fileDisposable = Observable.zip(Observable.fromIterable(list).subscribeOn(Schedulers.io()), Observable.intervalRange(0, list.size(), 300, 300, TimeUnit.MILLISECONDS, Schedulers.io()), new BiFunction<String, Long, String>() {
                    @Override
                    public String apply(String filePath, Long index) throws Exception {
                        Log.i("099999111999", "apply: ------------" + filePath + "------------" + index + "---" + list.size());
                        if (list.size() == index + 1) {
                            Log.i("099999111999", "apply: ------------++++++++++++++++++");
                            hideLoading();
                        }
                        return filePath;
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String filePath) throws Exception {
                        Uri uri = Uri.parse("file://" + filePath);
                        presenter.senFileMessage(uri, isNeedReceipt());
                    }
                });
            } else {
                ToastUtils.showShort("文件选择失败");
            }
        } else if (requestCode == Constans.REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
            if (data != null) {
                String filePath = data.getStringExtra("image_or_video");
                // is_take_photo defaults to true. A photo gets a 240px thumbnail and is sent as
                // original. A video needs a non-negative duration and an existing file before it
                // is sent as a sight message.
                if (data.getBooleanExtra("is_take_photo", true) && !TextUtils.isEmpty(filePath)) {

                    File file = new File(filePath);
                    File thumb = ImageUtils.getImageThumbFile(filePath, (float) 240, (float) 240, this);
                    if (thumb == null) {
                        ToastUtils.showShort("图片压缩失败");
                        return;
                    }
                    Uri thumbUri = Uri.fromFile(thumb);
                    Uri picUri = Uri.fromFile(file);
                    presenter.sendImageMessage(thumbUri, picUri, true, isNeedReceipt());

                } else if (!data.getBooleanExtra("is_take_photo", true) && !TextUtils.isEmpty(filePath)) {
                    int videoTime = data.getIntExtra("sight_video_duration", 0);
                    String videoPath = data.getStringExtra("image_or_video");
                    if (videoTime < 0 || TextUtils.isEmpty(videoPath)) {
                        return;
                    }
                    File videoFile = new File(videoPath);
                    if (videoFile.exists()) {
                        Uri localSightFile = Uri.fromFile(videoFile);
                        presenter.sendSightMessage(localSightFile, videoTime, isNeedReceipt);
                    }
                }
            } else {
                ToastUtils.showShort("资源选择失败");
            }
        } else if (requestCode == Constans.FOR_RESULT_CHAT_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                // A clear or quit flag empties the list in place. A quit also leaves through
                // dealBackKey(false), which skips unread handling. A rename rebuilds the title
                // from Realm as "name(count)".
                boolean isExitFlag = data.getBooleanExtra("flag_clear_success", false)
                        || data.getBooleanExtra("flag_quit_success", false);
                if (isExitFlag) {
                    adpter.getData().clear();
                    adpter.notifyDataSetChanged();
                }
                if (data.getBooleanExtra("flag_quit_success", false)) {
                    dealBackKey(false);
                }
                if (data.getBooleanExtra("flag_modify_group_name", false)) {
                    titleMessageChatX.setTitle(ChatRealmUtil.getGroupName(targetId, Realm.getDefaultInstance()) + "(" +
                            ChatRealmUtil.getGroupNum(targetId, Realm.getDefaultInstance()) + ")");
                }
            }
        } else if (requestCode == Constans.REQUEST_CODE_GET_LOCATION && resultCode == RESULT_OK) {
            if (data != null) {
                // The location comes back as a Serializable extra and is sent with the receipt
                // flag.
                LocationData info = (LocationData) data.getSerializableExtra("location");
                presenter.sendLocationMessage(info, isNeedReceipt());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers only when not already registered, since EventBus rejects a second registration
        // of the same subscriber.
        if (isRegisteredEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBusUtils.register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AudioPlayManager.getInstance().stopPlay();

        // When a screen opened to locate a message is closing, a sticky NEW_CHAT_VIEW_CLOSED is
        // posted so another chat screen reloads its local history.
        if (locateMessageSentTime > 0 && isFinishing()) {
            EventBusUtils.postSticky(new EventMessage<>(ChatEventCode.NEW_CHAT_VIEW_CLOSED));
        }
    }

    @Override
    public void onReceiveStickyEvent(EventMessage msg) {
        // Most cases remove their sticky event after handling it. ON_MESSAGE_DELETE,
        // NEW_CHAT_VIEW_CLOSED and unknown codes leave theirs in place.
        switch (msg.getCode()) {
            case ChatEventCode.CHATMSG:
                Message message = (Message) msg.getData();
                // Only messages for this target and conversation type are handled. Schedule
                // notices of type "0" delete server-side items by id, type "1" updates them when a
                // schedule is present, and every other content is added through the presenter.
                if (!TextUtils.isEmpty(targetId) && targetId.equals(message.getTargetId()) && mConversationType.equals(message.getConversationType())) {
                    if (message.getContent() instanceof ServiceScheduleNotice) {
                        ServiceScheduleNotice serviceScheduleNotice = (ServiceScheduleNotice) message.getContent();
                        if ("0".equals(serviceScheduleNotice.getMsg_schedule_type())) {
                            presenter.deleteMessageListFromServer(serviceScheduleNotice.getMsg_only_id());
                        } else if ("1".equals(serviceScheduleNotice.getMsg_schedule_type())) {
                            if (!TextUtils.isEmpty(serviceScheduleNotice.getMsg_schedule()))
                                presenter.updateMessageListFromServer(serviceScheduleNotice.getMsg_only_id());
                        }
                    } else {
                        SectionMultipleItemChat sectionMultipleItemChat = new SectionMultipleItemChat(presenter.getViewType(message), message);
                        presenter.addNewData(sectionMultipleItemChat);
                    }
                    if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                        String titleTemp = ChatRealmUtil.getUserName(message.getSenderUserId(), Realm.getDefaultInstance());
                        String meId = BaseUtils.getMeInfo().getMId();
                        // In private chats the title follows the sender's cached name, unless that
                        // equals the nickname or the sender is the current user.
                        if (!nickname.equals(titleTemp) && !message.getSenderUserId().equals(meId)) {
                            titleMessageChatX.setTitle(titleTemp);
                        }
                    } else if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
                        // 修改群名称更改的内容
                        if (message.getContent() instanceof LocalNoticeMessage) {
                            String groupName = ChatRealmUtil.getGroupName(targetId, Realm.getDefaultInstance());
                            Long groupNum = ChatRealmUtil.getGroupNum(targetId, Realm.getDefaultInstance());
                            if (!nickname.equals(groupName)) {
                                titleMessageChatX.setTitle(groupName + "(" + groupNum + ")");
                            }
                            presenter.getGroupInfo(targetId);
                        }
                    }
                }
                EventBus.getDefault().removeStickyEvent(msg);
                break;
            case ChatEventCode.FINISHUI:
                finish();
                EventBus.getDefault().removeStickyEvent(msg);
                break;
            case ChatEventCode.RECEIPTMSG:
                Message receiptMessage = (Message) msg.getData();
                if (mConversationType != null && !TextUtils.isEmpty(targetId)) {
                    if (Conversation.ConversationType.PRIVATE == mConversationType && mConversationType == receiptMessage.getConversationType() && targetId.equals(receiptMessage.getTargetId())) {
                        // Every outgoing SENT message with a send time at or before the receipt's
                        // time is marked READ. With a receipt time of 1000, a message sent at 900
                        // changes and one sent at 1100 stays SENT.
                        ntfTime = ((ReadReceiptMessage) receiptMessage.getContent()).getLastMessageSendTime();
                        List<SectionMultipleItemChat> list = adpter.getData();
                        for (int i = 0; i < list.size(); i++) {
                            if (ntfTime >= adpter.getData().get(i).getMessage().getSentTime() && adpter.getData().get(i).getMessage().getMessageDirection().equals(Message.MessageDirection.SEND) && adpter.getData().get(i).getMessage().getSentStatus().equals(Message.SentStatus.SENT)) {
                                adpter.getData().get(i).getMessage().setSentStatus(Message.SentStatus.READ);
                                adpter.notifyItemChanged(i);
                            }
                        }
                    }
                }
                EventBus.getDefault().removeStickyEvent(msg);
                break;
            case ChatEventCode.REACLLMSG:
                ReCallData reCallData = (ReCallData) msg.getData();
                // The presenter replaces the recalled message using the recall notification.
                presenter.reCallReceiveMessage(reCallData.getMessage(), reCallData.getRecallNotificationMessage());
                EventBus.getDefault().removeStickyEvent(msg);
                break;
            case ChatEventCode.REDITMSG:
                // Appends the re-edit text and moves the cursor to the end.
                mEtContent.append((CharSequence) msg.getData());
                mEtContent.setSelection(mEtContent.getText().length());
                EventBus.getDefault().removeStickyEvent(msg);
                break;
            case ChatEventCode.RECEIPTMSGGROUP:
                GroupReceiptInfo groupReceiptInfo = (GroupReceiptInfo) msg.getData();
                if (mConversationType != null && !TextUtils.isEmpty(targetId)
                        && Conversation.ConversationType.GROUP == mConversationType && groupReceiptInfo != null && targetId.equals(groupReceiptInfo.targetId)) {
                    // Answers a group read-receipt request with every loaded message whose UId
                    // matches the request.
                    List<Message> messageList = getMessageListByUid(groupReceiptInfo.messageUId);
                    RongIMClient.getInstance().sendReadReceiptResponse(mConversationType, targetId, messageList, null);
                }
                EventBus.getDefault().removeStickyEvent(msg);
                break;
            case ChatEventCode.RESPONSEMSGGROUP:
                GroupReceiptResponseInfo responseInfo = (GroupReceiptResponseInfo) msg.getData();
                if (responseInfo != null) {
                    String messageUId = responseInfo.getMessageUId();
                    // Builds receipt info marked as responded, with the responders' ids, and
                    // applies it to the matching loaded messages.
                    ReadReceiptInfo receiptInfo = new ReadReceiptInfo();
                    receiptInfo.setIsReadReceiptMessage(true);
                    receiptInfo.setHasRespond(true);
                    receiptInfo.setRespondUserIdList(responseInfo.respondUserIdList);
                    updateMessageByUid(responseInfo, receiptInfo);

                }
                EventBus.getDefault().removeStickyEvent(msg);
                break;
            case ChatEventCode.BURNMESSGAE:
                Message burnedMessage = (Message) msg.getData();
                for (int i = 0; i < adpter.getData().size(); i++) {
                    // Removes loaded items whose UId matches the burned message.
                    if (burnedMessage.getUId().equals(adpter.getData().get(i).t.getUId())) {
                        adpter.remove(i);
                    }
                }
                EventBus.getDefault().removeStickyEvent(msg);
                break;
            case ChatEventCode.ON_MESSAGE_DELETE:
                Object data = msg.getData();
                // Only an int[] payload goes to the presenter. Any other data is ignored.
                if (data instanceof int[]) {
                    presenter.onMessageDeleted((int[]) data);
                }
                break;
            case ChatEventCode.NEW_CHAT_VIEW_CLOSED:
                // Reloads local history after a screen opened to locate a message has closed.
                presenter.getLocalHistoryMessage(false, true, 0);
                break;
            case ChatEventCode.SEND_PERSONAL_CARD:
                Intent intent = (Intent) msg.getData();
                PersonalMessage personalMessage = intent.getParcelableExtra("personalMessage");
                String id = intent.getStringExtra("targetId");
                // A card is sent only when the intent's target matches this conversation, so other
                // open chat screens ignore it.
                if (targetId != null && id != null) {
                    if (targetId.equals(id)) {
                        presenter.reSendCardMessage(mConversationType, targetId, personalMessage, isNeedReceipt);
                    }
                }
                EventBus.getDefault().removeStickyEvent(msg);
                break;
            default:
                break;
        }

    }

    @Override
    public void onReceiveStickyEvent(io.rong.callkit.util.EventMessage msg) {
        // After the base handling, the payload is treated as a Message and added with no
        // conversation check, then the sticky event is removed.
        super.onReceiveStickyEvent(msg);
        Message message = (Message) msg.getData();
        SectionMultipleItemChat chat = new SectionMultipleItemChat(presenter.getViewType(message), message);
        presenter.addNewData(chat);

        EventBus.getDefault().removeStickyEvent(msg);
    }


    private Message getMessageByUid(GroupReceiptResponseInfo messageByUid) {
        // Returns the first loaded message whose UId matches, or null when the UId is null or
        // nothing matches.
        String uId = messageByUid.messageUId;
        if (uId == null) {
            return null;
        }
        List<SectionMultipleItemChat> list = adpter.getData();
        for (int i = 0; i < list.size(); i++) {
            if (uId.equals(list.get(i).t.getUId())) {
                return list.get(i).t;
            }
        }
        return null;
    }

    private List<Message> getMessageListByUid(String uId) {
        // Collects every loaded message with this UId. uId must not be null, since equals is
        // called on it.
        List<Message> listNew = new ArrayList<>();
        List<SectionMultipleItemChat> list = adpter.getData();
        for (int i = 0; i < list.size(); i++) {
            if (uId.equals(list.get(i).t.getUId())) {
                listNew.add(list.get(i).t);
            }
        }
        return listNew;
    }

    private void updateMessageByUid(GroupReceiptResponseInfo responseInfo, ReadReceiptInfo receiptInfo) {
        // Every loaded item with the UId gets the receipt info and is rebound. A null UId changes
        // nothing.
        String uId = responseInfo.getMessageUId();
        if (uId == null) {
            return;
        }
        List<SectionMultipleItemChat> list = adpter.getData();
        for (int i = 0; i < list.size(); i++) {
            if (uId.equals(list.get(i).t.getUId())) {
                adpter.getData().get(i).getMessage().setReadReceiptInfo(receiptInfo);
                adpter.notifyItemChanged(i);
            }
        }
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_x;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Returning true makes onStart register this screen with EventBus, so the sticky handlers
        // above receive events.
        return true;
    }
}
