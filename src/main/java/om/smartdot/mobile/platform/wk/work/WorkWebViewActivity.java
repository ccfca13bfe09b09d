/*
 * Hosts an X5 WebView page and serves it as a native bridge: the page calls prompt() with a value
 * that starts with "smartdotim" and is split on "###", MWebChromeClient.onJsPrompt dispatches on
 * the action name, and replies run "javascript:" plus a callback name in the same view. Each
 * prompt's parts are kept in strCallbackMethod, so late replies (scan and user-pick results in
 * onActivityResult, uploads in upLoadSuccess, recordings in the recorder listener) use the newest
 * prompt's callbacks. Share and preview use a finished download or start DownloadService and wait
 * for a sticky EventBus message. isBack, webJs and a literal notClearCookie marker in url decide
 * how back and close behave.
 */
package om.smartdot.mobile.platform.wk.work;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.zxing.CaptureActivity;
import com.lqr.audio.AudioPlayManager;
import com.lqr.audio.AudioRecordManager;
import com.lqr.audio.IAudioRecordListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookChecked;
import om.smartdot.mobile.platform.wk.address.entry.AsrResult;
import om.smartdot.mobile.platform.wk.address.entry.UserEntryVo;
import om.smartdot.mobile.platform.wk.address.entry.VoiceToken;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.GetLocation;
import om.smartdot.mobile.platform.wk.base.GlideEngine;
import om.smartdot.mobile.platform.wk.base.MineTypeUtils;
import om.smartdot.mobile.platform.wk.base.OpenFileUtils;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.base.SystemUtils;
import om.smartdot.mobile.platform.wk.chat.ChatEventCode;
import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;
import om.smartdot.mobile.platform.wk.download.DownloadService;
import om.smartdot.mobile.platform.wk.download.FileRealmUtil;
import om.smartdot.mobile.platform.wk.home.HomeApi;
import om.smartdot.mobile.platform.wk.home.entry.HomeEntry;
import om.smartdot.mobile.platform.wk.login.SysParamConfig;
import om.smartdot.mobile.platform.wk.main.VoiceAssistant;
import om.smartdot.mobile.platform.wk.model.DownLoadListInfo;
import om.smartdot.mobile.platform.wk.model.FileRange;
import om.smartdot.mobile.platform.wk.office.UserInfoManager;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：办公的webview的activity
 */
@Route(path = "/work/WorkWebViewActivity")
public class WorkWebViewActivity extends BaseActivity<WorkWebViewPresenter> implements WorkWebView, TakePhoto.TakeResultListener, InvokeListener {
    //扫码登录用的
    public static final int REQUEST_CODE_SCAN = 1;
    /**
     * REQUEST_CODE_SCAN is the code startScan uses, and onActivityResult turns its result into a
     * bridge reply; REQUEST_CODE_PHOTO has an empty case in both result branches, so its result
     * only reaches TakePhoto and super.
     */
    public static final int REQUEST_CODE_PHOTO = 2;
    public static final int REQUEST_CODE_SHARE = 3;
    /**
     * Target of every bridge reply: each answer is a loadUrl or evaluateJavascript call on this
     * view that invokes a function name taken from strCallbackMethod.
     */
    @BindView(R.id.wv_webview_l)
    X5WebView mWebView;
    /**
     * Route parameter filled in by ARouter; loaded once in initView and later searched for the
     * literal text "notClearCookie=%notClearCookie%" to choose between finish(true) and a plain
     * finish().
     */
    @Autowired
    String url;
    /**
     * Script run in place of going back when isBack is "0", both from the title bar's left button
     * and from onBackPressed, so the page decides what back means.
     */
    @Autowired
    String webJs;
    /**
     * Loading spinner; initAnim rotates it and onProgressChanged stops the animation and hides it
     * once progress reaches 100.
     */
    @BindView(R.id.iv_loading_l)
    ImageView mImageView;
    /**
     * Anchor view over which the recording popup in initTipView is shown.
     */
    @BindView(R.id.rl_web_ljq)
    RelativeLayout mRelativeLayout;
    /**
     * Intent extra keys; startScan puts KEY_TITLE and KEY_IS_CONTINUOUS on the CaptureActivity
     * intent.
     */
    public static final String KEY_IS_QR_CODE = "key_code";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_IS_CONTINUOUS = "key_continuous_scan";
    private ObjectAnimator objectAnimator;
    /**
     * Only the exact string "0" changes back behaviour (the page script runs); null or any other
     * value goes back through WebView history and closes the screen when no history is left.
     */
    @Autowired
    String isBack;
    /**
     * "1" hides the title bar when the page opens; onReceivedError shows it again with the same
     * check, so a failed page still offers the back and close buttons.
     */
    @Autowired
    String maxCode;
    /**
     * 调用JSBridge.register(functionName, func);时设置的functionName
     * 在html界面中的按钮设置的就是这个functionName
     * 作用：在app中处理页面的响应，根据functionName去区分完成不同的响应
     */
    public String[] strCallbackMethod;
    /**
     * Request code that ties the chooser from openImageChooserActivity to the
     * FILE_CHOOSER_RESULT_CODE cases in onActivityResult.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 102;
    /**
     * Single-Uri callback from the older openFileChooser overloads; set to null once answered so a
     * later result can't reach it twice.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Array callback from onShowFileChooser; answered either by onActivityResultAboveL or by the
     * cancel branch, and cleared in both.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Set to "tdcodeclose" by the tdcodeclose action; when non-empty, a cancelled scan closes the
     * screen, and the value is reset to "" when that happens.
     */
    private String backToHome = "";
    //请求CODE
    private static final int REQUEST_CODE_SETTING_LOCATION = 153;
    /**
     * REQUEST_CODE_SETTING is used for the location-source settings page and
     * REQUEST_CODE_SETTING_LOCATION for app permission pages; a cancelled result, or an OK result
     * that carries data, shows a toast and finishes the screen.
     */
    private static final int REQUEST_CODE_SETTING = 136;
    /**
     * takePhoto is created on first use by getTakePhoto; invokeParam is stored only when
     * TakePhoto's permission check returns WAIT, so onRequestPermissionsResult can resume that
     * call.
     */
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * Upload target taken from the "posturl" parameter of the capture and closeVoiceCollect
     * actions and passed to presenter.upLoadPic; it keeps its old value when a later request omits
     * the key.
     */
    private String uploadUrl;
    /**
     * Chooses what the recorder's onFinish does: false sends the audio to the page as Base64, true
     * uploads the file to uploadUrl; only closeVoiceCollect changes it, and it keeps its last
     * value otherwise.
     */
    private boolean isupload;
    /**
     * Hidden by the maxWindow action and by maxCode "1", shown again by minWindow and by load
     * errors when maxCode is "1".
     */
    @BindView(R.id.tl_bar_l)
    TitleBar mTitleBar;

    /**
     * 滑动的最小距离
     */
    private float mOffsetLimit;
    /**
     * 记录父View是否滚动
     */
    private boolean mUpDirection;
    private float mLastTouchY;
    /**
     * System configuration parsed in initView from the "SYS_INFO" JSON string stored in the
     * Constans.SP_NAME preferences.
     */
    private SysParamConfig sysParamConfig;

    public static final int RC_CAMERA = 0x1;
    public static final int RC_READ_PHOTO = 0x2;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_webview;
    }

    /**
     * Returning true opts this screen into the base class's EventBus handling, which is the path
     * by which the download service's sticky results reach onReceiveStickyEvent.
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    /**
     * The presenter is given this activity as its view; the WorkWebView methods implemented below
     * (loadUserInfo, loadDataSucess, upLoadSuccess and the voice callbacks) are where its results
     * come back.
     */
    @Override
    protected WorkWebViewPresenter createPresenter() {
        return new WorkWebViewPresenter(this);
    }

    /**
     * Receives the outcome of the fileshare and filepreview actions after DownloadService has run;
     * every listed branch hides the loading indicator those actions showed, and only the
     * share-success case does further work.
     */
    @Override
    public void onReceiveStickyEvent(EventMessage eventMessage) {
        super.onReceiveStickyEvent(eventMessage);
        switch (eventMessage.getCode()) {
            case ChatEventCode.WEBFILEDOWNLOADSHARE:
                hideLoading();
                // The event data for this code is cast to FileRange; its name, suffix and fmid are
                // enough for shareFileToWeixin to rebuild the local file path.
                FileRange fileRange = (FileRange) eventMessage.getData();
                shareFileToWeixin(fileRange.getFileName(), fileRange.getSuffix(), fileRange.getFmid());
                break;
            case ChatEventCode.WEBFILEDOWNLOADSHAREERROR:
                hideLoading();
                ToastUtils.showShort("分享文件获取失败,请联系后台管理员");
                break;
            case ChatEventCode.WEBFILEDOWNLOADPREVIEWERROR:
                hideLoading();
                ToastUtils.showShort("文件预览失败,请联系后台管理员");
                break;
            case ChatEventCode.WEBFILEDOWNLOADPREVIEW:
                hideLoading();
                break;
            default:
                break;
        }
        // Sticky events stay in EventBus until removed, so this removal keeps the same share or
        // preview result from being delivered again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(eventMessage);
    }

    /**
     * 微信分享文件到第三方
     *
     * @param name
     * @param suffix
     * @param fmid
     */
    private void shareFileToWeixin(String name, String suffix, String fmid) {
        // Builds an ACTION_SEND intent limited to one fixed target package, with a MIME type
        // chosen from the suffix; the file must already sit at getDirZX(current user id) + fmid +
        // "." + suffix, e.g. fmid "a1" and suffix "pdf" give that directory plus "a1.pdf".
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage("com.tencent.mm");
        shareIntent.setType(MineTypeUtils.getMineType(suffix));
        String filePath = FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + fmid + "." + suffix;
        Uri uri;
        uri = FileProvider.getUriForFile(this, "om.smartdot.mobile.platform.wk.fileprovider", new File(filePath));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, name));
    }

    /**
     * Order matters: the clients and settings are applied before loadUrl so the first page already
     * has JavaScript and the bridge client; the title-bar and download listeners are attached
     * afterwards, which works because loading is asynchronous.
     */
    @Override
    public void initView() {
        super.initView();
        // 滑动距离限制值
        mOffsetLimit = getResources().getDisplayMetrics().density * 70;

        //使用腾讯X5WebView
        QbSdk.preInit(this);
        initAnim();
        // Remote debugging of page content is switched on only when the application's manifest
        // flags carry FLAG_DEBUGGABLE.
        mWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Runs before loadUrl so the first request already carries the rewritten user agent.
        dealWebViewUserAgent();
        // MWebViewClient handles navigation, load errors and SSL errors; MWebChromeClient handles
        // titles, progress, new windows, file choosers and the prompt bridge.
        mWebView.setWebViewClient(new MWebViewClient());
        mWebView.setWebChromeClient(new MWebChromeClient());
        mWebView.getSettings().setAllowFileAccess(false);
        // Local file access is denied here and, below, file URLs may not read other file URLs or
        // other origins; third-party cookies are accepted.
        mWebView.getSettings().setAppCacheEnabled(true);
        //允许第三方cookie
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        //禁止 file URLs 相互访问
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // JavaScript must be on for both directions of the bridge: the page's prompt() calls and
        // the "javascript:" replies written into the view.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        // Both checks are needed because maxCode is an optional route parameter; only the exact
        // string "1" hides the bar.
        if (maxCode != null && mTitleBar != null) {
            if (maxCode.equals("1")) {
                mTitleBar.setVisibility(View.GONE);
            }
        }
        // Left click follows the same rules as onBackPressed except that, on the close path, it
        // uses finish(true) when the marker is absent and so also clears cookies and web storage;
        // right click always closes with the same marker rule.
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                // Trace: isBack "0" runs webJs; any other value, or null, goes back in history if
                // possible; with no history the url decides: without the marker the cache is
                // cleared and finish(true) runs, with it a plain finish() keeps cookies.
                if (isBack != null) {
                    if (isBack.equals("0")) {
                        mWebView.loadUrl("javascript:" + webJs, null);
                    } else {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            // The marker is matched literally, percent signs included, so a url
                            // such as "...?notClearCookie=1" does not count and closing clears
                            // cookies and web storage.
                            if (!url.contains("notClearCookie=%notClearCookie%")) {
                                if (mWebView != null) {
                                    mWebView.clearCache(true);
                                }
                                finish(true);
                            } else {
                                finish();
                            }
                        }
                    }
                } else {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        if (!url.contains("notClearCookie=%notClearCookie%")) {
                            if (mWebView != null) {
                                mWebView.clearCache(true);
                            }
                            finish(true);
                        } else {
                            finish();
                        }
                    }
                }
            }

            // Closes at once whatever the page history, still keeping cookies only when the url
            // carries the literal marker.
            @Override
            public void onRightClick(View v) {
                if (!url.contains("notClearCookie=%notClearCookie%")) {
                    if (mWebView != null) {
                        mWebView.clearCache(true);
                    }
                    finish(true);
                } else {
                    finish();
                }
            }
        });
        // Downloads are not performed in the app: the URL is handed to any external app that can
        // view it, through a chooser.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadUrl));
                // resolveActivity returns null when nothing can open the URL, and in that case a
                // toast is shown instead of starting an activity that would throw.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                } else {
                    Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The parsed config may be null (for instance when nothing is stored under "SYS_INFO"),
        // hence the null check before use.
        sysParamConfig = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO"), SysParamConfig.class);
        if (sysParamConfig != null) {
            "on".equals(sysParamConfig.getOpen_voice_address_book());
        }

    }

    /**
     * Swaps the "Mozilla/5.0" token for the app's own token and keeps the rest, e.g. "Mozilla/5.0
     * (Linux; Android 10) ..." becomes "huijiayuan/3.2.0.0.19 (Linux; Android 10) ..."; an empty
     * string or one without the token is written back unchanged.
     */
    private void dealWebViewUserAgent() {
        String userAgent = mWebView.getSettings().getUserAgentString();
        if (!TextUtils.isEmpty(userAgent) && userAgent.contains("Mozilla/5.0")) {
            userAgent = userAgent.replace("Mozilla/5.0", "huijiayuan/3.2.0.0.19");
        }
        mWebView.getSettings().setUserAgentString(userAgent);
    }

    /**
     * 开启旋转动画
     */
    private void initAnim() {
        // One turn of 0 to 360 degrees takes 1000 ms; RESTART jumps back to 0 each cycle, and a
        // repeat count of 100 means 101 runs, about 101 s, unless onProgressChanged, onBackPressed
        // or onDestroy ends it first.
        objectAnimator = ObjectAnimator.ofFloat(mImageView, "rotation", 0f, 360f);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(100);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity    需要设置的activity
     * @param colorResult 状态栏颜色值
     */
    public void setStatusBarColor(Activity activity, int colorResult) {
        //5.0 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置状态栏颜色
            Window window = activity.getWindow();
            //取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(activity.getResources().getColor(colorResult));
        }
    }

    /**
     * 设置状态栏是否可见
     *
     * @param isVisible
     */
    private void setStatusBarVisible(boolean isVisible) {
        // Both flag sets keep LAYOUT_STABLE and IMMERSIVE_STICKY; the hidden variant adds
        // LAYOUT_FULLSCREEN and FULLSCREEN so content lays out under the status bar, which only
        // reappears briefly on a swipe from the edge.
        if (isVisible) {
            /*显示状态栏*/
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            /*隐藏状态栏*/
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    /**
     * 上传文件,这里根据的是所有文件类型
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * 辅助WebView加载页面的类
     */
    class MWebChromeClient extends WebChromeClient {
        /**
         * Reads the title from the view rather than the argument; onPageFinished sets it too, so
         * the bar is updated even if this callback is not fired.
         */
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            if (webView.getTitle() != null && mTitleBar != null) {
                mTitleBar.setTitle(webView.getTitle());
            }
        }

        /**
         * Handles window.open and target="_blank": a throwaway WebView is handed back through the
         * transport, and its client loads the first URL it is asked to open into mWebView, so the
         * new window's content appears in the main view instead.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView newWebView = new WebView(view.getContext());
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    mWebView.loadUrl(url);
                    return true;
                }
            });
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            // The engine waits for this message, so it must be sent after setWebView for the new
            // window request to complete; returning true tells it a window was supplied.
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newprogress) {
            super.onProgressChanged(view, newprogress);
            // Only progress 100 ends the spinner; ending the animator leaves the image at the end
            // rotation before it is hidden.
            if (mImageView != null && newprogress == 100) {
                objectAnimator.end();
                if (mImageView != null) {
                    mImageView.setVisibility(View.GONE);
                }
            }
            Log.i("6666666666666", "onProgressChanged: " + newprogress);
        }

        /**
         * Bridge format: defaultValue "smartdotim###action###params###success###fail", where index
         * 1 is the action name, index 2 a Base64-encoded JSON string and indexes 3 and 4 the
         * JavaScript functions to call on success and failure; prompts without the prefix, and
         * unknown actions, go to the default handler.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (defaultValue != null && defaultValue.startsWith("smartdotim")) {
                //使用split()方式，参数是正则表达式，若要用""分割，需要加 \\
                strCallbackMethod = defaultValue.split("###");
                // Needs at least three parts; actions that reply also need index 3, and failure
                // replies index 4. The decoded bytes become a String with the platform default
                // charset before JSON parsing.
                byte[] paramBytes = Base64.decode(strCallbackMethod[2], Base64.DEFAULT);
                // The prompt is confirmed before dispatch so the page's prompt() call returns at
                // once; the real answer arrives later through the callback names.
                result.confirm();
                // chatWithUser: a params object such as {"userId":"u1"} makes the presenter look
                // the user up; loadUserInfo opens the chat only when the lookup reports a local
                // user. Without "userId" nothing happens.
                if (strCallbackMethod[1].equals("chatWithUser")) {
                    try {
                        String paramResiving = new String(paramBytes);
                        JSONObject jsonObject = new JSONObject(paramResiving);
                        if (jsonObject.has("userId")) {
                            String id = jsonObject.getString("userId");
                            presenter.getUserInfo(id, false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (strCallbackMethod[1].equals("getLocation")) {
                    // The callback names are copied to a final local so the location result
                    // reaches the callbacks of this prompt even if a later prompt replaces
                    // strCallbackMethod in the meantime.
                    final String[] locationCallbacks = strCallbackMethod;
                    final GetLocation mlocation = new GetLocation();
                    // GetLocation is started only after this listener is set, at the end of the
                    // branch.
                    mlocation.initLocation(getApplicationContext(), new GetLocation.OnLocationResultListeners() {
                        @Override
                        public void OnLocationChange(AMapLocation amapLocation) {
                        }

                        @Override
                        public void onLocationResult(final AMapLocation amapLocation) {
                            // Location is stopped on the first result, so each getLocation prompt
                            // gets at most one reply.
                            mlocation.stopLocation();
                            Log.i("66666666666", "onLocationResult: ------------" + amapLocation.getAddress());
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("bd_latitude", amapLocation.getLatitude());
                                jsonObject.put("bd_longitude", amapLocation.getLongitude());
                                jsonObject.put("latitude", amapLocation.getLatitude());
                                jsonObject.put("longitude", amapLocation.getLongitude());
                                jsonObject.put("city", amapLocation.getCity());
                                jsonObject.put("buildname", amapLocation.getBuildingId());
                                jsonObject.put("address", amapLocation.getAddress());
                                jsonObject.put("district", amapLocation.getDistrict());
                                jsonObject.put("street", amapLocation.getStreet());
                                jsonObject.put("country", amapLocation.getCountry());
                                jsonObject.put("province", amapLocation.getProvince());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.i("666666666666666", "OnLocationChange: ------------------------");
                            // The JSON object's text is placed in the script as an object literal,
                            // e.g. fail-free output becomes success({"latitude":..,"city":..})
                            // through eval; the bd_ keys carry the same coordinates as the plain
                            // ones.
                            mWebView.loadUrl("javascript:" + locationCallbacks[3] + "(eval(" + jsonObject + "))", null);
                        }

                        // On error with code 12 whose detail contains "1206", the location-source
                        // settings open; with "1201", a permission page opens; in those two cases
                        // the page gets no failure reply. Every other error sends {errorCode,
                        // errorInfo} to the failure callback at index 4.
                        @Override
                        public void onLocationError(final AMapLocation amapLocation) {
                            mlocation.stopLocation();
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("errorCode", amapLocation.getErrorCode());
                                jsonObject.put("errorInfo", amapLocation.getErrorInfo());
                                String LocationDetail = amapLocation.getLocationDetail();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.i("666666666666666", "OnLocationChange: ------------------------");
                            if (amapLocation.getErrorCode() == 12 && amapLocation.getLocationDetail().contains("1206")) {
                                ToastUtils.showLong("定位服务没有开启，请在设置中打开定位服务开关");
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // The settings page is opened for a result, so on return
                                // onActivityResult shows a toast and closes this screen.
                                startActivityForResult(intent, REQUEST_CODE_SETTING);
                            } else if (amapLocation.getErrorCode() == 12 && amapLocation.getLocationDetail().contains("1201")) {
                                // The brand is lower-cased and compared by exact name against two
                                // brand groups that have their own permission editors; any other
                                // brand gets the app details page.
                                String brand = Build.BRAND;
                                if (TextUtils.equals(brand.toLowerCase(), "redmi") || TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
                                    gotoMiuiPermission();
                                } else if (TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor")) {
                                    gotoHuaweiPermission();
                                } else {
                                    // Unlike the brand pages, this is a plain startActivity, so no
                                    // result comes back and the screen stays open afterwards.
                                    startActivity(getAppDetailSettingIntent());
                                }
                            } else {
                                mWebView.loadUrl("javascript:" + locationCallbacks[4] + "(eval(" + jsonObject + "))", null);
                            }
                        }
                    });
                    mlocation.startLocation();

                } else if (strCallbackMethod[1].equals("openWindow")) {
                } else if (strCallbackMethod[1].equals("showInfo")) {
                    // showInfo: with a "userId" the presenter fetches the user and loadDataSucess
                    // opens the person page; without it nothing happens.
                    try {
                        String paramResiving = new String(paramBytes);
                        JSONObject jsonObject = new JSONObject(paramResiving);
                        if (jsonObject.has("userId")) {
                            String id = jsonObject.getString("userId");
                            presenter.getData(id);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (strCallbackMethod[1].equals("filedownloadserver")) {
                    //文件下载
                    DownLoadListInfo down = GsonUtils.fromJson(new String(paramBytes), DownLoadListInfo.class);
                    // Requires a parsed list with at least one file. isFollowup also opens the
                    // download list screen; in both cases the whole list goes to DownloadService
                    // under "downloadList".
                    if (down != null && down.getFileInfo().size() > 0) {
                        if (down.isFollowup()) {
                            //表示后台下载
                            ARouter.getInstance().build("/work/activity/FileDownLoadActivity").navigation();
                        } else {
                            //前台下载
                        }
                        Intent downloadIntent = new Intent(WorkWebViewActivity.this, DownloadService.class);
                        downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        downloadIntent.putExtra("downloadList", down);
                        startService(downloadIntent);
                    } else {
                        ToastUtils.showShort("下载文件不存在");
                    }
                } else if (strCallbackMethod[1].equals("fileshare")) {
                    // The loading indicator is shown first and hidden either here, when the file
                    // can be shared at once, or by the sticky WEBFILEDOWNLOADSHARE or
                    // WEBFILEDOWNLOADSHAREERROR event after DownloadService runs with "shareData".
                    showLoading();
                    DownLoadListInfo.FileInfoBean fileInfoBean = GsonUtils.fromJson(new String(paramBytes), DownLoadListInfo.FileInfoBean.class);
                    if (fileInfoBean != null) {
                        String filePath = FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + fileInfoBean.getFmid() + "." + fileInfoBean.getSuffix();
                        // Both checks are needed: the Realm record for the link must hold "1" and
                        // the file must still exist at the computed path, so a finished download
                        // that was deleted from disk is fetched again.
                        if ("1".equals(FileRealmUtil.getIsFinish(fileInfoBean.getLink(), Realm.getDefaultInstance())) && com.blankj.utilcode.util.FileUtils.isFileExists(filePath)) {
                            hideLoading();
                            shareFileToWeixin(fileInfoBean.getName(), fileInfoBean.getSuffix(), fileInfoBean.getFmid());
                        } else {
                            Intent downloadIntent = new Intent(WorkWebViewActivity.this, DownloadService.class);
                            downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            downloadIntent.putExtra("shareData", fileInfoBean);
                            startService(downloadIntent);
                        }
                    }
                } else if (strCallbackMethod[1].equals("filedownloadlist")) {
                    //文件下载列表
                    ARouter.getInstance().build("/work/activity/FileDownLoadActivity").navigation();
                } else if (strCallbackMethod[1].equals("filepreview")) {
                    // Same check as fileshare, but a ready file is opened with the intent from
                    // OpenFileUtils; otherwise DownloadService gets "previewData" and the
                    // WEBFILEDOWNLOADPREVIEW or preview-error event hides the loading indicator.
                    showLoading();
                    DownLoadListInfo.FileInfoBean fileInfoBean = GsonUtils.fromJson(new String(paramBytes), DownLoadListInfo.FileInfoBean.class);
                    if (fileInfoBean != null) {
                        String filePath = FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + fileInfoBean.getFmid() + "." + fileInfoBean.getSuffix();
                        if ("1".equals(FileRealmUtil.getIsFinish(fileInfoBean.getLink(), Realm.getDefaultInstance())) && com.blankj.utilcode.util.FileUtils.isFileExists(filePath)) {
                            hideLoading();
                            startActivity(OpenFileUtils.openFile(filePath));
                        } else {
                            Intent downloadIntent = new Intent(WorkWebViewActivity.this, DownloadService.class);
                            downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            downloadIntent.putExtra("previewData", fileInfoBean);
                            startService(downloadIntent);
                        }
                    }
                } else if (strCallbackMethod[1].equals("selectUsers")) {
                    //选择用户
                    try {
                        // selectUsers: without a "multiSelect" key nothing happens; the chosen
                        // users come back in onActivityResult under RequestCode.SELECTUSER or
                        // SELECTUSERS.
                        String paramResiving = new String(paramBytes);
                        JSONObject jsonObject = new JSONObject(paramResiving);
                        if (jsonObject.has("multiSelect")) {
                            // getString coerces a JSON boolean to its text, so both false and
                            // "false" select the single-choice screen; any other value selects
                            // multiple choice.
                            if (jsonObject.getString("multiSelect").equals("false")) {
                                ARouter.getInstance().build("/address/AddressFragmentActivity")
                                        .withInt("type", Constans.ADDRESS_TYPE_H5_SINGLE_CHOOSE)
                                        .navigation(WorkWebViewActivity.this, RequestCode.SELECTUSER);
                            } else {
                                String[] ids = new String[]{};
                                if (jsonObject.has("selectedUsers")) {
                                    String lastIds = jsonObject.getString("selectedUsers");
                                    // An empty "selectedUsers" keeps ids empty; split drops
                                    // trailing empty strings, and empty entries in the middle are
                                    // skipped below.
                                    if (lastIds.length() > 0) {
                                        ids = lastIds.split(",");
                                    }
                                }
                                //选中的用户信息
                                Map<String, String> map = new HashMap<>();
                                if (ids.length > 0) {
                                    for (String id : ids) {
                                        // Each id maps to its stored user name, or to itself when
                                        // none is found, e.g. "u1,,u2" gives {u1: name of u1 or
                                        // "u1", u2: name of u2 or "u2"}.
                                        if (!TextUtils.isEmpty(id)) {
                                            String content = ChatRealmUtil.getUserName(id, Realm.getDefaultInstance());
                                            if (!TextUtils.isEmpty(content)) {
                                                map.put(id, content);
                                            } else {
                                                map.put(id, id);
                                            }
                                        }
                                    }
                                }
                                // The preselected map is passed to the address screen as Gson JSON
                                // in a string extra.
                                AddressBookChecked addressBookChecked = new AddressBookChecked();
                                addressBookChecked.setIds(map);
                                Gson gson = new Gson();
                                ARouter.getInstance().build("/address/AddressFragmentActivity")
                                        .withString("addressBookChecked", gson.toJson(addressBookChecked))
                                        .withString("parentId", "-1")
                                        .withBoolean("isCheck", true)
                                        .withBoolean("isAdd", true)
                                        .withInt("type", Constans.ADDRESS_TYPE_H5_MULTIPLE_CHOOSE)
                                        .navigation(WorkWebViewActivity.this, RequestCode.SELECTUSERS);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (strCallbackMethod[1].equals("capture")) {
                    // capture: the camera permission is only checked, never requested; without it
                    // the screen shows a toast and closes. With it, "posturl" is stored as
                    // uploadUrl before the photo popup opens.
                    if (AndPermission.hasPermissions(WorkWebViewActivity.this, Permission.Group.CAMERA)) {
                        //拍照
                        try {
                            String paramResiving = new String(paramBytes);
                            JSONObject jsonObject = new JSONObject(paramResiving);
                            if (jsonObject.has("posturl")) {
                                uploadUrl = jsonObject.getString("posturl");
                            }
                            jsonObject.has("maxlength");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showPop(view);
                    } else {
                        ToastUtils.showLong("请开启允许摄像机使用权限");
                        finish();
                    }
                } else if (strCallbackMethod[1].equals("tdcode")) {
                    // tdcode opens the scanner; the scanned text is returned to callback index 3
                    // by onActivityResult.
                    if (AndPermission.hasPermissions(WorkWebViewActivity.this, Permission.Group.CAMERA)) {
                        //二维码扫描
                        startScan(null, "");
                    } else {
                        ToastUtils.showLong("请开启允许摄像机使用权限");
                        finish();
                    }
                } else if (strCallbackMethod[1].equals("tdcodeclose")) {
                    // Same as tdcode, but backToHome is set so that cancelling the scanner closes
                    // this screen.
                    if (AndPermission.hasPermissions(WorkWebViewActivity.this, Permission.Group.CAMERA)) {
                        //扫描二维码后关闭窗口
                        backToHome = "tdcodeclose";
                        startScan(null, "");
                    } else {
                        ToastUtils.showLong("请开启允许摄像机使用权限");
                        finish();
                    }
                } else if (strCallbackMethod[1].equals("launchApp")) {
                } else if (strCallbackMethod[1].equals("sendInfoMsg")) {
                } else if (strCallbackMethod[1].equals("openAppMsgList")) {
                } else if (strCallbackMethod[1].equals("getAppUUID")) {
                    // An empty device id goes to the failure callback with a fixed message;
                    // otherwise the id is passed as a single-quoted string to the success
                    // callback.
                    String UDID = SystemUtils.getUDIDNum(WorkWebViewActivity.this);
                    if (TextUtils.isEmpty(UDID)) {
                        mWebView.loadUrl("javascript:" + strCallbackMethod[4] + "('没有获取到设备标识')", null);
                    } else {
                        mWebView.loadUrl("javascript:" + strCallbackMethod[3] + "('" + UDID + "')", null);
                    }

                } else if (strCallbackMethod[1].equals("getNetworkStatus")) {
                    String networkType = NetworkUtils.getNetworkType().toString();
                    // The network type enum's name becomes the "name" field, e.g. NETWORK_WIFI
                    // gives eval({name:'NETWORK_WIFI'}).
                    String paramResiving = "{name:'" + networkType + "'}";
                    mWebView.loadUrl("javascript:" + strCallbackMethod[3] + "(eval(" + paramResiving + "))", null);
                } else if (strCallbackMethod[1].equals("sendGroupInfoMsg")) {//推送消息到群
                } else if (strCallbackMethod[1].equals("closeWebWindow")) {//关闭同行的webview窗口
                } else if (strCallbackMethod[1].equals("closeWindow")) {//关闭并返回上一个页面或者首页
                    // closeWindow closes immediately with the same marker rule as the title bar
                    // buttons.
                    if (!url.contains("notClearCookie=%notClearCookie%")) {
                        if (mWebView != null) {
                            mWebView.clearCache(true);
                        }
                        finish(true);
                    } else {
                        finish();
                    }
                } else if (strCallbackMethod[1].equals("maxWindow")) {//H5的webview页面铺满整个屏幕
                    // maxWindow and minWindow only hide or show the native title bar; the WebView
                    // layout itself is not changed here.
                    if (mTitleBar != null) {
                        mTitleBar.setVisibility(View.GONE);
                    }

                } else if (strCallbackMethod[1].equals("minWindow")) {//webview页面退出全屏
                    if (mTitleBar != null) {
                        mTitleBar.setVisibility(View.VISIBLE);
                    }
                } else if (strCallbackMethod[1].equals("getSmartKeys")) {

                } else if (strCallbackMethod[1].equals("getWifiSSIDs")) {
                    String ssid = getWIFISSID(WorkWebViewActivity.this);
                    String bssid = getWIFIBSSID(WorkWebViewActivity.this);
                    // Backslashes are escaped before quotes so the inserted text can't end the
                    // single-quoted string; e.g. SSID O'Net becomes 'O\'Net'. Reversing the order
                    // would double the backslash added for the quote.
                    String paramResiving = "{ssid:'" + ssid.replace("\\", "\\\\").replace("'", "\\'") + "',bssid:'" + bssid.replace("\\", "\\\\").replace("'", "\\'") + "'}";
                    mWebView.loadUrl("javascript:" + strCallbackMethod[3] + "(eval(" + paramResiving + "))", null);
                } else if (strCallbackMethod[1].equals("closeVoiceCollect")) {
                    //停止录音接口
                    //isupload这个参数是用来判断要不要上传语音返回给h5的值是base64,还是上传，上传的是语音或者图片文件，可以用来区分给app不同的返回值
                    //然后改变传递给后台的内容。比如上传语音和上传图片的后台格式可能是不一样的
                    {
                        // The upload settings are read before the recorder stops, so onFinish,
                        // which reads uploadUrl and isupload, sees this request's values.
                        try {
                            String paramResiving = new String(paramBytes);
                            JSONObject jsonObject = new JSONObject(paramResiving);
                            if (jsonObject.has("posturl")) {
                                uploadUrl = jsonObject.getString("posturl");
                            }
                            jsonObject.has("maxlength");
                            if (jsonObject.has("isupload")) {
                                isupload = jsonObject.getBoolean("isupload");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Stopping and then destroying the recorder ends the session started by
                    // voiceCollect; the recording result is handled by the listener installed in
                    // initVoiceParams.
                    AudioRecordManager.getInstance(WorkWebViewActivity.this.context).stopRecord();
                    AudioRecordManager.getInstance(WorkWebViewActivity.this.context).destroyRecord();

                } else if (strCallbackMethod[1].equals("continueVoiceCollect")) {
                    //继续录音
                    AudioRecordManager.getInstance(WorkWebViewActivity.this.context).continueRecord();
                    // continueVoiceCollect and slideVoiceCollect switch the recorder between
                    // recording and about-to-cancel states; mUpDirection records which one is
                    // current.
                    mUpDirection = false;
                } else if (strCallbackMethod[1].equals("slideVoiceCollect")) {
                    //滑动到取消录音
                    AudioRecordManager.getInstance(WorkWebViewActivity.this.context).willCancelRecord();
                    mUpDirection = true;
                } else if (strCallbackMethod[1].equals("voiceCollect")) {
                    //开启录音接口
                    Constans.ISHOMEVOICE = false;
                    // Playback is stopped first so the recorder does not compete with it; if the
                    // audio mode is still not normal, the prompt returns without recording.
                    if (AudioPlayManager.getInstance().isPlaying()) {
                        AudioPlayManager.getInstance().stopPlay();
                    }
                    if (!(AudioPlayManager.getInstance().isInNormalMode(WorkWebViewActivity.this.context))) {
                        ToastUtils.showShort("录音声道被占用");
                        return true;
                    }
                    initVoiceParams(); // the recorder is shared: another screen's listener may be set
                    // If starting throws, the recorder is reset and started once more; a second
                    // failure is not caught here.
                    try {
                        AudioRecordManager.getInstance(WorkWebViewActivity.this).startRecord();
                    } catch (Exception e) {
                        initVoiceParams();
                        AudioRecordManager.getInstance(WorkWebViewActivity.this).startRecord();
                    }
                    mUpDirection = false;
                } else if (strCallbackMethod[1].equals("getMac")) {
                    //返回：{"mac":"无线网MAC地址"}，非wifi时：{"mac":""}
                    JSONObject macResult = new JSONObject();
                    // The MAC is read only on Wi-Fi; on any other network the reply is {"mac":""}.
                    if (SystemUtils.isWifi(WorkWebViewActivity.this)) {
                        String macAddress = SystemUtils.getMacAddress(WorkWebViewActivity.this);
                        try {
                            macResult.put("mac", macAddress);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            macResult.put("mac", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Unlike the other actions, this one uses evaluateJavascript, whose callback
                    // receives the script's return value and shows it in a toast.
                    mWebView.evaluateJavascript("javascript:" + strCallbackMethod[3] + "(eval(" + macResult.toString() + "))", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String jsonString) {
                            Toast.makeText(WorkWebViewActivity.this, "jsonString:" + jsonString, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
            } else {
                // Prompts without the "smartdotim" prefix keep the engine's default prompt
                // handling.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            // Returning true tells the engine the prompt has been handled.
            return true;
        }

        /**
         * Older engines call these openFileChooser overloads for a file input; all three keep the
         * single-Uri callback and open the same chooser, without passing on the accept type or
         * capture hint.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        /**
         * Returning true makes the app responsible for calling filePathCallback.onReceiveValue,
         * done in onActivityResultAboveL or the cancel branch; until then the page's file input
         * stays waiting.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            return true;

        }

    }

    class MWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            Log.i("88888888888888888", error.getErrorCode() + "");
            // With maxCode "1" the title bar starts hidden, so on an error it is shown to give
            // back the back and close buttons.
            if (error != null) {
                if (mTitleBar != null) {
                    if ("1".equals(maxCode)) {
                        mTitleBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (webView.getTitle() != null && mTitleBar != null) {
                mTitleBar.setTitle(webView.getTitle());
            }
            // A finished page whose URL contains "redirectto" plays the webview_anim animation;
            // any failure while loading or starting it is ignored.
            try {
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("redirectto")) {
                        mWebView.startAnimation(AnimationUtils.loadAnimation(WorkWebViewActivity.this, R.anim.webview_anim));
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.i("8888888888", "shouldOverrideUrlLoading: " + url);
            // A null URL returns false so the engine handles it itself.
            if (url == null) return false;
            // http and https links load inside this same view rather than in an external browser.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                webView.loadUrl(url);
                return true;
            }
            /**
             * url捕获跳拨号、短信页面
             */
            if (url.startsWith("tel:") || url.startsWith("sms:")) {
                // tel: and sms: links open the system dialer or messaging app.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // Every other scheme is consumed without loading or launching anything.
            return true;
        }

        /**
         * Cancelling stops any page whose certificate fails validation from loading.
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }


    }

    /**
     * The WebView's cache, including disk files, is cleared before it is destroyed; the spinner
     * animation and loading indicator are stopped too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.destroy();
        }
        if (objectAnimator != null) {
            objectAnimator.end();
        }
        hideLoading();
    }

    /**
     * Only the code "000000" opens the person page, passing the user entry as JSON; any other code
     * shows a toast.
     */
    @Override
    public void loadDataSucess(UserEntryVo vo) {
        if (vo.getCode().equals("000000")) {
            ARouter.getInstance().build("/address/AddressPersonMsgActivity")
                    .withString("userEntry", GsonUtils.toJson(vo.getUserEntry()))
                    .navigation();
        } else {
            showtoast("请输入正确的id");
        }
    }

    /**
     * The upload result is inserted as-is inside eval(...), so it has to be a valid JavaScript
     * expression; it reaches callback index 3 of the newest prompt, normally the capture or
     * closeVoiceCollect that set uploadUrl.
     */
    @Override
    public void upLoadSuccess(String result) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:" + strCallbackMethod[3] + "(eval(" + result + "))", null);
        }
    }

    /**
     * isLocal true opens a private chat with the given id; false shows a toast.
     */
    @Override
    public void loadUserInfo(boolean isLocal, String id) {
        if (isLocal) {
            ARouter.getInstance().build("/chat/ChatActivity")
                    .withString("target_id", id)
                    .withString("target_type", Constans.CHAT_PRIVATE)
                    .navigation();
        } else {
            showtoast("请输入正确的id");
        }
    }

    /**
     * Differs from the title bar's left button: with no history left it always clears the cache
     * and calls plain finish(), so cookies and web storage are kept whatever the url marker.
     */
    @Override
    public void onBackPressed() {
        /**
         * webview因为是系统自带的空间所以不能够像viewgroup一样能够在dispatchTouchEvent中拦截最终
         * 的事件，所有需要在实现onBackPressed中，能够拦截相应的回退事件
         */
        if (objectAnimator != null) {
            // The spinner animation is ended first so it stops even when the page has not finished
            // loading.
            objectAnimator.end();
        }
        if (isBack != null) {
            if (isBack.equals("0")) {
                mWebView.loadUrl("javascript:" + webJs, null);
            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    if (mWebView != null) {
                        mWebView.clearCache(true);
                    }
                    finish();
                }
            }
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (mWebView != null) {
                    mWebView.clearCache(true);
                }
                finish();
            }
        }
    }

    /**
     * Uploads the original-path image of a TakePhoto result to uploadUrl through the presenter.
     */
    @Override
    public void takeSuccess(TResult result) {
        if (result != null) {
            File imageFile = new File(result.getImage().getOriginalPath());
            presenter.upLoadPic(imageFile, uploadUrl);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {

    }

    /**
     * Called by the proxy built in getTakePhoto before each TakePhoto operation; a WAIT result
     * means permission was requested, so invokeParam is kept for onRequestPermissionsResult to
     * resume.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Returns the SSID with surrounding quotes removed, or "unknown id". The only API level above
     * O and below P is O_MR1, where the name is read from the active network's extra info; every
     * other level reads WifiManager, e.g. "\"Office\"" becomes "Office" from KitKat on.
     */
    public String getWIFISSID(Activity ct) {
        String ssid = "unknown id";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                ConnectivityManager cm = (ConnectivityManager) ct.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getExtraInfo() != null) {
                        return networkInfo.getExtraInfo().replace("\"", "");
                    }
                }
            }
            // On O_MR1 with no connected network or no extra info, "unknown id" is returned.
            return ssid;
        } else {
            WifiManager mWifiManager = (WifiManager) ct.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo winfo = mWifiManager.getConnectionInfo();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                ssid = winfo.getSSID();
            } else {
                ssid = winfo.getSSID().replace("\"", "");
            }
            return ssid;
        }
    }

    /**
     * Any exception, such as a null BSSID before replace, makes this return "unknown id".
     */
    public String getWIFIBSSID(Activity ct) {
        try {
            WifiManager mWifiManager = (WifiManager) ct.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo winfo = mWifiManager.getConnectionInfo();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return winfo.getBSSID();
            } else {
                return winfo.getBSSID().replace("\"", "");
            }
        } catch (Exception e) {
            return "unknown id";
        }
    }


    /**
     * 打开扫码界面
     *
     * @param clazz
     * @param title
     */
    private void startScan(
            Class<?> clazz,
            String title
                          ) {
        // The scanner opens with custom enter and exit animations and continuous scanning on;
        // ActivityCompat passes the animation bundle while still sending the result to
        // onActivityResult under REQUEST_CODE_SCAN.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.in, R.anim.out);
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra(KEY_TITLE, title); //自定义TITLE
        intent.putExtra(KEY_IS_CONTINUOUS, true); //是否开启连续扫描
        ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE_SCAN, optionsCompat.toBundle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //公司选择人员,因为用户名重复，就必须把id传递过去了
        Log.i("000000000000000", "onActivityResult: " + requestCode + "-----------" + resultCode);
        // An OK result is handled only when it carries data; cancelled results are handled in the
        // second branch.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case REQUEST_CODE_SCAN:
                        // A scan text that parses as a JSON object is passed as an object literal,
                        // otherwise as a quoted string, e.g. {"a":1} gives success({"a":1}) and
                        // ABC123 gives success("ABC123").
                        String revicedCode = data.getStringExtra("SCAN_RESULT"); // 扫描后得到的结果
                        if (mWebView != null) {
                            String scanParam;
                            try {
                                scanParam = new JSONObject(revicedCode).toString();
                            } catch (Exception e) {
                                scanParam = JSONObject.quote(revicedCode);
                            }
                            mWebView.loadUrl("javascript:" + strCallbackMethod[3] + "(" + scanParam + ")", null);
                        }
                        break;
                    case REQUEST_CODE_PHOTO:
                        break;
                    // Return from a permission or location settings page: the user is told to scan
                    // again after enabling it, and the screen closes.
                    case REQUEST_CODE_SETTING_LOCATION:
                        ToastUtils.showLong("请在确保打开应用定位权限之后,重新扫码完成操作");
                        if (mWebView != null) {
                            mWebView.clearCache(true);
                        }
                        finish();
                        break;
                    case REQUEST_CODE_SETTING:
                        ToastUtils.showLong("请在确保打开位置服务之后,重新扫码完成操作");
                        if (mWebView != null) {
                            mWebView.clearCache(true);
                        }
                        finish();
                        break;
                    case FILE_CHOOSER_RESULT_CODE:
                        // With no pending chooser callback this returns early, which also skips
                        // TakePhoto and super below.
                        if (uploadMessage == null && uploadMessageAboveL == null) {
                            return;
                        }
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        // The array callback takes priority; otherwise the single callback gets
                        // the returned Uri.
                        if (uploadMessageAboveL != null) {
                            onActivityResultAboveL(requestCode, resultCode, data);
                        } else if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(result);
                            uploadMessage = null;
                        }
                        break;
                    case RequestCode.SELECTUSER:
                        //单选
                        String name = data.getStringExtra("name");
                        String id = data.getStringExtra("id");
                        // Id and name are escaped for single quotes as in getWifiSSIDs, and a
                        // missing extra becomes "null"; e.g. id u1 and name A'B give
                        // {users:[{userId:'u1',username:'A\'B'}]}.
                        String sigle = "{userId:'" + String.valueOf(id).replace("\\", "\\\\").replace("'", "\\'") + "',username:'" + String.valueOf(name).replace("\\", "\\\\").replace("'", "\\'") + "'}";
                        String singleRun = "{users:[" + "" + sigle + "]}";
                        mWebView.loadUrl("javascript:" + strCallbackMethod[3] + "(eval(" + singleRun + "))", null);
                        break;
                    case RequestCode.SELECTUSERS:
                        //多选
                        String strtemp = data.getStringExtra("strtemp");
                        // The string from the address screen is passed into eval as-is, so it has
                        // to be a JavaScript expression.
                        mWebView.loadUrl("javascript:" + strCallbackMethod[3] + "(eval(" + strtemp + "))", null);
                        break;
                    default:
                        break;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            //确保扫码后打开位置服务，然后关闭webView
            switch (requestCode) {
                case REQUEST_CODE_PHOTO:
                    break;
                // A cancelled scan closes the screen only after tdcodeclose; after plain tdcode
                // the page stays open and gets no reply.
                case REQUEST_CODE_SCAN:
                    //扫码后需要关闭窗口时，关闭界面
                    if (!TextUtils.isEmpty(backToHome)) {
                        backToHome = "";
                        if (mWebView != null) {
                            mWebView.clearCache(true);
                        }
                        finish();
                    }
                    break;
                case REQUEST_CODE_SETTING_LOCATION:
                    ToastUtils.showLong("请在确保打开应用定位权限之后,重新扫码完成操作");
                    if (mWebView != null) {
                        mWebView.clearCache(true);
                    }
                    finish();
                    break;
                case REQUEST_CODE_SETTING:
                    ToastUtils.showLong("请在确保打开位置服务之后,重新扫码完成操作");
                    if (mWebView != null) {
                        mWebView.clearCache(true);
                    }
                    finish();
                    break;
                // A cancelled chooser answers both pending callbacks with null and clears them,
                // which releases the page's file input.
                case FILE_CHOOSER_RESULT_CODE:
                    if (uploadMessage == null && uploadMessageAboveL == null) {
                        return;
                    }
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }

                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(null);
                        uploadMessageAboveL = null;
                    }
                    break;
                default:
                    break;
            }
        }
        // Every result, apart from the early returns above, reaches TakePhoto so its own capture
        // flows can complete.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the Uri array for onShowFileChooser: a ClipData result gives one Uri per item, a data
     * string gives one Uri, and a cancelled or empty result gives null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When both are present, the single data-string Uri replaces the list built from
                // ClipData.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is cleared after answering so a stale result can't reach it twice.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * 配置拍照参数
     *
     * @param takePhoto
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        // TakePhoto options: the system gallery is used instead of TakePhoto's own, and rotated
        // images are not corrected.
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);//不使用TakePhoto自带的图库
        builder.setCorrectImage(false); //不纠正被旋转过的图片
        takePhoto.setTakePhotoOptions(builder.create());
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The TakePhoto instance is wrapped in a proxy that runs invoke() first, so each
            // TakePhoto call passes the permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * 弹出选择
     *
     * @param v
     */
    private void showPop(View v) {
        // Builds a timestamped .jpg path under files/smartim and creates the parent directory if
        // it is missing.
        File photoFile = new File(context.getFilesDir().getAbsolutePath() + "/smartim/" + System.currentTimeMillis() + ".jpg");
        //确保父目录存在
        if (!photoFile.getParentFile().exists()) {
            photoFile.getParentFile().mkdirs();
        }
        Log.i("9999999999", "showPop: " + file2Uri(photoFile).getPath() + "-------------");
        // The popup shows at the bottom with camera, album and cancel items; the trailing true on
        // each withClick dismisses the popup on click, so cancel only closes it.
        QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_item_photo_l)
                .config(new QuickPopupConfig()
                                .gravity(Gravity.CENTER_HORIZONTAL)
                                .withClick(R.id.tv_take_photo, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openCamera();
                                    }
                                }, true)
                                .withClick(R.id.tv_ablum, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openGallery();
                                    }
                                }, true)
                                .withClick(R.id.tv_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, true)
                )
                .build()
                .setPopupGravity(Gravity.BOTTOM)//创建好后可以设置 偏移和对齐 或展示其他效果
                .showPopupWindow();
    }

    /**
     * Opens the camera with compression and free-style cropping; the result comes to this
     * listener, not to onActivityResult.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true)
                .freeStyleCropEnabled(true)//是否可随意裁剪 true or false
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Cropping is on, so the cut path of the first item is the cropped image
                        // uploaded to uploadUrl.
                        presenter.upLoadPic(new File(result.get(0).getCutPath()), uploadUrl);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
    /**
     * Same flow as openCamera but from the gallery; only the first selected image is uploaded.
     */
    private void openGallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true)
                .freeStyleCropEnabled(true)//是否可随意裁剪 true or false
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        presenter.upLoadPic(new File(result.get(0).getCutPath()), uploadUrl);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private CropOptions getCropOptions() {
        int height = 1000;
        int width = 1000;
        CropOptions.Builder builder = new CropOptions.Builder();
        // Crop output is fixed at 1000 by 1000 pixels, and TakePhoto's own crop tool is turned
        // off.
        builder.setOutputX(width).setOutputY(height);
        //不使用TakePhoto的裁切工具
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 只用于第三方需要TakePhoto自己请求权限时，TakePhoto可以继续处理相关事宜
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is turned into TakePhoto's permission type and handed back with the stored
        // invokeParam so the waiting operation can continue.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 配置压缩参数
     *
     * @param takePhoto 拍照实现类
     */
    private void configCompress(TakePhoto takePhoto) {
        //自带压缩
        int maxSize = 102400;
        // Compression limit of 102400 (100 × 1024) and 1000 pixels on the longest side;
        // enableReserveRaw keeps the original file.
        CompressConfig.Builder builder = new CompressConfig.Builder();
        builder.setMaxSize(maxSize);
        builder.setMaxPixel( 1000);
        takePhoto.onEnableCompress(
                builder.enableReserveRaw(true).create(),
                true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the TakePhoto instance exists and has restored its state
        // before the base class sets up the screen.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // TakePhoto saves its own state alongside the activity's so a capture in progress can
        // resume after recreation.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * 将文件转换为Uri
     * 在Android中file://格式的uri代表向外暴露的文件，
     * 在Android 7.0上会抛出FileUriExposedException的异常。
     * 为了避免出现这个异常，可以使用FileProvider修饰过的uri代替直接使用file://的uri。
     */
    public Uri file2Uri(@NonNull File file) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri;
            try {
                fileUri = FileProvider.getUriForFile(Utils.getApp(), "om.smartdot.mobile.platform.wk.fileprovider", file);
            } catch (Exception e) {
                return Uri.fromFile(file);
            }
            return fileUri;
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 小米权限设置
     */
    private void gotoMiuiPermission() {
        // Tries one permission editor class, then a second, then the app details page; all use
        // REQUEST_CODE_SETTING_LOCATION, so returning from any of them shows a toast and closes
        // the screen.
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", context.getPackageName());
            startActivityForResult(localIntent, REQUEST_CODE_SETTING_LOCATION);
        } catch (Exception e) {
            // A missing activity makes startActivityForResult throw, which moves on to the next
            // fallback.
            try {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", context.getPackageName());
                startActivityForResult(localIntent, REQUEST_CODE_SETTING_LOCATION);
            } catch (Exception e1) { // 否则跳转到应用详情
                startActivityForResult(getAppDetailSettingIntent(), REQUEST_CODE_SETTING_LOCATION);
            }
        }

    }

    /**
     * 华为权限设置
     */
    private void gotoHuaweiPermission() {
        // Opens the permission manager component for the other brand group, falling back to the
        // app details page when that component can't be started.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            startActivityForResult(intent, REQUEST_CODE_SETTING_LOCATION);
        } catch (Exception e) {
            e.printStackTrace();
            startActivityForResult(getAppDetailSettingIntent(), REQUEST_CODE_SETTING_LOCATION);
        }
    }

    /**
     * 获取应用详情页面intent
     *
     * @return
     */
    private Intent getAppDetailSettingIntent() {
        // API 9 and later get the app details page for this package through a package: URI; API 8
        // and earlier open the older installed-app details component with the package name as an
        // extra.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }
        return localIntent;
    }

    /**
     * 初始化录音配置
     */
    private void initVoiceParams() {
        // The recorder is shared, so it is first destroyed and then set up with a 60-second limit,
        // the save directory and this screen's listener before each recording.
        AudioRecordManager.getInstance(context).destroyRecord();
        //设置最长录制时间，单位秒，目前只支持整数
        AudioRecordManager.getInstance(context).setMaxVoiceDuration(60);

        //设置语音保存路径
        File voiceDir = new File(Constans.AUDIO_SAVE_DIR);
        // The save directory is created if it does not exist yet.
        if (!voiceDir.exists()) {
            voiceDir.mkdirs();

        }
        AudioRecordManager.getInstance(context).setAudioSavePath(voiceDir.getAbsolutePath());
        // The listener holds the popup views between initTipView and destroyTipView; every setter
        // checks mRecordWindow, so calls after destroyTipView have no effect.
        AudioRecordManager.getInstance(context).setAudioRecordListener(new IAudioRecordListener() {

            private PopupWindow mRecordWindow;
            private ImageView mStateIV;
            private TextView mStateTV;
            private TextView mTimerTV;


            // Shows a full-screen popup centred over the page; setTouchable(false) lets touches go
            // to the window underneath, so the page keeps receiving the press and slide gestures.
            @Override
            public void initTipView() {

                View view = View.inflate(WorkWebViewActivity.this.context, R.layout.popup_audio_record_x, null);
                mStateIV = view.findViewById(R.id.rc_audio_state_image);
                mStateTV = view.findViewById(R.id.rc_audio_state_text);
                mTimerTV = view.findViewById(R.id.rc_audio_timer);
                mRecordWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mRecordWindow.showAtLocation(mRelativeLayout, Gravity.CENTER, 0, 0);
                mRecordWindow.setFocusable(true);
                mRecordWindow.setOutsideTouchable(false);
                mRecordWindow.setTouchable(false);

            }

            // Shows the remaining seconds as a number and hides the volume icon.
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

            // Swaps the icon and text for the too-short message without changing visibility.
            @Override
            public void setAudioShortTipView() {
                if (mRecordWindow != null) {
                    mStateIV.setImageResource(R.mipmap.ic_volume_wraning_x);
                    mStateTV.setText(R.string.voice_short_x);
                }
            }

            // Shows the cancel icon and text on the cancel background and hides the timer.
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

            // Dismisses the popup and drops the view references so the setters stop updating them.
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

            // Only a recording longer than zero with a non-null path is used; isupload then
            // chooses between the two replies below.
            @Override
            public void onFinish(Uri audioPath, int recordTime) {
                if (voiceDir != null) {
                    if (recordTime > 0) {
                        if (audioPath.getPath() != null) {
                            File file = new File(audioPath.getPath());
                            Log.i("666666666777X", "onFinish: " + isupload);
                            //不上传时直接传递base64过去
                            if (!isupload) {
                                // The Base64 text is placed inside single quotes for callback
                                // index 3; any exception while loading the script is ignored.
                                if (file.exists()) {
                                    if (mWebView != null) {
                                        String fileBase64 = fileToBase64(file);
                                        try {
                                            mWebView.loadUrl("javascript:" + strCallbackMethod[3] + "('" + fileBase64 + "')", null);
                                        } catch (Exception e) {
                                        }
                                        Log.i("666666666777X", fileBase64 + "+++++++++++++");
                                    }
                                }
                            } else {
                                //上传文件
                                if (file.exists()) {
                                    Log.i("666666666777X", isupload + "-----------");
                                    // Uploads the audio file to uploadUrl; the server result
                                    // returns to the page through upLoadSuccess.
                                    presenter.upLoadPic(file, uploadUrl);
                                }
                            }
                        }
                    }
                }
            }

            // Volume is bucketed by db / 5: 0–4 shows level 1, 5–9 level 2, 10–14 level 3, 15–19
            // level 4, and 20 or more level 5.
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
                        break;
                }
            }

        });
    }

    /**
     * 文件转换成base64
     *
     * @param file
     * @return
     */
    public static String fileToBase64(File file) {
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized by available() and filled with a single read; the Base64 text
            // covers only the bytes that read reported.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null if the file can't be opened or read, since those exceptions are caught
        // above.
        return base64;
    }

    /**
     * Sends a log string to the server asynchronously; both callbacks do nothing, so the outcome
     * is not reported.
     */
    private void mobileLog(String log) {
        RetrofitManager.getInstance().createReq(HomeApi.class).mobileLog(log)
                .enqueue(new Callback<HomeEntry>() {
                    @Override
                    public void onResponse(Call<HomeEntry> call, Response<HomeEntry> response) {

                    }

                    @Override
                    public void onFailure(Call<HomeEntry> call, Throwable t) {

                    }
                });
    }

    /**
     * 启动第三方应用，启动失败时用appurl打开网页
     */
    public void startApp(String rafurl, String appurl) {
        //先判断是第三方链接还是app链接
        if (rafurl.contains("://")) {
            // A value containing "://" is opened as a URI; otherwise it is a package name whose
            // launch component is the package plus ".MainActivity", e.g. "pkg.name" gives
            // pkg.name/pkg.name.MainActivity. If either start fails, appurl opens in a new
            // instance of this screen.
            try {
                Uri uri = Uri.parse(rafurl);
                Intent intent = new Intent();
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e) {
                Log.i("6666666666666", "startApp: 不存在");
                ARouter.getInstance().build("/work/WorkWebViewActivity")
                        .withString("url", appurl)
                        .navigation();
            }
        } else {
            //应用包名 + 应用包名.MainActivity
            try {
                ComponentName componentName = new ComponentName(rafurl, rafurl + ".MainActivity");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                startActivity(intent);
            } catch (Exception e) {
                Log.i("6666666666666", "startApp: 不存在");
                ARouter.getInstance().build("/work/WorkWebViewActivity")
                        .withString("url", appurl)
                        .navigation();
            }
        }
    }



    private void finish(boolean isSuccess) {
        if (isSuccess) {
            //webview页面退出的时候，清除cookie和本地存储
            CookieSyncManager.createInstance(Utils.getApp());
            // On the clearing path, session and persistent cookies are removed, web storage is
            // deleted and the user's two-login flag is reset before the screen finishes; false
            // skips all of this.
            CookieManager cookieManager = CookieManager.getInstance();
            // From Lollipop the removals are written with flush(); older versions sync through the
            // CookieSyncManager created just above, which must exist before getInstance() is
            // called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        Logger.d("1111111" + value);
                    }
                });
                cookieManager.removeAllCookie();
                cookieManager.flush();
            } else {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            // Deletes the local and session storage data the pages kept in this WebView.
            WebStorage.getInstance().deleteAllData();
            UserInfoManager.getInstance().setTwoLogin(false);

        }
        finish();
    }



    /**
     * The voice-assistant callbacks of the view interface do nothing on this screen.
     */
    @Override
    public void getToken(String serviceUrl, VoiceToken voiceToken, String filePath, String productId) {

    }

    @Override
    public void getAsr(AsrResult asrResult) {

    }

    @Override
    public void getVoiceAssistant(VoiceAssistant voiceAssistant, String system) {

    }
}
