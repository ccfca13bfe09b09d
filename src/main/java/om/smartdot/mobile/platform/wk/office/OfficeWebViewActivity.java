/*
 * Hosts a Tencent X5 WebView that opens the routed `url`, clears and then re-seeds its cookie from
 * preferences, rewrites the user agent, and shows a spinning loader until the page reaches full
 * progress. The page talks to native code through `onJsPrompt`, using `###`-separated payloads
 * that `strCallbackMethod` keeps. Native code answers through `CITICBridge.onFinish`, or by
 * calling the page function named in the payload's fourth field once an upload or activity result
 * arrives. That means a prompt must be received before `upLoadSuccess` or the scan and
 * user-selection results run. Back presses and the title bar's left button are routed either to
 * native history or to the page's own handler, depending on `appCode` and whether the page defines
 * `CITICBridge`.
 */
package om.smartdot.mobile.platform.wk.office;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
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
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.AsrResult;
import om.smartdot.mobile.platform.wk.address.entry.UserEntryVo;
import om.smartdot.mobile.platform.wk.address.entry.VoiceToken;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.GlideEngine;
import om.smartdot.mobile.platform.wk.base.MineTypeUtils;
import om.smartdot.mobile.platform.wk.chat.ChatEventCode;
import om.smartdot.mobile.platform.wk.login.SysParamConfig;
import om.smartdot.mobile.platform.wk.main.VoiceAssistant;
import om.smartdot.mobile.platform.wk.model.FileRange;
import om.smartdot.mobile.platform.wk.office.entry.UserLoginEntry;
import om.smartdot.mobile.platform.wk.office.statusbar.DrawUtil;
import om.smartdot.mobile.platform.wk.office.utils.EventMsg;
import om.smartdot.mobile.platform.wk.office.utils.Logger;
import om.smartdot.mobile.platform.wk.office.utils.ParseUrlUtil;
import om.smartdot.mobile.platform.wk.work.RequestCode;
import om.smartdot.mobile.platform.wk.work.WorkWebView;
import om.smartdot.mobile.platform.wk.work.WorkWebViewPresenter;
import om.smartdot.mobile.platform.wk.work.X5WebView;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/office/OfficeWebViewActivity")
public class OfficeWebViewActivity extends BaseActivity<WorkWebViewPresenter> implements WorkWebView, TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Tag used by the log calls in this activity and its inner clients.
     */
    private static final String TAG = OfficeWebViewActivity.class.getCanonicalName();

    /**
     * Read once in `initView`: its `appCode` query value picks the back behaviour, and the same
     * address is the cookie target passed to `syncCookie` before loading.
     */
    @Autowired
    String url;//目标链接地址
    @Autowired
    String maxCode;
    @Autowired
    String webJs;
    @BindView(R.id.wv_webview_l)
    X5WebView mWebView;
    @BindView(R.id.web_sbr)
    SeekBar seekBar;
    @BindView(R.id.tl_bar_l)
    TitleBar mTitleBar;
    @BindView(R.id.iv_loading_l)
    ImageView mImageView;
    @BindView(R.id.rl_web_ljq)
    RelativeLayout mRelativeLayout;
    /**
     * Pending single-file callback from `openFileChooser`; it is answered and set back to null in
     * `onActivityResult`, so the page is not left waiting on a stale callback.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-file callback from `onShowFileChooser`; it is completed once in
     * `onActivityResultAboveL` and then cleared, and it takes priority over `uploadMessage` when
     * both are set.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code shared by `openImageChooserActivity`, both branches of `onActivityResult` and
     * the guard in `onActivityResultAboveL`.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 102;
    /**
     * Rotates the loading image; it is ended at progress 100, on back press and in `onDestroy`.
     */
    private ObjectAnimator objectAnimator;
    private boolean isupload;
    /**
     * Taken from the `appCode` query parameter of `url`; when it is empty or equals "dangfeitong",
     * back and the left title button close the screen without asking the page.
     */
    String appCode;
    /**
     * Created lazily by `getTakePhoto`, which is first called from `onCreate`.
     */
    private TakePhoto takePhoto;
    /**
     * Destination passed to `presenter.upLoadPic` by both `takeSuccess` and `openCamera`.
     */
    private String uploadUrl;
    /**
     * Saved only when the permission check answers WAIT, so `onRequestPermissionsResult` can
     * resume the same TakePhoto call after the user decides.
     */
    private InvokeParam invokeParam;
    /**
     * Last prompt payload split on "###": indexes 0 and 1 are echoed back to `onFinish`, index 2
     * names the action, and index 3 carries either parameters or the page function name that later
     * results are passed to.
     */
    public String[] strCallbackMethod;
    private SysParamConfig sysParamConfig;
    /**
     * Seventy density-independent pixels converted to pixels; for example, a density of 3.0 gives
     * 210.
     */
    private float mOffsetLimit;
    /**
     * Request code for the settings screen; both its OK and its cancel results show a toast and
     * close the page.
     */
    private static final int REQUEST_CODE_SETTING = 136;
    private static final int REQUEST_CODE_SETTING_LOCATION = 153;
    /**
     * Scan results with RESULT_OK go to the page function in `strCallbackMethod[3]`; a cancelled
     * scan closes the page only when `backToHome` is non-empty.
     */
    public static final int REQUEST_CODE_SCAN = 1; //采用相机扫一扫跳转activity
    public static final int REQUEST_CODE_PHOTO = 2;
    /**
     * Starts empty, and is reset to empty after it has closed the page on a cancelled scan.
     */
    private String backToHome = "";

    @Override
    public void getToken(String serviceUrl, VoiceToken voiceToken, String filePath, String productId) {
    }

    /**
     * Every sticky event, whether handled by a case or not, is removed after the switch so it is
     * not delivered again to later subscribers.
     */
    @Override
    public void onReceiveStickyEvent(EventMessage eventMsg) {
        super.onReceiveStickyEvent(eventMsg);
        switch (eventMsg.getCode()) {
            case ChatEventCode.WEBFILEDOWNLOADPREVIEW:
                hideLoading();
                break;
            case ChatEventCode.WEBFILEDOWNLOADSHARE:
                hideLoading();
                // The share case expects the event data to be a `FileRange` describing a file that
                // has already been downloaded.
                FileRange fileRange = (FileRange) eventMsg.getData();
                shareFileToWeixin(fileRange.getFileName(), fileRange.getSuffix(), fileRange.getFmid());
                break;
            case ChatEventCode.WEBFILEDOWNLOADPREVIEWERROR://获取文件预览url失败
                hideLoading();
                ToastUtils.showShort("文件预览失败,请联系后台管理员");
                break;
            case ChatEventCode.WEBFILEDOWNLOADSHAREERROR: //获取文件分享失败
                hideLoading();
                ToastUtils.showShort("分享文件获取失败,请联系后台管理员");
                break;
            default:
                break;
        }
        EventBus.getDefault().removeStickyEvent(eventMsg);
    }


    //分享文件到微信
    private void shareFileToWeixin(String fileName, String suffix, String fmid) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage("com.tencent.mm");
        shareIntent.setType(MineTypeUtils.getMineType(suffix));
        String filePath = FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + fmid + "." + suffix;
        // `FileProvider` requires this authority to match the provider declared in the manifest,
        // and it throws `IllegalArgumentException` when the file lies outside that provider's
        // configured paths.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "om.smartdot.mobile.platform.wk.fileprovider", new File(filePath)));
        startActivity(Intent.createChooser(shareIntent, fileName));
    }

    @Override
    public void getVoiceAssistant(VoiceAssistant info, String name) {
    }

    @Override
    public void getAsr(AsrResult result) {
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected WorkWebViewPresenter createPresenter() {
        return new WorkWebViewPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_webview;
    }

    /**
     * Order matters: the user agent and both clients are set, and the cookie is synced, before
     * `loadUrl`, so the first request already carries the rewritten agent and the stored cookie.
     */
    @Override
    public void initView() {
        super.initView();
        DrawUtil.setStatusBarMode(getWindow(), false, false);
        DrawUtil.setStatusBarColor(this, R.color.colorTitleBar_l);
        // Density times 70 turns a fixed 70dp offset into pixels for the current screen.
        mOffsetLimit = getResources().getDisplayMetrics().density * 70;
        QbSdk.preInit(this);
        initAnim();
        // Remote debugging of page content is switched on only when the app is built with
        // `FLAG_DEBUGGABLE`.
        X5WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        dealWebViewUserAgent();
        mWebView.setWebViewClient(new MWebViewClient());
        mWebView.setWebChromeClient(new MWebChromeClient());
        Log.d("targetUrl", "===" + url);
        // Scans the parsed query map for the `appCode` key; when it is absent, `appCode` stays
        // null and back simply finishes.
        Map<String, String> map = ParseUrlUtil.parseUrl(url);
        for (Map.Entry<String, String> key : map.entrySet()) {
            if (key.getKey().equals("appCode")) {
                appCode = key.getValue();
            }
        }
        syncCookie(url);
        mWebView.loadUrl(url);
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
        // Left button logic matches `onBackPressed`, except that it does not stop the loading
        // animation.
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                if (TextUtils.isEmpty(appCode)) {
                    finish();
                } else {
                    if (appCode.equals("dangfeitong")) {
                        finish();
                    } else {
                        // The script evaluates to the text "true" when the page has no
                        // `CITICBridge`; in that case native history back is used, otherwise the
                        // page's `customEventHandly` decides what back means.
                        mWebView.evaluateJavascript("javascript:window.CITICBridge===undefined", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Logger.logD(TAG, "Jsback======" + value);
                                if (!TextUtils.isEmpty(value) && value.equals("true")) {
                                    webViewBack();
                                } else {
                                    loadWebJs("javascript:CITICBridge.customEventHandly()");
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onTitleClick(View v) {
                // 标题被点击了
            }

            // Closing from the right button also drops the WebView cache, so the next visit
            // reloads resources.
            @Override
            public void onRightClick(View v) {
                if (mWebView != null) {
                    mWebView.clearCache(true);
                }
                finish();
            }
        });
        // Downloads are not saved in the app: the URL is handed to any activity that can VIEW it,
        // and a toast is shown when none resolves.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                } else {
                    Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // Configuration comes from JSON stored under "SYS_INFO"; when nothing is stored the parse
        // yields null, which the following check guards against.
        sysParamConfig = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO"), SysParamConfig.class);
        if (sysParamConfig != null) {//检测系统配置是否开放语音打招呼功能
            if ("on".equals(sysParamConfig.getOpen_voice_address_book())) {
            }
        }
    }

    /**
     * Wipes every cookie, then writes the single stored string for `url`, defaulting to "0" when
     * nothing is saved. The value is read back for the log, and `sync` is called so the cookie is
     * flushed before the page loads.
     */
    private void syncCookie(String url) {//把key值存到同步到cookie中
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        String mCookie = SPUtils.getInstance(Constans.SP_NAME).getString(Constants.SP_COOKING, "0");
        cookieManager.setCookie(url, mCookie);
        String newCookie = cookieManager.getCookie(url);
        Logger.logD(TAG, "mCookie=======" + newCookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Replaces the standard "Mozilla/5.0" token with the app's own token. The agent is written
     * back even when it is unchanged.
     */
    private void dealWebViewUserAgent() {
        String userAgent = mWebView.getSettings().getUserAgentString();
        if (!TextUtils.isEmpty(userAgent) && userAgent.contains("Mozilla/5.0")) {
            userAgent = userAgent.replace("Mozilla/5.0", "huijiayuan/3.2.0.0.19");
        }
        mWebView.getSettings().setUserAgentString(userAgent);
    }

    /**
     * Each turn takes 1000 ms and repeats 100 times after the first, so a page that never reports
     * 100% keeps the spinner turning for about 101 seconds.
     */
    private void initAnim() {
        objectAnimator = ObjectAnimator.ofFloat(mImageView,
                "rotation", 0f, 360f);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(100);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.start();
    }

    /**
     * The `referer` field persists across calls: the first payment request sends its initial
     * value, and each later payment request sends the previous payment URL.
     */
    class MWebViewClient extends WebViewClient {
        String referer = "https://common.01zhuanche.com";

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
        }

        /**
         * The title is copied from the page after every load, and a URL containing "redirectto"
         * triggers the entry animation; any failure while starting that animation is swallowed.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (view.getTitle() != null) {
                if (mTitleBar != null) {
                    mTitleBar.setTitle(view.getTitle());
                }
            }
            try {
                if (!TextUtils.isEmpty(url) && url.contains("redirectto")) {
                    mWebView.startAnimation(AnimationUtils.loadAnimation(OfficeWebViewActivity.this, R.anim.webview_anim));
                }
            } catch (Exception e) {
            }
        }

        /**
         * Three routes: the payment host is loaded with a Referer header; any scheme other than
         * http, https or file goes to an external app; everything else loads in this view. A null
         * URL returns false so the WebView handles it itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.d("targetUrl", "shouldOverrideUrlLoading: " + url);
            if (url == null) return false;
            if (url.contains("https://wx.tenpay.com")) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", referer);
                webView.loadUrl(url, extraHeaders);
                // Recorded after the load so the next payment redirect sends this URL as its
                // Referer.
                referer = url;
                return true;
            } else if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
                try {
                    // A link such as "tel:123" opens whatever app handles that scheme; when none
                    // exists, the exception is only logged and the page stays as it is.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.i(TAG, "no activity for url: " + url);
                }
            } else {
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the request, so the page is not shown.
            sslErrorHandler.cancel();
        }
    }

    class MWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mImageView != null) {
                // Only a progress value of exactly 100 stops the spinner and hides the loading
                // image.
                if (newProgress == 100) {
                    objectAnimator.end();
                    if (mImageView != null) {
                        mImageView.setVisibility(View.GONE);
                    }
                }
            }
            Log.i("6666666666666", "onProgressChanged: " + newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Logger.logD(TAG, "onJsPrompt==   message==" + message + "   defaultValue ==" + defaultValue);
            if (defaultValue == null || defaultValue.split("###").length < 3) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            strCallbackMethod = defaultValue.split("###");
            result.confirm();
            // Serialises the logged-in user to JSON, or uses "" when there is none, and returns it
            // as the fourth argument of `onFinish` with a status of "1".
            if (strCallbackMethod[2].equals("getUserInfo")) {//获取登录用户信息
                String userInfo = "";
                UserLoginEntry.DataDTO dataDTO = UserInfoManager.getInstance().getDataDTO();
                if (dataDTO == null) {
                    userInfo = "";
                } else {
                    userInfo = GsonUtils.toJson(dataDTO);
                }
                Logger.logD("getUserInfo", "getUserInfo==onFinish(" + strCallbackMethod[0] + "," + strCallbackMethod[1] + ",1," + userInfo + ")");
                if (userInfo != null) {
                    // Backslashes are escaped before quotes so the backslashes added for quotes
                    // are not doubled; for example, it's becomes it\'s inside the single-quoted
                    // JavaScript literal.
                    String lodJs = "javascript:CITICBridge.onFinish('" + strCallbackMethod[0] + "','" + strCallbackMethod[1] + "','1','" + userInfo.replace("\\", "\\\\").replace("'", "\\'") + "')";
                    loadWebJs(lodJs);
                } else {
                    String lodJs = "javascript:CITICBridge.onFinish('" + strCallbackMethod[0] + "','" + strCallbackMethod[1] + "','1','')";
                    loadWebJs(lodJs);
                }
            } else if (strCallbackMethod[2].equals("gotoHomePage")) {//回到应用首页
                finish();
                EventMsg eventMsg = new EventMsg();
                eventMsg.setData(Constants.EVENT_FINISH_ATY);
                EventBusUtils.post(eventMsg);
            } else if (strCallbackMethod[2].equals("clearCookies")) {//清空用户登录信息
                if (mWebView != null) {
                    mWebView.clearCache(true);
                    mWebView.clearHistory();
                }
                UserInfoManager.getInstance().clearData();
            } else if (strCallbackMethod[2].equals("receiveNavigationBackBtnAction")) {
                String mParams = strCallbackMethod[3];
                try {
                    if (!TextUtils.isEmpty(mParams)) {
                        JSONObject jsonObject = new JSONObject(mParams);
                        // `getString` throws when "back" is missing or the text is not JSON; the
                        // catch only prints the trace.
                        String back = jsonObject.getString("back");
                        if (!TextUtils.isEmpty(back) && back.equals("1")) {
                            webViewBack();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            return true;
        }

        /**
         * Older single-file chooser entry point: it stores the callback and opens the same system
         * picker as `onShowFileChooser`.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        /**
         * Returning true commits this activity to answering `filePathCallback` later, which
         * `onActivityResultAboveL` does on both success and cancel.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            return true;
        }
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(
                Intent.createChooser(i, "Image Chooser"),
                FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Either the close-login or the close-webview message closes this page; any other string data
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventmessage(EventMsg<String> eventMsg) {
        if (eventMsg != null) {
            if (eventMsg.getData().equals(Constants.EVENT_CLOSE_LOGIN_PAGER)) {
                finish();
            } else if (eventMsg.getData().equals(Constants.EVENT_CLOSE_WEBVIEW_PAGER)) {
                finish();
            }
        }
    }

    /**
     * Stops the spinner, then applies the same choice as the left title button: finish directly
     * when `appCode` is empty or "dangfeitong", otherwise check whether the page defines
     * `CITICBridge`.
     */
    @Override
    public void onBackPressed() {
        if (objectAnimator != null) {
            objectAnimator.end();
        }
        if (TextUtils.isEmpty(appCode)) {
            finish();
        } else {
            if (appCode.equals("dangfeitong")) {
                finish();
            } else {
                mWebView.evaluateJavascript("javascript:window.CITICBridge===undefined", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.logD(TAG, "Jsback======" + value);
                        if (!TextUtils.isEmpty(value) && value.equals("true")) {
                            webViewBack();
                        } else {
                            loadWebJs("javascript:CITICBridge.customEventHandly()");
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the cache and destroys the WebView after the base teardown, then ends the animator so
     * it stops touching the image view.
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
    }

    /**
     * The code "000000" means success and opens the contact detail screen with the user serialised
     * to JSON; any other code shows a toast.
     */
    @Override
    public void loadDataSucess(UserEntryVo vo) {
        String code = vo.getCode();
        if (code.equals("000000")) {
            ARouter.getInstance().build("/address/AddressPersonMsgActivity").
                    withString("userEntry", GsonUtils.toJson(vo.getUserEntry())).
                    navigation();

        } else {
            showtoast("请输入正确的id");

        }
    }

    /**
     * Calls the page function named in `strCallbackMethod[3]` with the server reply evaluated as
     * JavaScript. For example, a name of "onUp" and a reply of "{a:1}" produce
     * "javascript:onUp(eval({a:1}))".
     */
    @Override
    public void upLoadSuccess(String str) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:" + strCallbackMethod[3] + "(eval(" + str + "))", null);
        }
    }

    /**
     * On success, opens a private chat with the given id; otherwise shows a toast.
     */
    @Override
    public void loadUserInfo(boolean success, String id) {//获取用户信息
        if (success) {
            ARouter.getInstance().build("/chat/ChatActivity").
                    withString("target_id", id).
                    withString("target_type", Constans.CHAT_PRIVATE).
                    navigation();
        } else {
            showtoast("请输入正确的id");
        }
    }

    /**
     * Uploads the original, uncompressed image path from the TakePhoto result to `uploadUrl`.
     */
    @Override
    public void takeSuccess(TResult result) {
        if (result != null) {
            String originalPath = result.getImage().getOriginalPath();
            File outputFile = new File(originalPath);
            presenter.upLoadPic(outputFile, uploadUrl);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    /**
     * TakePhoto calls this before each operation; the WAIT result means a permission dialog is
     * showing, so the parameter is kept until `onRequestPermissionsResult` arrives.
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
     * Only two outcomes are dispatched here: RESULT_OK with data, and RESULT_CANCELED. Whatever
     * the outcome, the result is then forwarded to TakePhoto and to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("000000000000000", "onActivityResult: " + requestCode + "-----------" + resultCode);
        if (RESULT_OK == resultCode && data != null) {
            String strtemp = "";
            switch (requestCode) {
                case REQUEST_CODE_SCAN://采用相机扫一扫跳转activity
                    strtemp = data.getStringExtra("SCAN_RESULT");
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:" + strCallbackMethod[3] + "(eval(" + strtemp + "))", null);
                    }
                    break;
                case RequestCode.SELECTUSERS:
                    strtemp = data.getStringExtra("strtemp");
                    // The returned string is placed inside `eval(...)`, so the selection screen
                    // must return a JavaScript expression.
                    mWebView.loadUrl("javascript:" + strCallbackMethod[3] + "(eval(" + strtemp + "))", null);
                    break;
                case RequestCode.SELECTUSER:
                    String username = data.getStringExtra("name");
                    String userid = data.getStringExtra("id");
                    // Builds an object literal with escaped values. For example, id "7" and name
                    // "O'Neil" give {userId:'7',username:'O\'Neil'}, wrapped as {users:[...]}. A
                    // missing extra becomes the text "null" through `String.valueOf`.
                    String userJson = "{userId:'" + String.valueOf(userid).replace("\\", "\\\\").replace("'", "\\'") + "'," + "username:'" + String.valueOf(username).replace("\\", "\\\\").replace("'", "\\'") + "'}";
                    String usersJson = "{users:[" + userJson + "]}";
                    mWebView.loadUrl("javascript:" + strCallbackMethod[3] + "(eval(" + usersJson + "))", null);
                    break;
                // After returning from the settings screen, the page is closed so the user starts
                // the scan flow again with the service enabled.
                case REQUEST_CODE_SETTING:
                    ToastUtils.showLong("请在确保打开位置服务之后,重新扫码完成操作");
                    if (mWebView != null) {
                        mWebView.clearCache(true);
                    }
                    finish();
                    break;
                case REQUEST_CODE_SETTING_LOCATION:
                    ToastUtils.showLong("请在确保打开应用定位权限之后,重新扫码完成操作");
                    if (mWebView != null) {
                        mWebView.clearCache(true);
                    }
                    finish();
                    break;
                // The multi-file callback is preferred; the single-file callback receives the
                // `data.getData()` URI and is then cleared. The method returns early when neither
                // callback is waiting.
                case FILE_CHOOSER_RESULT_CODE:
                    if (uploadMessage == null && uploadMessageAboveL == null) return;
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    if (uploadMessageAboveL != null) {
                        onActivityResultAboveL(requestCode, resultCode, data);
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case FILE_CHOOSER_RESULT_CODE:
                    if (uploadMessageAboveL != null) {
                        onActivityResultAboveL(requestCode, resultCode, data);
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    break;
                // A cancelled scan closes the page only when `backToHome` is set, and it resets
                // the flag before closing.
                case REQUEST_CODE_SCAN:
                    if (!TextUtils.isEmpty(backToHome)) {
                        backToHome = "";
                        if (mWebView != null) {
                            mWebView.clearCache(true);
                        }
                        finish();
                    }
                    break;
                case REQUEST_CODE_SETTING:
                    ToastUtils.showLong("请在确保打开位置服务之后,重新扫码完成操作");
                    if (mWebView != null) {
                        mWebView.clearCache(true);
                    }
                    finish();
                    break;
                case REQUEST_CODE_SETTING_LOCATION:
                    ToastUtils.showLong("请在确保打开应用定位权限之后,重新扫码完成操作");
                    if (mWebView != null) {
                        mWebView.clearCache(true);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }

        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Collects every `ClipData` URI for multi-select results. A non-null `getDataString` then
     * replaces that array with a single URI: three clip items with no data string give three URIs,
     * while a data string gives one. Cancellation sends null, and the callback is always cleared
     * afterwards.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }


    /**
     * Steps back through WebView history while there is any; at the first page it clears the cache
     * and closes the activity.
     */
    private void webViewBack() {
        if (mWebView != null) {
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
     * Hands the grant results to TakePhoto's `PermissionManager` together with the saved
     * `invokeParam`, so a call that was waiting can continue.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults), invokeParam, this);
    }

    /**
     * Configures TakePhoto to use the system gallery rather than its own, and to skip image
     * rotation correction.
     */
    private void configTakePhotoOption(TakePhoto photo) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        builder.setCorrectImage(false);
        photo.setTakePhotoOptions(builder.create());
    }

    /**
     * Wraps `TakePhotoImpl` in an invocation-handler proxy so each TakePhoto call first passes
     * through `invoke` for a permission check; the instance is created once and reused.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) (TakePhotoInvocationHandler.of(this)).bind(new TakePhotoImpl(this, this));
        }

        return takePhoto;
    }

    /**
     * Opens the camera with compression and free-style cropping, then uploads the cropped file
     * from the first result to `uploadUrl`; cancel does nothing.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .isEnableCrop(true)
                .freeStyleCropEnabled(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        File file = new File(result.get(0).getCutPath());
                        presenter.upLoadPic(file, uploadUrl);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its saved state from the bundle before the base class creation runs.
        this.getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto's state is written into the bundle before the base class saves its own.
        this.getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * On Android N and later, returns a content URI from this app's `FileProvider`, falling back
     * to a plain file URI if that throws (for example, for a path outside the provider's roots).
     * Earlier releases always get a file URI.
     */
    public Uri file2Uri(@NonNull File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(Utils.getApp(), "om.smartdot.mobile.platform.wk.fileprovider", file);
            } catch (Exception e) {
                uri = Uri.fromFile(file);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Below API 18, the script runs through `loadUrl` with its "javascript:" prefix; from API 18
     * on, `evaluateJavascript` runs it and only logs the returned value. Nothing runs once the
     * WebView is null.
     */
    private void loadWebJs(String load) {
        int i = Build.VERSION.SDK_INT;
        if (mWebView != null) {
            if (i < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWebView.loadUrl(load);
            } else {
                mWebView.evaluateJavascript(load, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.logD(TAG, "Jsback==" + value);
                    }
                });
            }
        }
    }
}
