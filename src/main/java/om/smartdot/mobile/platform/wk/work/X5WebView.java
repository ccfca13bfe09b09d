/*
 * Both constructors apply the same defaults. JavaScript and DOM storage are turned on, and wide
 * viewport with overview mode makes a page load scaled to the view's width. Every other setting is
 * left at the SDK default for the caller to change.
 */
package om.smartdot.mobile.platform.wk.work;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 轻应用页面的 X5 网页视图：默认开启脚本、DOM 存储和按页面宽度缩放，其余设置由页面自己做
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
