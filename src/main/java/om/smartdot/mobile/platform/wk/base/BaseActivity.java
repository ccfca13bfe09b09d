/*
 * Base for the app's activities. onCreate reads the screenshot policy from stored system params,
 * then runs the fixed setup steps before initView and initData. The BaseView callbacks share one
 * ProgressDialog, used both as a spinner and as a download progress bar. Fonts are scaled by a
 * stored size index, and clicks are throttled. onDestroy dismisses the dialog, detaches the
 * presenter, unbinds views and unregisters from EventBus.
 */
package om.smartdot.mobile.platform.wk.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import om.smartdot.mobile.platform.wk.login.SysParamConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 页面基类：与 BaseFragmentActivity 相同的创建顺序（截屏策略、布局、路由注入、P层、入栈、绑定、EventBus），
 * 最后 initView 和 initData
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    /**
     * Time in ms of the last click that onViewClick let through. It starts at 0, so the first
     * click always passes.
     */
    private long lastClickTime;
    protected P presenter;
    protected Unbinder unbinder;
    public Context context;
    /**
     * Shared by showLoading and the download dialog. showFileDialog replaces it with a new
     * horizontal dialog, while showLoading reuses whatever dialog is already there.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The system params are stored as JSON under SYS_INFO. A null parse result leaves
        // screenshots allowed.
        SysParamConfig sysParamConfig = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO"), SysParamConfig.class);
        // Any value of client_allow_recording_screenshot other than "on" sets FLAG_SECURE, which
        // blocks screenshots and screen recording of this window.
        if (sysParamConfig != null && !"on".equals(sysParamConfig.getClient_allow_recording_screenshot())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The content is inflated before ButterKnife binds, so the bound views exist. A layout id
        // of 0 leaves the content view unset.
        View content = onCreateContentView(getLayoutInflater(), null);
        if (content != null) {
            setContentView(content);
        }
        // Injection runs before createPresenter and initView, so route extras are already in their
        // fields when those run.
        ARouter.getInstance().inject(this);
        presenter = createPresenter();
        AppManager.getInstance().addActivity(this);
        unbinder = ButterKnife.bind(this);
        if (isRegisteredEventBus()) {
            EventBusUtils.register(this);
        }
        initView();
        // The Bundle overload forwards to the no-arg initData unless a subclass overrides it.
        initData(savedInstanceState);
    }

    protected P createPresenter() {
        return null;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        int layoutId = getLayoutId();
        return layoutId != 0 ? inflater.inflate(layoutId, parent, false) : null;
    }

    protected boolean isRegisteredEventBus() {
        return false;
    }

    /**
     * 初始化UI，子类按需重写
     */
    public void initView() {
    }

    /**
     * 需要 savedInstanceState 的子类（如地图）重写此方法
     */
    public void initData(Bundle savedInstanceState) {
        initData();
    }

    /**
     * 初始化数据，子类按需重写
     */
    public void initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveStickyEvent(EventMessage event) {
    }

    /** The call screens post the other EventMessage type; both kinds of sticky event reach the activity. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveStickyEvent(io.rong.callkit.util.EventMessage event) {
    }

    public void showtoast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public void showFileDialog() {
        // Builds a fresh dialog on every call and replaces the reference. Its 0 to 100 range
        // matches the percentage that onProgress computes.
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在下载中,请稍后");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMax(100);
        dialog.show();
    }

    public void hideFileDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created lazily. setCancelable(false) keeps back presses from dismissing it
        // until hideLoading is called.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void hideLoading() {
        // The spinner and the download dialog share one field, so hiding either dismisses
        // whichever dialog is showing.
        hideFileDialog();
    }

    @Override
    public void showError(String msg) {
        showtoast(msg);
    }

    @Override
    public void showLoadingFileDialog() {
        showFileDialog();
    }

    @Override
    public void hideLoadingFileDialog() {
        hideFileDialog();
    }

    @Override
    public void onProgress(long total, long current) {
        if (dialog != null && total > 0) {
            // Example: total 2048, current 512 gives 100*512/2048 = 25. Multiplying before
            // dividing keeps the long result from truncating to 0, and a total of 0 or less is
            // skipped so there is no division by zero.
            dialog.setProgress((int) (100 * current / total));
        }
    }

    @Override
    public void onProgress(int progress) {
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }

    @Override
    public void onErrorCode(BaseModel model) {
        showtoast(model.getErrorMsg());
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // 字号设置：档位 2 为默认，每档 5%
        int fontSizeIndex = SPUtils.getInstance(Constans.SP_NAME_PUB_SER).getInt(Constans.APP_TEXT_SIZE_SCALE, 2);
        if (fontSizeIndex != 2) {
            Configuration configuration = res.getConfiguration();
            configuration.fontScale = (float) (1 + (fontSizeIndex - 2) * 0.05);
            // For any index other than 2, the configuration of the returned Resources is updated
            // in place on every getResources call.
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public final void onViewClick(View view) {
        // 400 ms is the default window in which repeated clicks are ignored.
        onViewClick(view, 400);
    }

    @Override
    public final void onViewClick(View view, long time) {
        long clickTime = System.currentTimeMillis();
        // Example: the last pass was at 10000 ms and a click comes at 10300 ms with time 400, so
        // 300 < 400 and the click is ignored. lastClickTime is not moved, so the window keeps
        // counting from the last accepted click.
        if (clickTime - lastClickTime < time) {
            return;
        }
        lastClickTime = clickTime;
        onViewClicked(view);
    }

    /**
     * 防止快速点击后的点击回调，子类按需重写
     */
    protected void onViewClicked(View view) {
    }

    @Override
    public String initTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so it does not outlive the window. detachView clears the
        // presenter's view and disposes its pending requests, so their results no longer reach
        // this activity.
        super.onDestroy();
        hideFileDialog();
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (isRegisteredEventBus()) {
            EventBusUtils.unregister(this);
        }
    }
}
