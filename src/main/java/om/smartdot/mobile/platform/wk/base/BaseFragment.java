/*
 * Base for the app's fragments. onAttach keeps the context and host activity. onCreate injects
 * route extras, builds the presenter and optionally registers with EventBus. onCreateView inflates
 * and binds, and onViewCreated calls initView then initData. Teardown is split: onDestroyView
 * hides the dialog and unbinds views, while onDestroy detaches the presenter and unregisters from
 * EventBus.
 */
package om.smartdot.mobile.platform.wk.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 基类：布局、视图绑定、P层与 EventBus，视图建好后 initView 再 initData；
 * addFragment/removeFragment 交给宿主 BaseFragmentActivity
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {

    private long lastClickTime;
    protected P presenter;
    protected Unbinder unbinder;
    public Context context;
    /**
     * Set in onAttach from getActivity(). addFragment and removeFragment use it to reach the host.
     */
    protected Activity mActivity;
    /**
     * Shared by the loading spinner and the download dialog. showLoadingFileDialog replaces it,
     * while showLoading reuses it.
     */
    private ProgressDialog dialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // context is set only here, so showtoast and the dialogs need the fragment to be attached
        // first.
        this.mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before createPresenter, so route extras are in their fields before the
        // presenter and initView use them.
        ARouter.getInstance().inject(this);
        presenter = createPresenter();
        if (isRegisteredEventBus()) {
            // Registration lasts from onCreate to onDestroy, which is longer than the view lives.
            // An event can therefore arrive after onDestroyView has unbound the views.
            EventBusUtils.register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = onCreateContentView(inflater, container);
        if (view != null) {
            // Binding needs the inflated view. With layout id 0 nothing is bound and unbinder
            // stays null, which onDestroyView checks.
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is recreated, for example on return from the back stack, so
        // initView and initData run again on the new view.
        initView(view, savedInstanceState);
        initData();
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        int layoutId = getLayoutId();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : null;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected abstract P createPresenter();

    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * 初始化数据，子类按需重写
     */
    protected void initData() {
    }

    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveStickyEvent(EventMessage event) {
    }

    /**
     * 在宿主 BaseFragmentActivity 中压入下一级 Fragment
     */
    protected void addFragment(BaseFragment fragment) {
        // Only a BaseFragmentActivity host can stack fragments. With any other host the call does
        // nothing.
        if (mActivity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) mActivity).addFragment(fragment);
        }
    }

    /**
     * 退回上一级 Fragment，只剩一级时关闭宿主
     */
    protected void removeFragment() {
        if (mActivity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) mActivity).removeFragment();
        } else if (mActivity != null) {
            // A host that is not a BaseFragmentActivity has no fragment stack, so going back
            // finishes it. A null host means nothing happens.
            mActivity.finish();
        }
    }

    public void showtoast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void hideLoading() {
        // Dismisses whichever dialog the field holds, so it also closes the download dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showError(String msg) {
        showtoast(msg);
    }

    @Override
    public void showLoadingFileDialog() {
        // Builds a new dialog on each call. Its 0 to 100 range matches the percentage that
        // onProgress computes.
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在下载中,请稍后");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMax(100);
        dialog.show();
    }

    @Override
    public void hideLoadingFileDialog() {
        hideLoading();
    }

    @Override
    public void onProgress(long total, long current) {
        if (dialog != null && total > 0) {
            // Example: total 1000, current 250 gives 100*250/1000 = 25. Multiplying first keeps
            // the integer result from becoming 0, and a total of 0 is skipped.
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
    public final void onViewClick(View view) {
        onViewClick(view, 400);
    }

    @Override
    public final void onViewClick(View view, long time) {
        long clickTime = System.currentTimeMillis();
        // Example: a click is accepted at 5000 ms and the next comes at 5200 ms with time 400, so
        // 200 < 400 and it is dropped without moving lastClickTime.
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
    public void onDestroyView() {
        super.onDestroyView();
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
            // Nulled so that a later onDestroyView, for a view that bound nothing, does not unbind
            // the old binder again.
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // detachView drops the view reference and disposes pending requests, so their results
            // no longer reach this fragment.
            presenter.detachView();
        }
        if (isRegisteredEventBus()) {
            EventBusUtils.unregister(this);
        }
    }
}
