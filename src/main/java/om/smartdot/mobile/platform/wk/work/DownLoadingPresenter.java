/*
 * Runs the download list's storage read and its cancel work on an IO thread, and hands the results
 * back to DownLoadingView on the main thread. getDataFormSQL feeds getDataSuccess, and dealDelete
 * feeds refreshUI. Each call builds a fresh Observable that emits a single value.
 */
package om.smartdot.mobile.platform.wk.work;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.download.DownloadManager;
import om.smartdot.mobile.platform.wk.download.FileRealmUtil;
import om.smartdot.mobile.platform.wk.model.FileRange;

public class DownLoadingPresenter extends BasePresenter<DownLoadingView> {
    public DownLoadingPresenter(DownLoadingView baseView) {
        super(baseView);
    }

    /**
     * Reads the stored download entries through FileRealmUtil, using a Realm instance opened on
     * the IO worker thread.
     */
    public void getDataFormSQL() {
        Observable.create(new ObservableOnSubscribe<List<FileRange>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileRange>> emitter) throws Exception {
                emitter.onNext(FileRealmUtil.getAllDownLoading(Realm.getDefaultInstance(),"0"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<FileRange>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<FileRange> list) {
                        baseView.getDataSuccess(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed read is reported as an empty list, so the fragment shows its
                        // empty view rather than an error.
                        baseView.getDataSuccess(new ArrayList<FileRange>());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Cancels the given download through DownloadManager. Only when that returns true does it ask
     * the view to remove the row at pos, and pos is not checked against the current list here.
     */
    public void dealDelete(FileRange fileRange, int pos) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(DownloadManager.getInstance().cancelDownload(fileRange));
            }



        }).subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            baseView.refreshUI(pos);
                        }
                    }

                    // A failed cancel reaches the view by no path, so the row stays in the list.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
