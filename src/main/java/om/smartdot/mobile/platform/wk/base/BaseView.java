/*
 * Contract between screens and the presenters and observers that drive them: loading and download
 * dialogs, progress updates, error display, click throttling and a tag. BaseFragmentActivity
 * implements it, and BaseObserver calls showLoading, hideLoading and onErrorCode on it.
 */
package om.smartdot.mobile.platform.wk.base;

import android.view.View;

/**
 * 基本View接口
 */
public interface BaseView {

    /**
     * 展示加载弹框
     */
    void showLoading();

    /**
     * 隐藏加载弹框
     */
    void hideLoading();

    /**
     * 展示错误
     */
    void showError(String msg);

    /**
     * 展示加载下载弹窗
     */
    void showLoadingFileDialog();

    /**
     * 隐藏加载下载弹窗
     */
    void hideLoadingFileDialog();

    /**
     * 更新进度
     */
    void onProgress(long total, long current);
    /**
     * 更新进度
     */
    void onProgress(int progress);
    /**
     * 其他异常单独处理
     */
    void onErrorCode(BaseModel baseModel);

    void onViewClick(View view);

    void onViewClick(View view, long time);

    String initTag();


}
