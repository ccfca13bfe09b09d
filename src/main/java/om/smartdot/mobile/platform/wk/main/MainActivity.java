package om.smartdot.mobile.platform.wk.main;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garvotor.eaccount3.call.EpassAuthSDK;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassself.api.EpassSelfSDK;
import com.garvotor.epassself.callback.CommonResultByMessageListener;
import com.garvotor.epasswork.EpassWorkSDK;
import com.garvotor.epasswork.callback.RequestListener;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.lqr.audio.AudioRecordManager;
import com.lqr.audio.IAudioRecordListener;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebStorage;
import com.yinglan.alphatabs.AlphaTabsIndicator;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.rong.callkit.util.EventMessage;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookChecked;
import om.smartdot.mobile.platform.wk.address.entry.AsrResult;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.address.entry.VoiceToken;
import om.smartdot.mobile.platform.wk.home.entry.Appinfo;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.AppManager;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.BaseFragmentActivity;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.NoScrollViewPager;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.base.WaterLJQ;
import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;
import om.smartdot.mobile.platform.wk.chat.CustomMigration;
import om.smartdot.mobile.platform.wk.chat.NotificationUtils;
import om.smartdot.mobile.platform.wk.home.HomeApi;
import om.smartdot.mobile.platform.wk.home.entry.HomeEntry;
import om.smartdot.mobile.platform.wk.login.SysParamConfig;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.ClientEntry;
import om.smartdot.mobile.platform.wk.model.RemoteNotice;
import om.smartdot.mobile.platform.wk.model.User;
import om.smartdot.mobile.platform.wk.office.UserInfoManager;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Route(path = "/login/mainactivity")
public class MainActivity extends BaseFragmentActivity<MainPresenter> implements MainView, ViewPager.OnPageChangeListener, CancelAdapt {


    @BindView(R.id.alphaIndicator)
    AlphaTabsIndicator alphaTabsIndicator;

    @BindView(R.id.mViewPager)
    NoScrollViewPager mNoScrollViewPager;

    @Autowired
    int tab_index;

    @BindView(R.id.ll_lijq)
    LinearLayout ll_lijq;

    QuickPopup quickPopup;


    int outInteger;

    boolean mIsSupportedBade = true;

    private SysParamConfig sysParamConfig;


    private long firstClickTime;
    private long secondClickTime;
    private long stillTime;
    private boolean isUp = false;
    private boolean isDoubleClick = false;
    private float mLastTouchY;
    private float mOffsetLimit;
    private boolean isLong;
    private boolean mUpDirection;


    /**
     * 获取类对象
     *
     * @return
     */
    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    /**
     * 初始化布局
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {

        float density = getResources().getDisplayMetrics().density;
        mOffsetLimit = 70 * density;

        MainAdapter mainAdapter = new MainAdapter(getSupportFragmentManager(), alphaTabsIndicator);
        mNoScrollViewPager.setAdapter(mainAdapter);
        mNoScrollViewPager.setNoScroll(true);
        mNoScrollViewPager.setOffscreenPageLimit(1);
        mNoScrollViewPager.addOnPageChangeListener(this);
        alphaTabsIndicator.setViewPager(mNoScrollViewPager);
        if (tab_index == -1) {
            alphaTabsIndicator.setTabCurrenItem(0);
        } else {
            alphaTabsIndicator.setTabCurrenItem(2);
        }

        String cacheToken = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");


        SPUtils.getInstance(Constans.SP_NAME).put("im_base_url", om.smartdot.mobile.platform.wk.BuildConfig.api);
        //进行融云连接；
        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED) {
            reconnect(cacheToken);
        } else if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
        }
        sysParamConfig = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO"), SysParamConfig.class);
        //是否开启语音通讯录

        if (sysParamConfig != null) {
            if ("on".equals(sysParamConfig.getOpen_voice_address_book())) {
                isLong = true;
                initVoiceParamsMian();
            } else {
                isLong = false;
            }
        } else {
            isLong = false;
        }


        UserEntry userEntry = BaseUtils.getMeInfo();
        if (BaseUtils.getWater()) {
            showWater(userEntry.getTrueName() + "(" + userEntry.getUserId().split("@")[0] + ")");
        }


        clearCookie();
    }

    private void clearCookie() {

        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        WebStorage.getInstance().deleteAllData();
        UserInfoManager.getInstance().setTwoLogin(false);
    }

    /**
     * 初始化语音参数
     */
    private void initVoiceParamsMian() {
        //最大录制时间60秒
        AudioRecordManager.getInstance(context).setMaxVoiceDuration(Constans.DEFAULT_MAX_AUDIO_RECORD_TIME_SECOND);
        //录音文件保存路径，根据项目需求，进行地址修改

        File file = new File(Constans.AUDIO_SAVE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        AudioRecordManager.getInstance(context).setAudioSavePath(file.getAbsolutePath());

        AudioRecordManager.getInstance(context).setAudioRecordListener(new IAudioRecordListener() {
            private PopupWindow mRecordWindow;
            private ImageView mStateIV;
            private TextView mStateTV;
            private TextView mTimerTV;

            @Override
            public void initTipView() {

                View view = View.inflate(context, R.layout.popup_audio_record_x, null);
                mStateIV = view.findViewById(R.id.rc_audio_state_image);
                mStateTV = view.findViewById(R.id.rc_audio_state_text);
                mTimerTV = view.findViewById(R.id.rc_audio_timer);
                mRecordWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mRecordWindow.showAtLocation(ll_lijq, Gravity.CENTER, 0, 0);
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
            public void onFinish(Uri audioPath, int duration) {
                //录制完成
                if (file != null && duration > 0 && audioPath.getPath() != null) {
                    File audioFile = new File(audioPath.getPath());
                    if (audioFile.exists()) {
                        String voiceToken = SPUtils.getInstance().getString("VoiceToken");
                        if (voiceToken != null) {
                            VoiceToken token = GsonUtils.fromJson(voiceToken, VoiceToken.class);
                            try {
                                String expireTime = token.getResult().getExpireTime();
                                //token未过期
                                if (System.currentTimeMillis() < Long.parseLong(expireTime)) {
                                    if (sysParamConfig != null) {
                                        presenter.asr(sysParamConfig.getOpen_voice_address_book_url(), token.getResult().getToken(), audioFile.getPath(), sysParamConfig.getOpen_voice_address_book_product_id());
                                    }
                                } else {
                                    if (sysParamConfig != null) {
                                        presenter.asrToken(sysParamConfig.getOpen_voice_address_book_url(), audioFile.getPath(), sysParamConfig.getOpen_voice_address_book_product_id(), sysParamConfig.getOpen_voice_address_book_public_key(), sysParamConfig.getOpen_voice_address_book_secret_key());
                                    }
                                }
                            } catch (Exception e) {
                                if (sysParamConfig != null) {
                                    presenter.asrToken(sysParamConfig.getOpen_voice_address_book_url(), audioFile.getPath(), sysParamConfig.getOpen_voice_address_book_product_id(), sysParamConfig.getOpen_voice_address_book_public_key(), sysParamConfig.getOpen_voice_address_book_secret_key());
                                }
                            }


                        } else {
                            if (sysParamConfig != null) {
                                presenter.asrToken(sysParamConfig.getOpen_voice_address_book_url(), audioFile.getPath(), sysParamConfig.getOpen_voice_address_book_product_id(), sysParamConfig.getOpen_voice_address_book_public_key(), sysParamConfig.getOpen_voice_address_book_secret_key());
                            }
                        }
                    }
                }
            }

            @Override
            public void onAudioDBChanged(int db) {
                //音量大小变化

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

            @Override
            public void onStartRecord() {
                //开始录制
            }
        });

    }


    /**
     * 获取token
     *
     * @param asr_url
     * @param voiceToken
     * @param realPath
     * @param product_id
     */
    @Override
    public void getToken(String asr_url, VoiceToken voiceToken, String realPath, String product_id) {

        if (voiceToken.getCode().equals("200")) {
            presenter.asr(asr_url, voiceToken.getResult().getToken(), realPath, product_id);
        }
    }

    /**
     * 获取语音解析结果
     *
     * @param asrResult
     */
    @Override
    public void getAsr(AsrResult asrResult) {
        if (asrResult != null) {
            String nametext = asrResult.getResult().getAsr().getText();
            Log.i("1111111222222223333333", "getAsr:--------------- " + nametext);
            if (nametext.length() > 1) {
                String name = nametext.substring(0, nametext.length() - 1);
                Log.i("1111111222222223333333", "getAsr:--------------- " + name);
                presenter.voiceAssistant(name);
            } else if (nametext.length() < 1) {
                ToastUtils.showShort("未识别出内容！");
            }
        }
    }

    /**
     * 处理命令
     *
     * @param voiceAssistant
     * @param nametext
     */
    @Override
    public void getVoiceAssistant(VoiceAssistant voiceAssistant, String nametext) {
        if (voiceAssistant.getCode().equals("000000")) {

            if (voiceAssistant.getSource().equals("0")) {
                AddressBookChecked addressBookChecked = new AddressBookChecked();
                com.google.gson.Gson gson = new com.google.gson.Gson();
                ARouter.getInstance().build("/address/AddressFragmentActivity")
                        .withString("addressBookChecked", gson.toJson(addressBookChecked))
                        .withString("nametext", nametext)
                        .withInt("type", Constans.ADDRESS_TYPE_SEARCH).navigation();
            } else {
                Appinfo appInfo = voiceAssistant.getAppInfo();
                String liteAppId = appInfo.getLiteAppId();
                final String[] url = {appInfo.getLiteAppUrl()};
                if (url[0] != null) {

                    String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
                    String ttoken = "";
                    String accessToken = token + "###" + liteAppId;
                    long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
                    Logger.d("0token>>>smartlastTime:" + smartlastTime + ">>>time:" + System.currentTimeMillis());

                    if (smartlastTime > System.currentTimeMillis()) {
                        //使用原来的token
                        mobileLog(liteAppId + "###" + SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0"));
                        try {
                            ttoken = URLEncoder.encode(accessToken, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            ttoken = accessToken;
                        }

                        String finalTtoken = ttoken;
                        if (url[0].contains("%4A_token%")) {
                            final String[] pctoken = {""};
                            EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    pctoken[0] = object.toString();
                                    try {
                                        pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    url[0] = url[0].replace("%4A_token%", pctoken[0]);
                                    if (url[0].contains("%ip%")) {//替换%ip%字段
                                        url[0] = url[0].replace("%ip%", "127.0.0.1");
                                    }
                                    if (url[0].contains("%access_token%")) {
                                        url[0] = url[0].replace("%access_token%", finalTtoken);
                                    }

                                    UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);

                                    if (url[0].contains("%identity_secret%")) {
                                        url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(userEntry.getMId()));
                                    }


                                    Logger.d("1token>>>time:" + System.currentTimeMillis());

                                    if (url[0].contains("http://") || url[0].contains("https://")) {
                                        ARouter.getInstance().build("/work/WorkWebViewActivity")
                                                .withString("webJs", appInfo.getLiteAppSystemBackJs())
                                                .withString("isBack", appInfo.getLiteAppSystemBack())
                                                .withString("url", url[0])
                                                .withString("maxCode", appInfo.getLiteAppMaximize())
                                                .navigation();

                                    } else {
                                        startApp(url[0], appInfo.getLiteAppDownload());

                                    }
                                }

                                @Override
                                public void onCodeError(String code, String reason) {
                                    pctoken[0] = "";

                                }
                            });


                        } else {
                            if (url[0].contains("%access_token%")) {
                                url[0] = url[0].replace("%access_token%", finalTtoken);
                            }

                            UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);

                            if (url[0].contains("%identity_secret%")) {
                                url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(userEntry.getMId()));
                            }

                            Logger.d("1token>>>time:" + System.currentTimeMillis());

                            if (url[0].contains("http://") || url[0].contains("https://")) {
                                ARouter.getInstance().build("/work/WorkWebViewActivity")
                                        .withString("webJs", appInfo.getLiteAppSystemBackJs())
                                        .withString("isBack", appInfo.getLiteAppSystemBack())
                                        .withString("url", url[0])
                                        .withString("maxCode", appInfo.getLiteAppMaximize())
                                        .navigation();

                            } else {
                                startApp(url[0], appInfo.getLiteAppDownload());

                            }


                        }


                    } else {
                        //刷新token值
                        RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(accessToken).enqueue(new Callback<RefreshEntry>() {
                            @Override
                            public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                                if (!response.isSuccessful() || response.body() == null) {
                                    showtoast("token获取失败");
                                    return;
                                }
                                mobileLog(appInfo.getLiteAppId() + "###" + response.body().getAccess_token());

                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                String ttoken = "";
                                try {
                                    ttoken = URLEncoder.encode(response.body().getAccess_token() + "###" + appInfo.getLiteAppId(), "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    ttoken = response.body().getAccess_token() + "###" + appInfo.getLiteAppId();
                                }
                                final String finalTtoken = ttoken;
                                if (url[0].contains("%4A_token%")) {
                                    final String[] pctoken = {""};

                                    EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                                        @Override
                                        public void onSuccess(Object object) {
                                            pctoken[0] = object.toString();
                                            try {
                                                pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            url[0] = url[0].replace("%4A_token%", pctoken[0]);
                                            if (url[0].contains("%ip%")) {//替换%ip%字段
                                                url[0] = url[0].replace("%ip%", "127.0.0.1");
                                            }
                                            if (url[0].contains("%access_token%")) {
                                                url[0] = url[0].replace("%access_token%", finalTtoken);
                                            }

                                            UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);

                                            if (url[0].contains("%identity_secret%")) {
                                                url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(userEntry.getMId()));
                                            }


                                            Logger.d("2token>>>time:" + System.currentTimeMillis());
                                            if (url[0].contains("http://") || url[0].contains("https://")) {
                                                ARouter.getInstance().build("/work/WorkWebViewActivity")
                                                        .withString("webJs", appInfo.getLiteAppSystemBackJs())
                                                        .withString("isBack", appInfo.getLiteAppSystemBack())
                                                        .withString("url", url[0])
                                                        .withString("maxCode", appInfo.getLiteAppMaximize())
                                                        .navigation();

                                            } else {
                                                startApp(url[0], appInfo.getLiteAppDownload());
                                            }
                                        }

                                        @Override
                                        public void onCodeError(String code, String reason) {
                                            pctoken[0] = "";
                                        }
                                    });

                                } else {
                                    if (url[0].contains("%access_token%")) {
                                        url[0] = url[0].replace("%access_token%", finalTtoken);
                                    }

                                    UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);

                                    if (url[0].contains("%identity_secret%")) {
                                        url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(userEntry.getMId()));
                                    }


                                    Logger.d("2token>>>time:" + System.currentTimeMillis());

                                    if (url[0].contains("http://") || url[0].contains("https://")) {
                                        ARouter.getInstance().build("/work/WorkWebViewActivity")
                                                .withString("webJs", appInfo.getLiteAppSystemBackJs())
                                                .withString("isBack", appInfo.getLiteAppSystemBack())
                                                .withString("url", url[0])
                                                .withString("maxCode", appInfo.getLiteAppMaximize())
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
     * 刷新配置
     *
     * @param sysParamConfig
     */
    @Override
    public void refreshSuccess(SysParamConfig sysParamConfig) {
        if (sysParamConfig != null) {
            //刷新配置
            SPUtils.getInstance(Constans.SP_NAME).put("SYS_INFO", GsonUtils.toJson(sysParamConfig));

        }
    }

    public void startApp(String appPackageName, String downLoad) {
        if (appPackageName.contains("://")) {
            try {
                Uri uri = Uri.parse(appPackageName);
                Intent intent = new Intent();
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e) {
                Log.i("6666666666666", "startApp: 不存在");
                ARouter.getInstance().build("/work/WorkWebViewActivity").withString("url", downLoad).navigation();
            }
        } else {
            try {
                ComponentName cn = new ComponentName(appPackageName, appPackageName + ".MainActivity");
                Intent intent = new Intent();
                intent.setComponent(cn);
                startActivity(intent);
            } catch (Exception e) {
                Log.i("6666666666666", "startApp: 不存在");
                ARouter.getInstance().build("/work/WorkWebViewActivity").withString("url", downLoad).navigation();
            }

        }

    }


    private void reconnect(String token) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String t) {//连接成功
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {

                //属于错误，那么直接登录
                SPUtils.getInstance(Constans.SP_NAME).clear();
                AppManager.getInstance().finishAllActivity();
                ARouter.getInstance().build("/login/loginactivity").navigation();
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }


        });
    }

    private void mobileLog(String msg) {

        RetrofitManager.getInstance().createReq(HomeApi.class).mobileLog(msg).enqueue(new Callback<HomeEntry>() {
            @Override
            public void onResponse(Call<HomeEntry> call, Response<HomeEntry> response) {

            }

            @Override
            public void onFailure(Call<HomeEntry> call, Throwable t) {

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();

        //清除通知栏
        NotificationUtils notificationUtils = new NotificationUtils(MainActivity.this);
        notificationUtils.clearNotification();
    }

    /**
     * 在这里绑定数据
     */
    @Override
    public void initData() {


        UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);


        if (userEntry != null) {

            if (SPUtils.getInstance().getString(userEntry.getMId(), "1").equals("1")) {
                SPUtils.getInstance().put(userEntry.getMId() + "", "0");
                initZhiwen(true);
            } else {
                EpassWorkSDK.Builder().verifyJwt(this, new RequestListener() {
                    @Override
                    public void onSuccess(Object object) {

                    }

                    @Override
                    public void onCodeError(String code, String reason) {
                        int isshoushi = SPUtils.getInstance().getInt("isshoushi", 1);
                        int iszhiwen = SPUtils.getInstance().getInt("iszhiwen", 1);
                        if (isshoushi == 0) {
                            ARouter.getInstance().build("/home/GestureLockActivity").withString("mode", "auth").navigation();
                        } else {

                            if (iszhiwen == 0) {
                                EpassAuthSDK.Builder().frSignalAuth(MainActivity.this, new SingalAuthCallBack() {
                                    @Override
                                    public void signalAuthSuccess(boolean isSuccess) {
                                        if (isSuccess) {
                                            SPUtils.getInstance().put("iszhiwen", 0);
                                            ToastUtil.showToast("指纹验证成功");
                                        } else {
                                            SPUtils.getInstance().put("iszhiwen", 1);
                                            ToastUtil.showToast("指纹验证失败");
                                        }
                                    }

                                    @Override
                                    public void error(String code, String msg) {
                                        SPUtils.getInstance().put("iszhiwen", 1);
                                        ToastUtil.showToast("指纹验证失败");
                                    }

                                });
                            }
                        }

                    }
                });
            }

            RealmConfiguration config = new RealmConfiguration.Builder()
                    .name(userEntry.getMId() + ".realm")
                    .schemaVersion(5)
                    .migration(new CustomMigration()).build();
            Realm.setDefaultConfiguration(config);
            presenter.checkApkVersion();
        } else {
            SPUtils.getInstance(Constans.SP_NAME).clear();
            AppManager.getInstance().finishAllActivity();
            if (RomUtils.isHuawei()) {
                if (mIsSupportedBade) {
                    showBadgeNum(0);
                }
            }
            RongIMClient.getInstance().logout();
            ARouter.getInstance().build("/login/loginactivity").navigation();
        }
        updateTotalUnreadView();

        //清除通知栏
        RongPushClient.clearAllNotifications(this);
        presenter.upDateSystemConfigInfo();
    }

    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    /**
     * 内部消息处理逻辑
     *
     * @param message
     */
    @Override
    public void onReceiveStickyEvent(EventMessage message) {

        super.onReceiveStickyEvent(message);
        switch (message.getCode()) {

            case 10022:
            case 10033: {
                if (message.getData() != null) {
                    io.rong.imlib.model.Message imMessage = (io.rong.imlib.model.Message) message.getData();
                    if (imMessage.getContent() instanceof CallSTerminateMessage && imMessage.getContent().getUserInfo() != null) {
                        //获取目标好友id是否存在
                        String fromName = ChatRealmUtil.getUserName(imMessage.getTargetId(), Realm.getDefaultInstance());
                        if (TextUtils.isEmpty(fromName)) {
                            UserInfo userInfo = imMessage.getContent().getUserInfo();
                            User user = new User();
                            user.setId(userInfo.getUserId());
                            user.setName(userInfo.getName());
                            user.setVersion(1L);
                            ChatRealmUtil.savaUser(user, Realm.getDefaultInstance());
                        }
                    }

                }
                updateTotalUnreadView();
                EventBus.getDefault().removeStickyEvent(message);
                break;
            }
        }

    }


    private void removeCurrentCoversationAndUpate(io.rong.imlib.model.Message message) {

        RongIMClient.getInstance().removeConversation(message.getConversationType(), message.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bo) {
                updateTotalUnreadView();
                EventBusUtils.postSticky(new om.smartdot.mobile.platform.wk.base.EventMessage(10029, ""));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    @Override
    public void onReceiveStickyEvent(om.smartdot.mobile.platform.wk.base.EventMessage message) {
        switch (message.getCode()) {
            case 10002: {
                int counter = (int) message.getData();

                alphaTabsIndicator.getTabView(0).showNumber(counter);

                if (RomUtils.isHuawei() && mIsSupportedBade) {
                    showBadgeNum(counter);
                }

                EventBus.getDefault().removeStickyEvent(message);
                break;
            }

            case 1537: {
                updateTotalUnreadView();
                EventBus.getDefault().removeStickyEvent(message);
                break;
            }

            case 10005: {

                io.rong.imlib.model.Message imMessage = (io.rong.imlib.model.Message) message.getData();
                RemoteNotice remoteNotice = (RemoteNotice) imMessage.getContent();
                if ("notice".equals(remoteNotice.getType())) {
                    showRemotePop("通知", remoteNotice.getContent(), true);
                } else if ("logout".equals(remoteNotice.getType())) {
                    showRemotePop("退出登录", remoteNotice.getContent(), false);
                } else if ("refresh".equals(remoteNotice.getType())) {
                    presenter.upDateSystemConfigInfo();
                } else if ("check_updates".equals(remoteNotice.getType())) {
                    //如果有打开升级框，则不做启动静默更新；
                    if (quickPopup == null || !quickPopup.isShowing()) {
                        presenter.checkApkVersion();
                    }

                }


                EventBus.getDefault().removeStickyEvent(message);
                break;
            }
            case 1020: {
                Intent intent = getIntent();
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
                EventBus.getDefault().removeStickyEvent(message);
                break;
            }
            case 10007: {
                updateTotalUnreadView();
                EventBus.getDefault().removeStickyEvent(message);
                break;
            }
            case 10028: {
                removeCurrentCoversationAndUpate((io.rong.imlib.model.Message) message.getData());
                break;
            }
            case 10025: {
                updateTotalUnreadView();
                EventBus.getDefault().removeStickyEvent(message);
                break;
            }

            case 10003: {
                //检测其他设备上线，客户端会话进行T线；
                RongIMClient.ConnectionStatusListener.ConnectionStatus data = (RongIMClient.ConnectionStatusListener.ConnectionStatus) message.getData();
                if (RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT == data) {
                    userDropedApp();
                }
                EventBus.getDefault().removeStickyEvent(message);
                break;
            }
        }
    }

    /**
     * 用户其他设备登录
     */
    private void userDropedApp() {
        SPUtils.getInstance(Constans.SP_NAME).clear();
        if (RomUtils.isHuawei()) {
            if (mIsSupportedBade) {
                showBadgeNum(0);
            }
        }
        AppManager.getInstance().finishAllActivity();
        RongIMClient.getInstance().logout();
        ARouter.getInstance().build("/login/loginactivity").navigation();
        ToastUtils.showLong("您的账号在其他地方登录,请确保是否本人操作");
    }


    /**
     * 更新未读消息标记
     */
    protected void updateTotalUnreadView() {


        RongIMClient.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {


                try {
                    outInteger = integer;

                    //公众号数据
                    UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                    String last_msg_title = SPUtils.getInstance(Constans.SP_NAME_PUB_SER).getString(userEntry.getMId() + "_public_service_last_title");
                    long last_time = SPUtils.getInstance(Constans.SP_NAME_PUB_SER).getLong(userEntry.getMId() + "_public_service_last_time");


                    //系统未读消息
                    RongIMClient.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                                                                  @Override
                                                                  public void onSuccess(Integer integer) {
                                                                      int systemCount = integer;
                                                                      if (systemCount > 0) {
                                                                          outInteger = outInteger - systemCount;
                                                                      }


                                                                      dealUnNotifyNum(outInteger);

                                                                  }

                                                                  @Override
                                                                  public void onError(RongIMClient.ErrorCode e) {

                                                                  }
                                                              }, Conversation.ConversationType.SYSTEM
                    );

                } catch (Exception e) {
                }


            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        }, Conversation.ConversationType.GROUP, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM);

    }

    //扣除免打扰群组的未读数
    private void dealUnNotifyNum(Integer outInteger) {


        RongIMClient.getInstance().getBlockedConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {

                int unNotifyNum = 0;

                if (conversations != null) {
                    for (int i = 0; i < conversations.size(); i++) {
                        unNotifyNum += conversations.get(i).getUnreadMessageCount();
                    }
                }

                postBadgeNum(outInteger - unNotifyNum);

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        }, Conversation.ConversationType.GROUP);


    }


    /**
     * 更新未读的消息数
     *
     * @param integer
     */
    private void postBadgeNum(Integer integer) {
        try {
            alphaTabsIndicator.getTabView(0).showNumber(integer);
            if (RomUtils.isHuawei()) {
                if (mIsSupportedBade) {
                    showBadgeNum(integer);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 华为角标
     */
    public void showBadgeNum(int badgeNum) {

        try {
            Bundle bunder = new Bundle();
            String launcherClassName = "om.smartdot.mobile.platform.wk.login.SplashActivity";
            bunder.putString("package", "om.smartdot.mobile.platform.wk");
            bunder.putString("class", launcherClassName);
            bunder.putInt("badgenumber", badgeNum);

            Utils.getApp().getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bunder);
        } catch (Exception e) {

            mIsSupportedBade = false;
        }

    }


    private void showRemotePop(String title, String content, boolean canDismiss) {
        QuickPopup quickPopup = QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_force_out)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                        .withClick(R.id.tv_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!canDismiss) {
                                    exitApp();
                                }
                            }
                        }, canDismiss)
                )
                .build();
        View contentView = quickPopup.getContentView();
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_logout_content = contentView.findViewById(R.id.tv_logout_content);
        tv_title.setText(title);
        tv_logout_content.setText(content);
        quickPopup.setBackPressEnable(canDismiss);
        quickPopup.setAllowDismissWhenTouchOutside(canDismiss);
        quickPopup.showPopupWindow();

    }

    private void exitApp() {
        SPUtils.getInstance(Constans.SP_NAME).clear();
        AppManager.getInstance().finishAllActivity();
        RongIMClient.getInstance().logout();
        ARouter.getInstance().build("/login/loginactivity").navigation();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.i("0000000000", "onPageScrolled: ----" + position);
    }

    @Override
    public void onPageSelected(int position) {

        UserEntry userEntry = BaseUtils.getMeInfo();

        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:

                if (userEntry != null) {
                    showWater(userEntry.getTrueName() + "(" + userEntry.getUserId().split("@")[0] + ")");
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return null;
    }


    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }


    private void showWater(String text) {
        if (BaseUtils.getWater()) {
            WaterLJQ.getInstance()
                    .setText(text)
                    .setTextColor(getResources().getColor(R.color.color_3A92D7))
                    .setTextSize(50)
                    .setRotation(-30)
                    .show(MainActivity.this);

        }

    }


    private void hideWater(String text) {
        if (BaseUtils.getWater()) {
            WaterLJQ.getInstance()
                    .setText(text)
                    .setTextColor(getResources().getColor(R.color.color_3A92D7))
                    .setTextSize(50)
                    .setRotation(-30)
                    .hide(MainActivity.this, "");

        }

    }


    /**
     * 监听返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void upDateApk(ClientEntry clientEntry) {

        if (clientEntry != null) {
            if (1 == clientEntry.getClient_upgrade_mode()) {
                showUpDatePop(false, clientEntry.getClient_upgrade_desc(), clientEntry.getClient_upgrade_package());
            } else {
                showUpDatePop(true, clientEntry.getClient_upgrade_desc(), clientEntry.getClient_upgrade_package());
            }
        }

    }


    @Override
    public void installApk(String apkFile) {

        if (apkFile != null) {
            File apk = new File(apkFile);
            Intent install = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                Uri contentUri = FileProvider.getUriForFile(this, "om.smartdot.mobile.platform.wk.fileprovider", apk);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            }
            startActivity(install);

        }

    }

    private void showUpDatePop(boolean canDismiss, String desc, String download) {
        if (quickPopup == null || !quickPopup.isShowing()) {
            //更新提示框
            quickPopup = QuickPopupBuilder.with(context)
                    .contentView(R.layout.pop_update_app_x)
                    .config(new QuickPopupConfig()
                            .gravity(Gravity.CENTER)
                            .withClick(R.id.tv_confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //同意更新，跳转到下载
                                    presenter.downLoadApk(MainActivity.this, download);
                                }
                            }, true)
                            .withClick(R.id.tv_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, true)
                    ).build();

            View contentView = quickPopup.getContentView();
            TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
            View line = contentView.findViewById(R.id.line1);
            if (!canDismiss) {
                line.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.VISIBLE);
            }
            TextView tv_upgrade_content = contentView.findViewById(R.id.tv_upgrade_content);
            tv_upgrade_content.setText(desc);


            quickPopup.setBackPressEnable(canDismiss);
            quickPopup.setAllowDismissWhenTouchOutside(canDismiss);
            quickPopup.showPopupWindow();

        }
    }

    private void initZhiwen(boolean canDismiss) {

        QuickPopup quickPopup = QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_init_zhiwen)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                        .withClick(R.id.tv_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, canDismiss)
                )
                .build();
        View contentView = quickPopup.getContentView();

        RadioGroup rgYanzheng = contentView.findViewById(R.id.rg_yanzheng);
        rgYanzheng.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_button1:
                        //指纹验证
                        EpassAuthSDK.Builder().frSignalAuth(MainActivity.this, new SingalAuthCallBack() {
                            @Override
                            public void signalAuthSuccess(boolean isSuccess) {
                                if (isSuccess) {
                                    SPUtils.getInstance().put("iszhiwen", 0);
                                    ToastUtil.showToast("指纹验证成功");
                                    quickPopup.dismiss();
                                } else {
                                    SPUtils.getInstance().put("iszhiwen", 1);
                                    ToastUtil.showToast("指纹验证失败");
                                }
                            }

                            @Override
                            public void error(String code, String msg) {
                                SPUtils.getInstance().put("iszhiwen", 1);
                                ToastUtil.showToast("指纹验证失败");
                            }

                        });

                        break;
                    case R.id.radio_button2:
                        quickPopup.dismiss();
                        //手势密码
                        EpassSelfSDK.Builder().deleteGesturePassword(MainActivity.this, "", new CommonResultByMessageListener() {
                            @Override
                            public void success(String number, String message) {
                                ARouter.getInstance().build("/home/GestureLockActivity").withString("mode", "add").navigation();
                            }

                            @Override
                            public void error(String number, String message) {

                            }
                        });

                        break;
                }
            }

        });


        quickPopup.setBackPressEnable(canDismiss);
        quickPopup.setAllowDismissWhenTouchOutside(canDismiss);
        quickPopup.showPopupWindow();


    }


    @Override
    protected void onPause() {
        super.onPause();
        ToastUtil.cancelToast();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideFileDialog();
        if (isLong) {
            AudioRecordManager.getInstance(context).setAudioRecordListener(null);
        }

    }

    private void dealNetWebCall() {
        Intent intent = getIntent();
        if (null != intent && intent.getData() != null && getResources().getString(R.string.huijiayuan_scheme).equals(intent.getScheme())) {
            try {
                Uri uri = intent.getData();
                String perform = uri.getQueryParameter("perform");
                switch (perform) {
                    case "msg":
                        alphaTabsIndicator.setTabCurrenItem(0);
                        break;
                    case "work":
                        alphaTabsIndicator.setTabCurrenItem(1);
                        break;
                    case "home":
                        alphaTabsIndicator.setTabCurrenItem(2);
                        break;
                }
            } catch (Exception e) {
            }
        }
    }
}
