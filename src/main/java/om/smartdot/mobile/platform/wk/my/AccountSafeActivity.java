/*
 * Shows three account entries, each opening another screen by ARouter path: password change,
 * device list, or gesture lock. All three rows share onViewClick as their listener. Taps are then
 * told apart by view ID in onViewClicked. The title bar's left button closes the screen.
 */
package om.smartdot.mobile.platform.wk.my;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;

/**
 * 账号与安全：修改密码、登录设备、设置手势密码
 */
@Route(path = "/mine/AccountSafeActivity")
public class AccountSafeActivity extends BaseActivity<BasePresenter> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        // All three rows share one listener, so the next step depends on the ID checks in
        // onViewClicked.
        findViewById(R.id.ll_update_password).setOnClickListener(this::onViewClick);
        findViewById(R.id.ll_device_list).setOnClickListener(this::onViewClick);
        findViewById(R.id.ll_gesture_password).setOnClickListener(this::onViewClick);
        TitleBar titleBar = findViewById(R.id.tl_bar_l);
        titleBar.setTitle(getString(R.string.account_safe_title));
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

    /**
     * Any view ID other than the three rows is ignored.
     */
    @Override
    protected void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.ll_update_password) {
            ARouter.getInstance().build("/mine/UpdatePassWordActivity").navigation();
        } else if (id == R.id.ll_device_list) {
            ARouter.getInstance().build("/mine/DeviceListActivity").navigation();
        } else if (id == R.id.ll_gesture_password) {
            // Passes mode set to "add" to the gesture lock route; the other two routes take no
            // extras.
            ARouter.getInstance().build("/home/GestureLockActivity").withString("mode", "add").navigation();
        }
    }
}
