/*
 * Hosts a Cordova SystemWebView. onCreate takes url from the router, binds the views and registers
 * for EventBus. It then builds the engine from the parsed config plugins and preferences, copies a
 * stored cookie onto url, loads it and starts a loading spinner. MWebViewClient decides where each
 * navigation goes, and MWebChromeClient drives the progress bar and hides the spinner at 100. Both
 * back paths read backType and callbackContext, which only EventBus events set; onDestroy undoes
 * the bindings, animator, engine and event registration.
 */
package om.smartdot.mobile.platform.wk.cordova;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.cordova.presenter.AddListenerNavigationBackBtnrPresenter;
import om.smartdot.mobile.platform.wk.cordova.presenter.ReceiveNavigationBackBtnActionPresenter;
import om.smartdot.mobile.platform.wk.cordova.presenter.cordovainterface.OnKeyDownBackButtonListener;
import om.smartdot.mobile.platform.wk.cordova.presenter.cordovainterface.OnWebviewBackListener;
import om.smartdot.mobile.platform.wk.office.Constants;
import om.smartdot.mobile.platform.wk.office.statusbar.DrawUtil;
import om.smartdot.mobile.platform.wk.office.utils.EventMsg;
import om.smartdot.mobile.platform.wk.office.utils.Logger;
import om.smartdot.mobile.platform.wk.office.utils.ParseUrlUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.ICordovaCookieManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

@Route(path = "/cordova/CordovaWebViewActivity")
public class CordovaWebViewActivity extends CordovaActivity {
    private static final String TAG = CordovaWebViewActivity.class.getSimpleName();
    private Unbinder unbinder;
    private ObjectAnimator objectAnimator;
    /**
     * Set by ARouter.inject in onCreate, so every step that reads url must come after that call.
     */
    @Autowired
    String url;
    @BindView(R.id.tl_bar_l)
    TitleBar mTitleBar;
    @BindView(R.id.iv_loading_l)
    ImageView mImageView;
    @BindView(R.id.rl_web_ljq)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.web_sbr)
    SeekBar seekBar;
    @BindView(R.id.cordova_webview)
    SystemWebView webView;
    /**
     * Holds the value of the appCode query parameter of url; stays null when url has none.
     */
    private String appCode;
    /**
     * Written only by getEventmessage; while null or "1", both back paths use WebView history, and
     * "0" routes them to callbackContext.
     */
    private String backType;
    /**
     * Page callback that arrives with the H5 back-mode event; it is replaced by each later such
     * event.
     */
    private CallbackContext callbackContext;
    private SystemWebViewEngine engine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DrawUtil.setStatusBarMode(getWindow(), false, false);
        DrawUtil.setStatusBarColor(this, R.color.colorTitleBar_l);
        // The layout must be set before ButterKnife.bind, which looks the bound views up in this
        // window's content.
        setContentView(R.layout.cordova_webview_actvity);
        // Injection has to run before the cookie, getAppCode and loadUrl steps, which all read
        // url.
        ARouter.getInstance().inject(this);
        // Binding must precede the engine setup, because the engine wraps the bound webView.
        unbinder = ButterKnife.bind(this);
        // Paired with the unregister call in onDestroy; until then getEventmessage receives events
        // on the main thread.
        EventBusUtils.register(this);
        //加载配置文件
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        //创建引擎并启动
        engine = new SystemWebViewEngine(webView);
        engine.clearCache();
        CordovaWebViewImpl cordovaWebView = new CordovaWebViewImpl(engine);
        // Plugin entries and preferences come from the parser above, so parse must run first.
        cordovaWebView.init(new CordovaInterfaceImpl(this), parser.getPluginEntries(), parser.getPreferences());
        //加载cookie
        String cookie = SPUtils.getInstance(Constans.SP_NAME).getString(Constants.SP_COOKING, "0");
        ICordovaCookieManager iCordovaCookieManager = engine.getCookieManager();
        iCordovaCookieManager.setCookiesEnabled(true);
        // Setting the cookie before loadUrl lets the first request for url carry it.
        iCordovaCookieManager.setCookie(url, cookie);
        String cookings = iCordovaCookieManager.getCookie(url);
        Logger.logD(TAG, "cookie=======" + cookings);
        getAppCode();
        Logger.logD(TAG, "targetUrl===" + url);
        webView.loadUrl(url);
        // Needs mImageView bound, and must run before the chrome client can call
        // objectAnimator.end at 100 percent.
        initAnim();

        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.VISIBLE);
        }

        AddListenerNavigationBackBtnrPresenter addListenerNavigationBackBtnrPresenter = new AddListenerNavigationBackBtnrPresenter();
        addListenerNavigationBackBtnrPresenter.setListener(new OnKeyDownBackButtonListener() {
            @Override
            public void onKeyDownBackButtonListener(String code) {
                // This listener and the one below only log what they receive.
                Logger.logD(TAG, "onKeyDownBackButtonListener==" + code);
            }
        });

        ReceiveNavigationBackBtnActionPresenter receiveNavigationBackBtnActionPresenter = new ReceiveNavigationBackBtnActionPresenter();
        receiveNavigationBackBtnActionPresenter.setListener(new OnWebviewBackListener() {
            @Override
            public void OnListener(JSONArray args, CallbackContext callbackContext) {
                Logger.logD(TAG, "ReceiveNavigationBackBtnActionPresenter==" + args + "---" + callbackContext);
            }
        });

        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                /**
                 * 0 执行H5回退
                 * 1 执行原生回退
                 */
                if (!TextUtils.isEmpty(backType) && backType.equals("0")) {
                    // In H5 mode the title bar's back only signals the page; with no stored
                    // callback the click does nothing.
                    if (callbackContext != null) {
                        callbackContext.success();
                    }
                } else {
                    // Any other backType, including null, walks WebView history or finishes when
                    // history is empty.
                    webViewBack();
                }
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                // The right button closes the page at once, ignoring history and backType.
                if (webView != null) {
                    webView.clearCache(true);
                }
                finish();
            }
        });
        // Replaces the engine's default clients with subclasses built on the same engine.
        webView.setWebViewClient(new MWebViewClient(engine));
        webView.setWebChromeClient(new MWebChromeClient(engine));

    }

    private void getAppCode() {
        Map<String, String> params = ParseUrlUtil.parseUrl(url);
        // Keeps the value of the entry whose key is exactly "appCode"; appCode is unchanged when
        // no key matches.
        for (Map.Entry<String, String> next : params.entrySet()) {
            if (next.getKey().equals("appCode")) {
                appCode = next.getValue();
            }
        }
    }

    private void initAnim() {
        // Rotates 0 to 360 degrees in 1000 ms, restarting each turn; repeatCount 100 gives at most
        // 101 turns, about 101 seconds, unless ended earlier by progress 100, back or onDestroy.
        objectAnimator = ObjectAnimator.ofFloat(mImageView, "rotation", 0f, 360f);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(100);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.start();
    }

    /**
     * Goes one page back when history allows; otherwise clears the cache and closes the activity.
     * Does nothing while webView is null.
     */
    private void webViewBack() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (webView != null) {
                    webView.clearCache(true);
                }
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventmessage(EventMsg<String> event) {
        if (event != null) {
            // The finish event tears down the WebView before closing the activity.
            if (Objects.equals(event.getData(), Constants.EVENT_FINISH_ATY)) {
                if (webView != null) {
                    webView.clearCache(true);
                    webView.destroy();
                }
                finish();
            } else if (Objects.equals(event.getData(), Constants.EVENT_WEBVIEW_BACK_TYPE)) {
                // Switches to native back; a callbackContext kept from an earlier event is then
                // ignored, since both back paths require "0".
                backType = "1";
            } else if (Objects.equals(event.getData(), Constants.EVENT_WEBVIEW_BACK_TYPE_H5)) {
                backType = "0";
                // The callback from this event is what both back paths later signal.
                callbackContext = event.getCallbackContext();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the spinner on every back press, whichever branch follows.
        if (objectAnimator != null) {
            objectAnimator.end();
        }
        /**
         * 0 执行H5回退
         * 1 执行原生回退
         */
        if (!TextUtils.isEmpty(backType) && backType.equals("0") && callbackContext != null && !callbackContext.isFinished()) {
            PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
            // A NO_RESULT result with keepCallback sends nothing to the page but leaves the
            // callback open.
            result.setKeepCallback(true);
            if (callbackContext != null) {
                callbackContext.sendPluginResult(result);
                // success sends OK without keepCallback, which finishes the callback, so the next
                // back press goes native unless a new H5 event arrives.
                callbackContext.success();
            }
        } else {
            webViewBack();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
        }
        if (objectAnimator != null) {
            objectAnimator.end();
        }
        if (engine != null) {
            engine.destroy();
        }
        // After this no more events reach getEventmessage, so it cannot finish an activity that is
        // already destroyed.
        EventBusUtils.unregister(this);
    }

    /**
     * Inner client that reads the activity's bound views and routes each URL the WebView is about
     * to open.
     */
    class MWebViewClient extends SystemWebViewClient {
        /**
         * Referer header for the next load of the payment host; each such load then stores its own
         * URL here, chaining the headers.
         */
        String referer = "https://common.example";

        public MWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Copies the page title into the title bar after each page finishes.
            if (webView.getTitle() != null && mTitleBar != null) {
                mTitleBar.setTitle(webView.getTitle());
            }
            try {
                if (!TextUtils.isEmpty(url)) {
                    // URLs containing "redirectto" play the webview_anim animation; any exception
                    // from this step is swallowed.
                    if (url.contains("redirectto")) {
                        webView.startAnimation(AnimationUtils.loadAnimation(CordovaWebViewActivity.this, R.anim.webview_anim));
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("8888888888", "shouldOverrideUrlLoading: " + url);
            // Returning false on a null URL leaves the load to the WebView.
            if (url == null) {
                return false;
            }
            // Loads the payment host in this view with the Referer header.
            if (url.contains("https://wx.tenpay.com")) { //webview http里跳转微信
                Map<String, String> map = new HashMap<>();
                map.put("Referer", referer);
                view.loadUrl(url, map);
                referer = url;
                return true;
            } else if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    CordovaWebViewActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.i(TAG, "no activity for url: " + url);
                }
                // Reported as handled even when no app accepted the Intent, so the WebView never
                // tries to load such a scheme.
                return true;
            } else {
                // Other web and file URLs load in the same view and are reported as handled.
                view.loadUrl(url);
                return true;
            }
        }
    }

    class MWebChromeClient extends SystemWebChromeClient {

        public MWebChromeClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (seekBar != null) {
                // Mirrors 0 to 100 progress onto the seek bar, which is hidden at 100.
                seekBar.setProgress(newProgress);
            }
            if (newProgress == 100 && seekBar != null) {
                seekBar.setVisibility(View.GONE);
            }
            if (mImageView != null) {
                if (newProgress == 100) {
                    // At 100 the spinner stops and is hidden; progress can reach 100 again on
                    // later page loads.
                    objectAnimator.end();
                    mImageView.setVisibility(View.GONE);
                }
            }
            Log.i("6666666666666", "onProgressChanged: " + newProgress);
        }
    }

}
