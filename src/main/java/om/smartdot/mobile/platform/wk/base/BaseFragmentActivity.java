/*
 * Base activity that hosts fragments and implements the BaseView callbacks that presenters and
 * observers drive. onCreate runs a fixed sequence: read the stored SYS_INFO config to decide
 * whether screenshots are blocked, inflate the layout, inject routes, build the presenter,
 * register with AppManager, bind views, optionally register for EventBus, request runtime
 * permissions, pass the launch intent to handleIntent, add the first fragment, and finally call
 * initView and initData. A single ProgressDialog field is shared by the loading dialog and the
 * download dialog, and onProgress writes into whichever one is current. onDestroy undoes the
 * presenter, view binding and EventBus steps.
 */
package om.smartdot.mobile.platform.wk.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

import om.smartdot.mobile.platform.wk.login.SysParamConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragmentActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView,
        CancelAdapt {

    /**
     * Parsed from the SYS_INFO preference in onCreate; when it is null the screenshot check is
     * skipped and the window stays capturable.
     */
    SysParamConfig sysParamConfig ;
    /**
     * 上一次View被点击的时间（Activity会初始化，所以可防止快速点击）
     */
    private long lastClickTime;

    /**
     * P层
     */
    protected P presenter;
    /**
     * Butterknife注解解绑
     */
    protected Unbinder unbinder;
    /**
     * Set to this in onCreate and used for toasts and dialogs, so those helpers only work after
     * onCreate has run.
     */
    public Context context;
    /**
     * Shared by both dialogs: showFileDialog always replaces it with a new horizontal instance,
     * while showLoadingDialog replaces it with a new spinner instance, each first dismissing the
     * previous one.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        sysParamConfig = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO"), SysParamConfig.class);
        if (sysParamConfig!=null) {
            // Any value other than exactly "on", including null, adds FLAG_SECURE, which keeps the
            // window out of screenshots and screen recordings.
            if (!"on".equals(sysParamConfig.getClient_allow_recording_screenshot())) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        // A null parent makes onCreateContentView inflate without attaching, leaving
        // setContentView to attach the view.
        setContentView(onCreateContentView(getLayoutInflater(), null));
        // Injection runs before createPresenter and initView, so routed extras are already in
        // their fields when those run.
        ARouter.getInstance().inject(this);
        //初始化P
        presenter = createPresenter();
        //将当前Activity推入栈中
        AppManager.getInstance().addActivity(this);
        // Binding must follow setContentView because ButterKnife looks views up in the inflated
        // layout; the Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        //如果要使用EvenBus,将当前实例注册到EventBus
        if (isRegisteredEventBus()) {
            // onDestroy checks the same method before unregistering, so an override should return
            // the same value for the whole life of the activity.
            EventBusUtils.register(this);
        }
        // Runs on every creation; both callbacks are empty, so setup continues the same way
        // whether permissions are granted or denied.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION", "android.permission.RECORD_AUDIO",
                        "android.permission.PROCESS_OUTGOING_CALLS", "android.permission.READ_PHONE_STATE",
                        "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.BLUETOOTH",
                        "android.permission.BLUETOOTH_ADMIN", "android.permission.READ_CALL_LOG")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {

                    }
                }).start();
        // Runs before getFirstFragment and initView, so subclasses can read launch extras that
        // those methods depend on.
        if (getIntent() != null) {
            handleIntent(getIntent());
        }
        // getFirstFragment is consulted only when getFragments() returns null, and a null fragment
        // from it adds nothing.
        if (this.getSupportFragmentManager().getFragments() == null) {
            final BaseFragment baseFragment = getFirstFragment();
            if (baseFragment != null) {
                addFragment(baseFragment);
            }
        }
        // These run last, after the presenter, view binding and EventBus registration are all in
        // place.
        initView();
        initData();
    }

    /**
     * 初始化P
     *
     * @return
     */
    protected abstract P createPresenter();

    /**
     * 处理界面跳转参数
     *
     * @param intent
     */
    protected void handleIntent(Intent intent) {
    }

    //替换第一个view
    protected abstract BaseFragment getFirstFragment();

    /**
     * 当前activity是否注册eventBus
     *
     * @return
     */
    protected boolean isRegisteredEventBus() {
        // Default false, so neither register nor unregister happens unless a subclass overrides
        // this.
        return false;
    }


    public void showtoast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public void showFileDialog() {
        // Builds a fresh horizontal dialog with a range of 0 to 100, which onProgress then fills
        // in as a percent.
        closeLoadingDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在下载中,请稍后");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMax(100);
        dialog.show();
    }

    public void hideFileDialog() {
        // Dismisses whichever dialog the shared field holds, loading or download alike.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 隐藏对话框
     */
    private void closeLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 展示对话框
     */
    private void showLoadingDialog() {
        // Created fresh each time; setCancelable(false) stops the back key from dismissing it, so
        // every showLoading needs a matching hideLoading.
        closeLoadingDialog();
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        closeLoadingDialog();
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


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
    }

    /**
     * Sticky subscribers also receive the last sticky event of that type as soon as the activity
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveStickyEvent(EventMessage event) {
    }

    /**
     * Overload for a second EventMessage type of the same simple name, so both kinds of sticky
     * event reach the activity.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveStickyEvent(io.rong.callkit.util.EventMessage event) {
    }

    @Override
    public void onProgress(long total, long current) {
        if (dialog != null && total > 0) {
            // Turns counts into a percent: total 2000 and current 500 give 100*500/2000 = 25. The
            // multiplication comes first in long arithmetic, so small ratios are not truncated to
            // 0 before scaling.
            dialog.setProgress((int) (100 * current / total));
        }
    }

    @Override
    public void onProgress(int progress) {
        // Expects a ready-made percent within the 0 to 100 range set in showFileDialog.
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }


    /**
     * 初始化UI
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 布局layout
     */
    protected int getLayoutId() {
        return 0;
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        // Returning 0 from getLayoutId means no layout; a subclass can instead override this
        // method to build its view in code.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            return inflater.inflate(layoutId, parent, false);
        }
        return null;
    }

    protected abstract int getFragmentContentId();

    protected void addFragment(Fragment fragment) {
        // Replaces the container's content and pushes a back-stack entry named after the
        // fragment's simple class name, so removeFragment and onKeyDown can count the entries.
        if (fragment != null)
            this.getSupportFragmentManager().beginTransaction().replace(getFragmentContentId(), fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    /**
     * 移除Fragment
     */
    protected void removeFragment() {
        // Pops only while more than one entry remains; with one or none the activity finishes
        // instead of leaving the container empty.
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            this.getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With exactly one back-stack entry, back finishes the activity rather than popping the
        // last fragment; otherwise the default handling applies.
        if (KeyEvent.KEYCODE_BACK == keyCode && 1 == getSupportFragmentManager().getBackStackEntryCount()) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoadingDialog();
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Uses the same flag as onCreate, so unregister runs only for instances that registered.
        if (isRegisteredEventBus()) {
            EventBusUtils.unregister(this);
        }
    }

    /**
     * 其他异常单独处理
     */
    @Override
    public void onErrorCode(BaseModel model) {
        //可以根据不同的情况增加相应的弹框
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        // Runs on every getResources call. Index 2 is the default and leaves the configuration
        // alone; each step away changes the scale by 5 percent, so index 4 gives 1 + 2*0.05 = 1.1
        // and index 0 gives 0.9.
        int fontSizeIndex= SPUtils.getInstance(Constans.SP_NAME_PUB_SER).getInt("app_text_size_scale", 2);
        if (2!=fontSizeIndex) {
            configuration.fontScale = (float) (1 + ((SPUtils.getInstance(Constans.SP_NAME_PUB_SER).getInt("app_text_size_scale", 2) - 2) * 0.05));
            res.updateConfiguration(configuration,res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public final void onViewClick(View view) {
        // Uses a 400 ms guard interval by default.
        onViewClick(view, 400);
    }

    @Override
    public final void onViewClick(View view, long time) {
        long clickTime = System.currentTimeMillis();
        // Clicks within time ms of the last accepted click are dropped; lastClickTime starts at 0
        // in each new activity, so its first click always passes.
        if (clickTime - lastClickTime < time) {
            return;
        }
        lastClickTime = clickTime;
        //如果点击间隔小于time，就不调用onViewClicked方法
        onViewClicked(view);
    }

    /**
     * 防止快速点击后的点击回调
     * 为空方法，子类按需重写
     *
     * @param view
     */
    protected void onViewClicked(View view) {

    }

    /**
     * 标签
     *
     * @return
     */
    @Override
    public final String initTag() {
        // getClass resolves at run time, so this returns the concrete subclass name.
        return this.getClass().getSimpleName();
    }

}
