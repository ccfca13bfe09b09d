/*
 * Shows the app name and version name, read at runtime from the installed package, under a title
 * bar whose left button closes the screen.
 */
package om.smartdot.mobile.platform.wk.my;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.AppUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;

/**
 * 关于我们：应用名称和版本号
 */
@Route(path = "/mine/AboutUsActivity")
public class AboutUsActivity extends BaseActivity<BasePresenter> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    /**
     * Returns null because this screen makes no requests and so needs no presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * super.initView runs first, then the views are filled. The version text is formatted through
     * the about_us_version string resource with the version name as its argument.
     */
    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_about_app_name)).setText(AppUtils.getAppName());
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.about_us_version, AppUtils.getAppVersionName()));
        TitleBar titleBar = findViewById(R.id.tl_bar_l);
        titleBar.setTitle(getString(R.string.about_us_title));
        // Only the left button acts. Title and right clicks are deliberately empty.
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }
        });
    }
}
