/*
 * Loads and deletes finished downloads, doing the Realm and file-system work on the io scheduler
 * and delivering results to the view on the main thread. getDataFromSQL reads records selected
 * with "1", keeps only those whose file exists under the user's directory, and hands the list to
 * getDataSuccess. dealFileDelete removes the Realm record by URL and then the file. It calls
 * refreshUI with the row position only when the file delete succeeded.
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
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.download.FileRealmUtil;
import om.smartdot.mobile.platform.wk.model.FileRange;

public class DownLoadedPresenter extends BasePresenter<DownLoadedView> {
    public DownLoadedPresenter(DownLoadedView baseView) {
        super(baseView);
    }

    /**
     * 加载全部数据
     */
    public void getDataFromSQL() {
        Observable.create(new ObservableOnSubscribe<List<FileRange>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileRange>> emitter) throws Exception {
                // Records are filtered by file existence, so a record whose file vanished from
                // disk drops out of the list while its Realm entry stays.
                List<FileRange> allDownLoading = FileRealmUtil.getAllDownLoading(Realm.getDefaultInstance(), "1");
                List<FileRange> list = new ArrayList<>();
                for (int i = 0; i < allDownLoading.size(); i++) {
                    FileRange fileRange = allDownLoading.get(i);
                    String filePath = FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + fileRange.getFmid() + "." + fileRange.getSuffix();
                    if (FileUtils.fileIsExists(filePath)) {
                        list.add(fileRange);
                    }
                }
                // Only onNext is emitted, never onComplete; the observer does nothing on
                // completion anyway.
                emitter.onNext(list);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<FileRange>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<FileRange> fileRanges) {
                        baseView.getDataSuccess(fileRanges);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any load failure is shown as an empty list, so the view shows its empty
                        // state rather than an error.
                        baseView.getDataSuccess(new ArrayList<FileRange>());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 处理删除当前数据
     */
    public void dealFileDelete(FileRange fileRange, int position) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                String filePath = FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + fileRange.getFmid() +"."+fileRange.getSuffix();
                // The Realm record is deleted by URL before the file, so it is gone even if the
                // file delete then returns false.
                FileRealmUtil.deleteFile(Realm.getDefaultInstance(),fileRange.getUrl());
                emitter.onNext(com.blankj.utilcode.util.FileUtils.delete(filePath));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // When the file delete returns false the row stays, and onError does
                        // nothing, so failures leave the list unchanged.
                        if (aBoolean) {
                            baseView.refreshUI(position);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
