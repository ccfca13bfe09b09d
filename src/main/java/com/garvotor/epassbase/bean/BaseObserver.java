/*
 * Adapts an RxJava Observer to success, code-error and failure callbacks. onNext hands each item
 * to dispatch, which calls onSuccess when the code matches BaseResponse.SUCCESS. Otherwise
 * dispatch runs the session error handler first and then onCodeError. onError reports the
 * throwable through onFailure and flags whether it was an IOException.
 */
package com.garvotor.epassbase.bean;

import android.content.Context;

import com.garvotor.epassbase.log.LogUtil;

import java.io.IOException;

import base.SessionErrorHandler;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 明文应答的观察者：成功码回调onSuccess，其它码先交SessionErrorHandler处理再回调onCodeError，请求异常回调onFailure
 */
public abstract class BaseObserver<T> implements Observer<T> {
    /**
     * This is the context passed to the session error handler and used by subclasses, for example
     * to read stored keys.
     */
    public final Context mContext;

    public BaseObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // Assumes each emitted item is a BaseResponse. Any other T fails with a ClassCastException
        // at this cast.
        dispatch((BaseResponse<?>) t);
    }

    /**
     * Marked final so plain and encrypted observers share one success and error path.
     */
    public final void dispatch(BaseResponse<?> response) {
        if (response.isSuccess()) {
            onSuccess(response.getData(), response.getCode(), response.getMessage());
        } else {
            // The session handler runs before the subclass sees the error code, so whatever it
            // does happens first.
            SessionErrorHandler.getInstance().handleErrorCode(mContext, response.getCode(), response);
            onCodeError(response.getCode(), response.getMessage(), response.getData());
        }
    }

    @Override
    public void onError(Throwable e) {
        // Only an IOException counts as a network error. Any other throwable, including a runtime
        // exception, is passed with false.
        onFailure(e, e instanceof IOException);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(Object data, String code, String msg);

    public abstract void onCodeError(String code, String msg, Object data);

    /**
     * The default only logs, and the log is printed only when LogUtil has been enabled.
     */
    public void onFailure(Throwable e, boolean isNetworkError) {
        LogUtil.getInstance().e("请求异常：" + e);
    }
}
