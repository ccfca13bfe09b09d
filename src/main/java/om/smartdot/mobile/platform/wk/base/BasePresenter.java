/*
 * Holds the view and one CompositeDisposable that is created on first use. addDisposable
 * subscribes each request on the io scheduler, delivers results on the main thread to the given
 * BaseObserver, and keeps the subscription. detachView clears the view and disposes every kept
 * subscription.
 */
package om.smartdot.mobile.platform.wk.base;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * P层基类：持有 View，请求在 io 线程执行、回到主线程交给 BaseObserver，detachView 时全部取消
 */
public class BasePresenter<V extends BaseView> {
    protected V baseView;
    private CompositeDisposable compositeDisposable;

    public BasePresenter(V baseView) {
        this.baseView = baseView;
    }

    public void detachView() {
        baseView = null;
        removeDisposable();
    }

    public <T> void addDisposable(Observable<T> observable, BaseObserver<T> observer) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    private void removeDisposable() {
        if (compositeDisposable != null) {
            // A disposed CompositeDisposable disposes anything added to it later at once. Requests
            // passed to addDisposable after detachView therefore never deliver.
            compositeDisposable.dispose();
        }
    }

    public String initTag() {
        return getClass().getSimpleName();
    }
}
