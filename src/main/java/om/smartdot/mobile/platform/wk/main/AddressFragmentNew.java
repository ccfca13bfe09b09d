/*
 * Shows the address-book home list in a fragment and lets the user search it by voice. Root-level
 * entries are loaded from Realm through the presenter in initData and onResume and arrive in
 * onGetDateSuccess. Taps route by item type to person, department, group or public-service
 * screens. Holding the voice button records audio through the shared AudioRecordManager, and
 * onFinish sends the clip to speech recognition, fetching a token first when the cached one is
 * missing or expired. The recognized text comes back through getAsr and opens the search screen,
 * or goes to the voice assistant, whose reply getVoiceAssistant turns into a search or a lite-app
 * launch with a placeholder-filled URL.
 */
package om.smartdot.mobile.platform.wk.main;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garvotor.epasswork.EpassWorkSDK;
import com.garvotor.epasswork.callback.RequestListener;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lqr.audio.AudioPlayManager;
import com.lqr.audio.AudioRecordManager;
import com.lqr.audio.IAudioRecordListener;
import com.orhanobut.logger.Logger;

import io.realm.Realm;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.adapter.AddressBookMainAdapter;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookChecked;
import om.smartdot.mobile.platform.wk.address.entry.AsrResult;
import om.smartdot.mobile.platform.wk.address.entry.ContactEntry;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.address.entry.SectionMultipleItem;
import om.smartdot.mobile.platform.wk.address.entry.VoiceToken;
import om.smartdot.mobile.platform.wk.address.presenter.AddressPresenter;
import om.smartdot.mobile.platform.wk.address.view.AddressView;
import om.smartdot.mobile.platform.wk.home.entry.Appinfo;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.home.HomeApi;
import om.smartdot.mobile.platform.wk.home.entry.HomeEntry;
import om.smartdot.mobile.platform.wk.login.SysParamConfig;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.office.statusbar.DrawUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment registered with ARouter under this path. It implements AddressView, the interface the
 * presenter reports to, and CancelAdapt, the AndroidAutoSize marker that leaves this screen out of
 * screen-size adaptation.
 */
@Route(path = "/address/AddressFragment")
public class AddressFragmentNew extends BaseFragment<AddressPresenter> implements AddressView, CancelAdapt {
    /**
     * Anchor view; the recording popup is centred over it.
     */
    @BindView(R.id.rl_add_ljq)
    RelativeLayout rl_add_ljq;
    /**
     * Press-and-hold voice button. It stays visible only when the system config turns voice search
     * on.
     */
    @BindView(R.id.iv_voice_lijq)
    Button imageView;
    /**
     * Placeholder that setStatusBarLocation sizes to the status bar height.
     */
    @BindView(R.id.ll_status_bar_location)
    LinearLayout ll_status_bar_location;
    @BindView(R.id.tl_bar_l)
    TitleBar titleBar;
    @BindView(R.id.rv_address_l)
    RecyclerView mRecyclerView;
    /**
     * Adapter built in initView; onGetDateSuccess replaces its whole list.
     */
    AddressBookMainAdapter addressBookMainAdapter;
    List<SectionMultipleItem> mData;
    /**
     * Vertical swipe distance in pixels, 70dp scaled by display density, at which a recording
     * switches into or out of cancel mode.
     */
    private float mOffsetLimit;
    /**
     * Y of the ACTION_DOWN that started the recording; MOVE distances are measured from here.
     */
    private float mLastTouchY;
    /**
     * True while the finger is past the cancel limit, so willCancelRecord and continueRecord each
     * fire once per crossing, not on every MOVE.
     */
    private boolean mUpDirection;
    /**
     * Set in initView and cleared in onDestroyView, so it marks whether the views are currently
     * bound.
     */
    private boolean isInit;
    /**
     * initView overwrites this with the argument that newInstance stores under the class's simple
     * name.
     */
    private String mTitle = "DefaultValue";
    /**
     * Parsed from the SYS_INFO preference in initView. It gives the voice switch, and onFinish
     * later reads the recognition URL, product id and keys from it.
     */
    private SysParamConfig sysParamConfig;
    /**
     * Opened lazily in initData or onResume when null or closed, passed to every getData call, and
     * closed in onDestroy.
     */
    Realm realm;
    @Override
    protected AddressPresenter createPresenter() {
        // Hands this fragment to the presenter as the AddressView it reports results to.
        return new AddressPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("88888888", "onCreate:" + "AddressFragment");
    }
    /**
     * Sets the placeholder's height to the status bar height and paints it in the title-bar
     * colour.
     */
    private void setStatusBarLocation(){
        ViewGroup.LayoutParams layoutParams = ll_status_bar_location.getLayoutParams();
        layoutParams.height = DrawUtil.getStatusBarHeight(getActivity());
        ll_status_bar_location.setLayoutParams(layoutParams);
        ll_status_bar_location.setBackgroundColor(getActivity().getResources().getColor(R.color.colorTitleBar_l));
    }
    /**
     * Reloads the root list (parent id "-1") on every resume. The Realm is reopened first if it is
     * null or was closed, because getData is given it.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("88888888", "onCreate:" + "WorkFragment" + "onResume");
        try{
            if (realm == null || realm.isClosed()) {
                realm = Realm.getDefaultInstance();
            }
            presenter.getData("-1", realm);
        }catch (Exception e){

        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isInit) {
            return;
        }
    }

    /**
     * Binds the list, title bar and voice button. initData uses the adapter created here, so this
     * has to run before it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setStatusBarLocation();
        // 70dp in pixels. For example, at density 3.0 the limit is 70 × 3 = 210px.
        mOffsetLimit = 70 * getResources().getDisplayMetrics().density;

        isInit = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads back the title that newInstance stored under the class's simple name.
            mTitle = bundle.getString(AddressFragmentNew.class.getSimpleName());
        }


        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        addressBookMainAdapter = new AddressBookMainAdapter(R.layout.item_address_group_l, mData);

        mRecyclerView.setAdapter(addressBookMainAdapter);
        // Dispatches on item type; each case reads the entry object that its type carries.
        addressBookMainAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SectionMultipleItem sectionMultipleItem = (SectionMultipleItem) adapter.getData().get(position);
                // item types: 1 personnel, 2 contact, 3 department, 6 public service, 7 group
                switch (sectionMultipleItem.getItemType()) {
                    case SectionMultipleItem.USER:
                        Gson gson = new Gson();
                        // User details open only while the device is online and the user has an
                        // id; otherwise the tap does nothing.
                        if (NetworkUtils.isConnected()) {
                            if(sectionMultipleItem.t.getUserEntry().getMId()!=null){
                                // The whole user entry goes to the detail screen as JSON under the
                                // key userEntry.
                                ARouter.getInstance().build("/address/AddressPersonMsgActivity")
                                        .withString("userEntry", gson.toJson(sectionMultipleItem.t.getUserEntry()))
                                        .navigation();
                            }

                        }
                        break;
                    case SectionMultipleItem.CHANG:
                        // Contacts open the same detail screen. A fresh ContactEntry is filled
                        // with just these eight fields and serialized, so only they end up in the
                        // JSON.
                        if(sectionMultipleItem.t.getContactEntry().getMId() != null){
                            ContactEntry contactEntry = sectionMultipleItem.t.getContactEntry();
                            ContactEntry contactCopy = new ContactEntry();
                            contactCopy.setTrueName(contactEntry.getTrueName());
                            contactCopy.setDuty(contactEntry.getDuty());
                            contactCopy.setMobile(contactEntry.getMobile());
                            contactCopy.setEmail(contactEntry.getEmail());
                            contactCopy.setMId(contactEntry.getMId());
                            contactCopy.setParentName(contactEntry.getParentName());
                            contactCopy.setUpVersion(contactEntry.getUpVersion());
                            contactCopy.setLandline(contactEntry.getLandline());
                            String contactCopyJson = GsonUtils.toJson(contactCopy);
                            ARouter.getInstance().build("/address/AddressPersonMsgActivity")
                                    .withString("userEntry", contactCopyJson)
                                    .navigation();
                        }
                        break;
                    case SectionMultipleItem.DEPT:
                        // The department entry is posted as sticky event 1003 before navigation,
                        // so it is already posted when the department screen opens. Its name and
                        // id also go along as extras, with ischeck false.
                        EventBusUtils.postSticky(new EventMessage<>(1003, sectionMultipleItem.t.getDeptEntry()));
                        ARouter.getInstance().build("/address/AddressFragmentActivity")
                                .withString("deptname", sectionMultipleItem.t.getDeptEntry().getDeptName())
                                .withString("parentId", sectionMultipleItem.t.getDeptEntry().getDeptId())
                                .withBoolean("ischeck", false)
                                .withInt("type", Constans.ADDRESS_TYPE_BOOK)
                                .navigation();

                        break;
                    // Public-service and group entries open their list screens with no extras.
                    case SectionMultipleItem.SERVER:
                        ARouter.getInstance().build("/chat/publicServiceActivity").navigation();
                        break;
                    case SectionMultipleItem.GROUP:
                        ARouter.getInstance().build("/chat/GroupListActivity").navigation();
                        break;
                }
            }
        });

        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }

            // The right title-bar button opens the search screen with an empty AddressBookChecked.
            // These are the same extras the voice path sends, minus nametext.
            @Override
            public void onRightClick(View view) {
                AddressBookChecked addressBookChecked = new AddressBookChecked();
                Gson gson = new Gson();
                ARouter.getInstance().build("/address/AddressFragmentActivity")
                        .withString("addressBookChecked",gson.toJson(addressBookChecked))
                        .withInt("type",Constans.ADDRESS_TYPE_SEARCH)
                        .navigation();
            }
        });

        // Press-and-hold recording: DOWN starts, an upward swipe past mOffsetLimit toggles cancel
        // mode, and UP or CANCEL stops. Returning false keeps the Button's own touch handling. As
        // a clickable view it still claims the gesture, so MOVE and UP keep reaching this
        // listener.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Clears the shared flag, so getAsr sends text from this recording to the
                        // search screen rather than to the voice assistant.
                        Constans.ISHOMEVOICE = false;
                        // Any playback is stopped before recording begins.
                        if (AudioPlayManager.getInstance().isPlaying()) {
                            AudioPlayManager.getInstance().stopPlay();
                        }
                        // Recording starts only when the audio mode is normal. Otherwise a toast
                        // reports the recording channel as busy, and the listener returns false at
                        // once.
                        if (AudioPlayManager.getInstance().isInNormalMode(context)) {
                            initVoiceParams(); // the recorder is shared: another screen's listener may be set
                            // If startRecord throws, the parameters are applied again and it is
                            // tried one more time.
                            try {
                                AudioRecordManager.getInstance(getActivity()).startRecord();
                            } catch (Exception e) {
                                initVoiceParams();
                                AudioRecordManager.getInstance(getActivity()).startRecord();
                            }

                            // Saves the start point for the swipe test and begins in the
                            // not-cancelling state.
                            mLastTouchY = event.getY();
                            mUpDirection = false;
                        } else {
                            ToastUtils.showShort("录音声道被占用");
                            return false;
                        }
                        break;
                    // Example at a 210px limit with DOWN at y=1000. Moving to 780 gives
                    // 1000−780=220>210, so cancel mode starts. Moving back to 800 gives
                    // 800−1000=−200>−210, so recording continues.
                    case MotionEvent.ACTION_MOVE:
                        // swiping up past the limit cancels, swiping back resumes
                        if (mLastTouchY - event.getY() > mOffsetLimit && !mUpDirection) {
                            AudioRecordManager.getInstance(context).willCancelRecord();
                            mUpDirection = true;
                        } else if (event.getY() - mLastTouchY > -mOffsetLimit && mUpDirection) {
                            AudioRecordManager.getInstance(context).continueRecord();
                            mUpDirection = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // stopRecord runs before destroyRecord, which releases the recorder for
                        // the next press.
                        AudioRecordManager.getInstance(context).stopRecord();
                        AudioRecordManager.getInstance(context).destroyRecord();
                        break;
                }
                return false;
            }
        });
        // The button stays visible only when SYS_INFO parses to a config whose
        // open_voice_address_book is exactly "on"; then the recorder is also set up now. A missing
        // config or any other value hides the button.
        sysParamConfig = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO"), SysParamConfig.class);
        if(sysParamConfig != null){
            if ("on".equals(sysParamConfig.getOpen_voice_address_book())){
                initVoiceParams();
            }else {
                imageView.setVisibility(View.GONE);
            }
        }else {
            imageView.setVisibility(View.GONE);
        }

    }
    /**
     * Configures the shared AudioRecordManager: maximum duration, save directory (created if
     * missing), and a listener that draws the recording popup and sends finished clips to
     * recognition. It runs at setup and again before each recording, so this fragment's listener
     * replaces whichever was set last.
     */
    private void initVoiceParams(){
        AudioRecordManager.getInstance(context).setMaxVoiceDuration(Constans.DEFAULT_MAX_AUDIO_RECORD_TIME_SECOND);
        File file = new File(Constans.AUDIO_SAVE_DIR);
        if(!file.exists()){
            file.mkdirs();
        }
        AudioRecordManager.getInstance(context).setAudioSavePath(file.getAbsolutePath());
        // The listener owns its popup and views. Each tip method checks mRecordWindow first, so a
        // call before initTipView or after destroyTipView does nothing.
        AudioRecordManager.getInstance(context).setAudioRecordListener(new IAudioRecordListener() {

            private ImageView mStateIV;
            private TextView mStateTV;
            private TextView mTimerTV;
            private PopupWindow mRecordWindow;

            // Inflates the recording popup, keeps its three views, and shows it full screen,
            // centred on rl_add_ljq.
            @Override
            public void initTipView() {
                View view = View.inflate(context, R.layout.popup_audio_record_x, null);
                mStateIV = view.findViewById(R.id.rc_audio_state_image);
                mStateTV = view.findViewById(R.id.rc_audio_state_text);
                mTimerTV = view.findViewById(R.id.rc_audio_timer);
                mRecordWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mRecordWindow.showAtLocation(rl_add_ljq, Gravity.CENTER, 0, 0);
                mRecordWindow.setFocusable(true);
                mRecordWindow.setOutsideTouchable(false);
                mRecordWindow.setTouchable(false);
            }

            // Countdown state: hides the volume icon, shows the recording hint, and writes counter
            // into the now visible timer view.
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

            // Normal recording state: volume icon and hint shown, timer hidden.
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

            // Too-short state: only the icon and text change, and visibility stays as it was.
            @Override
            public void setAudioShortTipView() {
                if (mRecordWindow != null) {
                    mStateIV.setImageResource(R.mipmap.ic_volume_wraning_x);
                    mStateTV.setText(R.string.voice_short_x);
                }
            }

            // Cancel state: timer hidden, cancel icon, and cancel text on its own background.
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

            // Dismisses the popup and drops every view reference, which turns later tip calls into
            // no-ops.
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

            }

            // Skips clips with a non-positive duration, no path, or no file on disk, then sends
            // the file to recognition. A cached VoiceToken whose expireTime, parsed as a long, is
            // still ahead of currentTimeMillis is used directly. In every other case a new token
            // is requested with the file, and getToken carries on from there.
            @Override
            public void onFinish(Uri audioPath, int duration) {
                if(file == null){
                    return;
                }
                if(duration<=0){
                    return;
                }
                if(audioPath.getPath() == null){
                    return;
                }
                final File audioFile = new File(audioPath.getPath());
                if (audioFile.exists()) {
                    if(SPUtils.getInstance().getString("VoiceToken") != null){
                        VoiceToken voiceToken = GsonUtils.fromJson(SPUtils.getInstance().getString("VoiceToken"), VoiceToken.class);
                        try{
                            String expireTime = voiceToken.getResult().getExpireTime();
                            // Example: expireTime "5000" against a clock of 4000 still counts as
                            // valid, so asr runs with the cached token; at a clock of 5000 it
                            // counts as expired.
                            if(System.currentTimeMillis()<Long.parseLong(expireTime)){
                                // A config is needed because it supplies the URL and product id;
                                // without one nothing is sent.
                                if(sysParamConfig != null){
                                    presenter.asr(sysParamConfig.getOpen_voice_address_book_url(),voiceToken.getResult().getToken(),audioFile.getPath(),sysParamConfig.getOpen_voice_address_book_product_id());
                                }
                            }else{
                                if(sysParamConfig != null){
                                    presenter.asrToken(sysParamConfig.getOpen_voice_address_book_url(),
                                            audioFile.getPath(),
                                            sysParamConfig.getOpen_voice_address_book_product_id(),
                                            sysParamConfig.getOpen_voice_address_book_public_key(),
                                            sysParamConfig.getOpen_voice_address_book_secret_key());
                                }
                            }
                        }catch (Exception e){
                            // Any exception while reading the cached token, such as a missing
                            // result or an expiry that is not a number, is handled like an expired
                            // token.
                            if(sysParamConfig != null){
                                presenter.asrToken(sysParamConfig.getOpen_voice_address_book_url(),
                                        audioFile.getPath(),
                                        sysParamConfig.getOpen_voice_address_book_product_id(),
                                        sysParamConfig.getOpen_voice_address_book_public_key(),
                                        sysParamConfig.getOpen_voice_address_book_secret_key());
                            }
                        }
                    }else{
                        if(sysParamConfig != null){
                            presenter.asrToken(sysParamConfig.getOpen_voice_address_book_url(),
                                    audioFile.getPath(),
                                    sysParamConfig.getOpen_voice_address_book_product_id(),
                                    sysParamConfig.getOpen_voice_address_book_public_key(),
                                    sysParamConfig.getOpen_voice_address_book_secret_key());
                        }
                    }
                }
            }

            // Picks one of five volume icons by integer division by 5: 0–4 gives icon 1, 5–9 icon
            // 2, 10–14 icon 3, 15–19 icon 4, and 20 or more icon 5. For example, 12/5=2 picks the
            // third icon. mStateIV is checked because the popup may already be gone.
            @Override
            public void onAudioDBChanged(int db) {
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
                }
            }
        });
    }
    /**
     * Token step of recognition. With code "200" the new token is used at once to recognize the
     * same file; any other code ends the flow. This method does not cache the token.
     */
    @Override
    public void getToken(String url,VoiceToken voiceToken,String path,String productId) {
        if(voiceToken.getCode().equals("200")){
            presenter.asr(url, voiceToken.getResult().getToken(), path, productId);
        }
    }

    /**
     * Final step of recognition. Text longer than one character loses its last character, so
     * "abcd" becomes "abc". That string goes to the voice assistant when ISHOMEVOICE is set, or
     * otherwise to the search screen as nametext. Empty text shows a nothing-recognized toast.
     */
    @Override
    public void getAsr(AsrResult result) {
        if(result != null){
           AddressBookChecked addressBookChecked = new AddressBookChecked();
           Gson gson = new Gson();
           String nametext = result.getResult().getAsr().getText();
           if(nametext.length()>1){
               String name = nametext.substring(0,nametext.length()-1);
               if(Constans.ISHOMEVOICE){
                   presenter.voiceAssistant(name);
               }else{
                   ARouter.getInstance().build("/address/AddressFragmentActivity")
                           .withString("addressBookChecked",gson.toJson(addressBookChecked))
                           .withString("nametext",name)
                           .withInt("type",Constans.ADDRESS_TYPE_SEARCH)
                           .navigation();
               }
           }else if(nametext.length()<1){
               ToastUtils.showShort("未识别出内容！");
           }

        }
    }

    /**
     * Acts on the assistant's reply for nameText, and only when its code is "000000". Source "0"
     * opens search for the name. Any other source launches the returned lite app, with a cached
     * access token while smartlastTime is still ahead of the clock, or else a refreshed one. The
     * URL's placeholders are then filled, and it opens in the web view or goes to startApp.
     */
    @Override
    public void getVoiceAssistant(VoiceAssistant voiceAssistant, String nameText) {

        if(voiceAssistant.getCode().equals("000000")){
            if(voiceAssistant.getSource().equals("0")){
                AddressBookChecked addressBookChecked = new AddressBookChecked();
                Gson gson = new Gson();
                ARouter.getInstance().build("/address/AddressFragmentActivity")
                        .withString("addressBookChecked",gson.toJson(addressBookChecked))
                        .withString("nametext",nameText)
                        .withInt("type",Constans.ADDRESS_TYPE_SEARCH)
                        .navigation();
           }else{
               Appinfo appInfo = voiceAssistant.getAppInfo();
               String id =  appInfo.getLiteAppId();
               // One-element array so the anonymous callbacks below can rewrite the URL, since a
               // captured local must be effectively final.
               String[] url = new String[]{appInfo.getLiteAppUrl()};
               if(url[0] !=null){
                   // Token in the form <access token>###<lite app id>, with "0" as the default
                   // when no token is cached.
                   String token =  SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0")+ "###"+id;
                   long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
                   Logger.d("0token>>>smartlastTime:"+smartlastTime+">>>url[0]:"+url[0]+">>>time:"+System.currentTimeMillis());
                   // The stored expiry is compared with currentTimeMillis as absolute
                   // milliseconds. The default of 0 therefore always takes the refresh branch.
                   if(smartlastTime>System.currentTimeMillis()){
                       // Reports id###token to mobileLog, the reverse order of the token above;
                       // the response is ignored.
                       mobileLog(id+ "###"+SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0"));
                       try {
                           // URL-encoded before substitution, so each # becomes %23.
                           token = URLEncoder.encode(token, "utf-8");
                       } catch (UnsupportedEncodingException e) {
                           e.printStackTrace();
                       }
                       // URLs containing %4A_token% first need a second token from the SDK's
                       // getAmToken. Filling and opening happen only inside its onSuccess, and
                       // onCodeError opens nothing.
                       if(url[0].contains("%4A_token%")){
                           final String[] pctoken = {""};
                           // Final copy of the encoded token for the callback, since token itself
                           // was reassigned above.
                           String ttoken=token;
                           EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                               @Override
                               public void onSuccess(Object body) {
                                   // The SDK result's string form is URL-encoded before it goes
                                   // into the URL.
                                   pctoken[0] = body.toString();
                                   try {
                                       pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                   } catch (UnsupportedEncodingException unsupportedEncodingException) {
                                       unsupportedEncodingException.printStackTrace();
                                       pctoken[0] =pctoken[0];
                                   }
                                   // Substitution order: the SDK token, %ip% with the loopback
                                   // address, %access_token%, then %identity_secret% as the MD5
                                   // hex of the stored user's mId.
                                   url[0] = url[0].replace("%4A_token%", pctoken[0]);
                                   if(url[0].contains("%ip%")){
                                       url[0] = url[0].replace("%ip%", "127.0.0.1");
                                   }
                                   if(url[0].contains("%access_token%")){
                                       url[0] = url[0].replace("%access_token%", ttoken);
                                   }
                                   UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME)
                                           .getString("user_info"), UserEntry.class);
                                   if(url[0].contains("%identity_secret%")){
                                       url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(userEntry.getMId()));
                                   }
                                   Logger.d("1token>>>time:"+System.currentTimeMillis());
                                   if (url[0].contains("http://") || url[0].contains("https://") ) {
                                       ARouter.getInstance().build("/work/WorkWebViewActivity")
                                               .withString("webJs",appInfo.getLiteAppSystemBackJs())
                                               .withString("isBack",appInfo.getLiteAppSystemBack())
                                               .withString("url",url[0])
                                               .withString("maxCode",appInfo.getLiteAppMaximize())
                                               .navigation();
                                   } else {
                                       startApp(url[0], appInfo.getLiteAppDownload());
                                   }
                               }

                               @Override
                               public void onCodeError(String errCode, String message) {
                                   pctoken[0] = "";
                               }

                           });
                       }else{
                           // Without the SDK token, only %access_token% and %identity_secret% are
                           // filled, synchronously, and %ip% is left as is.
                           if(url[0].contains("%access_token%")){
                               url[0] = url[0].replace("%access_token%", token);
                           }
                           UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME)
                                   .getString("user_info"), UserEntry.class);
                           if(url[0].contains("%identity_secret%")){
                               url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(userEntry.getMId()));
                           }
                           Logger.d("1token>>>time:"+System.currentTimeMillis());
                           if (url[0].contains("http://") || url[0].contains("https://") ) {
                               ARouter.getInstance().build("/work/WorkWebViewActivity")
                                       .withString("webJs",appInfo.getLiteAppSystemBackJs())
                                       .withString("isBack",appInfo.getLiteAppSystemBack())
                                       .withString("url",url[0])
                                       .withString("maxCode",appInfo.getLiteAppMaximize())
                                       .navigation();
                           } else {
                               startApp(url[0], appInfo.getLiteAppDownload());
                           }
                       }
                   }else {
                       // Expired or never stored: the current token, unencoded here, is exchanged
                       // for a new one. A failed or bodiless response shows a toast and opens
                       // nothing.
                       RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(new Callback<RefreshEntry>() {
                           @Override
                           public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                               String toke = null;
                               if (!response.isSuccessful() || response.body() == null) {
                                   showtoast("token获取失败");
                                   return;
                               }
                               mobileLog(appInfo.getLiteAppId()+ "###"+response.body().getAccess_token());
                               // The new access token and its expires_in are cached for the
                               // smartlastTime check above.
                               SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token,response.body().getAccess_token());
                               SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime",response.body().getExpires_in());
                               try {
                                   // Rebuilt as <token>###<id> and encoded; if encoding throws,
                                   // the raw string is used.
                                   toke = URLEncoder.encode(response.body().getAccess_token()+"###"+appInfo.getLiteAppId(), "utf-8");
                               } catch (UnsupportedEncodingException e) {
                                   e.printStackTrace();
                                   toke = response.body().getAccess_token()+"###"+appInfo.getLiteAppId();
                               }
                               // From here the steps mirror the cached-token branch, using the
                               // refreshed token.
                               if(url[0].contains("%4A_token%")){
                                   final String[] pctoken = {""};
                                   String ttoken=toke;
                                   EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                                       @Override
                                       public void onSuccess(Object body) {
                                           pctoken[0] = body.toString();
                                           try {
                                               pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                           } catch (UnsupportedEncodingException unsupportedEncodingException) {
                                               unsupportedEncodingException.printStackTrace();
                                               pctoken[0] =pctoken[0];
                                           }
                                           url[0] = url[0].replace("%4A_token%", pctoken[0]);
                                           if(url[0].contains("%ip%")){
                                               url[0] = url[0].replace("%ip%", "127.0.0.1");
                                           }
                                           if(url[0].contains("%access_token%")){
                                               url[0] = url[0].replace("%access_token%", ttoken);
                                           }
                                           UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME)
                                                   .getString("user_info"), UserEntry.class);
                                           if(url[0].contains("%identity_secret%")){
                                               url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(userEntry.getMId()));
                                           }
                                           Logger.d("2token>>>time:"+System.currentTimeMillis());
                                           if (url[0].contains("http://") || url[0].contains("https://") ) {
                                               ARouter.getInstance().build("/work/WorkWebViewActivity")
                                                       .withString("webJs",appInfo.getLiteAppSystemBackJs())
                                                       .withString("isBack",appInfo.getLiteAppSystemBack())
                                                       .withString("url",url[0])
                                                       .withString("maxCode",appInfo.getLiteAppMaximize())
                                                       .navigation();
                                           } else {
                                               startApp(url[0], appInfo.getLiteAppDownload());
                                           }
                                       }

                                       @Override
                                       public void onCodeError(String errCode, String message) {
                                           pctoken[0] = "";
                                       }

                                   });
                               }else{
                                   if(url[0].contains("%access_token%")){
                                       url[0] = url[0].replace("%access_token%", toke);
                                   }
                                   UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME)
                                           .getString("user_info"), UserEntry.class);
                                   if(url[0].contains("%identity_secret%")){
                                       url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(userEntry.getMId()));
                                   }
                                   Logger.d("2token>>>time:"+System.currentTimeMillis());
                                   if (url[0].contains("http://") || url[0].contains("https://") ) {
                                       ARouter.getInstance().build("/work/WorkWebViewActivity")
                                               .withString("webJs",appInfo.getLiteAppSystemBackJs())
                                               .withString("isBack",appInfo.getLiteAppSystemBack())
                                               .withString("url",url[0])
                                               .withString("maxCode",appInfo.getLiteAppMaximize())
                                               .navigation();
                                   } else {
                                       startApp(url[0], appInfo.getLiteAppDownload());
                                   }
                               }

                           }

                           @Override
                           public void onFailure(Call<RefreshEntry> call, Throwable t) {
                               showtoast("token获取失败");
                           }
                       });
                   }
               }
           }
        }
    }
    /**
     * Sends the given string to the mobileLog endpoint. Both callbacks are empty, so the result is
     * ignored either way.
     */
    private void mobileLog(String toke) {
        RetrofitManager.getInstance().createReq(HomeApi.class).mobileLog(toke).enqueue(new Callback<HomeEntry>() {
            @Override
            public void onResponse(Call<HomeEntry> call, Response<HomeEntry> response) {


            }

            @Override
            public void onFailure(Call<HomeEntry> call, Throwable t) {

            }
        });
    }

    /**
     * Opens a lite app that is not a web page. A value containing :// is parsed as a URI and
     * started as an intent carrying that data. Anything else is taken as a package name whose
     * .MainActivity is launched; for example, a.b.c starts a.b.c/a.b.c.MainActivity. If starting
     * throws, downurl opens in the web view.
     */
    public void startApp(String appPackageName, String downurl) {
        if(appPackageName.contains("://")){
            try {
                Uri uri = Uri.parse(appPackageName);
                Intent intent = new Intent();
                intent.setData(uri);
                startActivity(intent);
            }catch(Exception e){
                Log.i("6666666666666", "startApp: 不存在");
                ARouter.getInstance().build("/work/WorkWebViewActivity")
                        .withString("url", downurl)
                        .navigation();
            }
        }else{
            try{
                ComponentName cn = new ComponentName(appPackageName,appPackageName+".MainActivity");
                Intent intent = new Intent();
                intent.setComponent(cn);
                startActivity(intent);
            }catch(Exception e){
                Log.i("6666666666666", "startApp: 不存在");
                ARouter.getInstance().build("/work/WorkWebViewActivity")
                        .withString("url", downurl)
                        .navigation();
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.frg_address_l;
    }

    /**
     * Shows a loading message as the list's empty view until data arrives, then opens Realm if
     * needed and loads the root list with parent id "-1".
     */
    @Override
    protected void initData() {
        super.initData();
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_recent_message_x, null);
        TextView tips = emptyView.findViewById(R.id.tv_msg_l);
        tips.setText("正在加载...");
        addressBookMainAdapter.setEmptyView(emptyView);

        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        presenter.getData("-1", realm);
    }

    /**
     * On API 21 and above, sets the fullscreen UI flag and paints the status bar in the primary
     * colour. On API 19–20, ORs the translucent-status flag into the window's attributes.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = mActivity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            mActivity.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = mActivity.getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

    /**
     * Stores the title under the class's simple name, the key that initView reads back.
     */
    public static AddressFragmentNew newInstance(String titleStr) {
        Bundle bundle = new Bundle();
        bundle.putString(AddressFragmentNew.class.getSimpleName(), titleStr);
        AddressFragmentNew fragment = new AddressFragmentNew();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaces the adapter's whole list with the loaded sections.
     */
    @Override
    public void onGetDateSuccess(List<SectionMultipleItem> data) {
        addressBookMainAdapter.setNewData(data);
        addressBookMainAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the Realm opened in initData or onResume. onResume checks isClosed, so it would open
     * a new instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            realm.close();
        }
    }

    /**
     * Clears isInit, since the bound views are gone with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
    }
}
