/*
 * RxJava observer base that routes stream events to a BaseView and turns any failure into a single
 * message. onStart shows the loading dialog only when the two-argument constructor asked for it,
 * and onComplete or onError hides it again. Each emitted value is passed to onSuccess. onError
 * sorts the throwable by type into a fixed message for onError(String), except that a
 * BaseException goes to view.onErrorCode whenever a view is attached.
 */
package om.smartdot.mobile.platform.wk.base;

import com.google.gson.JsonParseException;

import io.reactivex.observers.DisposableObserver;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 封装的基类Observer，处理统一异常
 * BaseObserver<Result>  Result是数据实体
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {
    /**
     * 默认不显示加载对话框
     */
    public BaseObserver(BaseView view) {
        this.view = view;
    }

    public BaseObserver(BaseView view, boolean isShowDialog) {
        this.view = view;
        this.isShowDialog = isShowDialog;
    }

    protected BaseView view;
    /**
     * False by default, so the one-argument constructor never shows or hides the loading dialog.
     */
    private boolean isShowDialog;

    //需要时调用view的方法显示加载对话框
    @Override
    protected void onStart() {
        if (view != null&&isShowDialog) {
            view.showLoading();
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * 抽象方法，由使用者实现
     */
    public abstract void onSuccess(T data);

    @Override
    public void onError(Throwable e) {
        if (view != null&&isShowDialog) {
            view.hideLoading();
        }
        if (e != null) {
            // Server-side errors carry their own code and message; with a view present only
            // onErrorCode is called and onError(String) is skipped.
            if (e instanceof BaseException) {
                BaseException apiException = (BaseException) e;
                if (view != null) {
                    view.onErrorCode(new BaseModel(apiException.getErrorCode(), apiException.getErrorMsg()));
                } else {
                    onError(apiException.getErrorMsg());
                }
            } else if (e instanceof HttpException) {//   HTTP错误
                BaseException baseException = new BaseException("网络问题", e, 1002);
                onError(baseException.getErrorMsg());
            } else if (e instanceof ConnectException || e instanceof UnknownHostException) {//   连接错误
                BaseException baseException = new BaseException("连接错误", e, 1003);
                onError(baseException.getErrorMsg());
            } else if (e instanceof InterruptedIOException) {//  连接超时
                BaseException baseException = new BaseException("连接超时", e, 1004);
                onError(baseException.getErrorMsg());
            } else if (e instanceof JsonParseException
                    || e instanceof JSONException
                    || e instanceof ParseException) {// 解析错误
                BaseException baseException = new BaseException("解析数据失败", e, 1001);
                onError(baseException.getErrorMsg());
            } else {//   未知错误
                BaseException baseException = new BaseException("未知错误", e, 1005);
                // Unlike the other branches, this passes the throwable's own message, falling back
                // to the fixed text when that message is null.
                onError(e.getMessage() != null ? e.getMessage() : baseException.getErrorMsg());
            }
        } else {
            BaseException baseException = new BaseException("未知错误", e, 1005);
            onError(baseException.getErrorMsg());
        }
    }

    @Override
    public void onComplete() {
        if (view != null&&isShowDialog) {
            view.hideLoading();
        }
    }

    public abstract void onError(String msg);

}
