/*
 * Loads the stored download records and gives the view only those whose file is present on disk.
 * getDataFromSQL reads the default Realm and checks each file on an io thread. It then delivers
 * the filtered list to MyFileListView.getDataSuccess on the main thread. The error callback is
 * empty, so when a failure occurs the view gets no call.
 */
package om.smartdot.mobile.platform.wk.my;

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

public class MyFileListPresenter extends BasePresenter<MyFileListView> {
  public MyFileListPresenter(MyFileListView baseView) {
    super(baseView);
  }

  public void getDataFromSQL() {
    Observable.create(new ObservableOnSubscribe<List<FileRange>>() {
      @Override
      public void subscribe(ObservableEmitter<List<FileRange>> e) throws Exception {
        List<FileRange> listNew = new ArrayList<>();
        // Passes "1" as the filter argument to FileRealmUtil.getAllDownLoading.
        List<FileRange> list = FileRealmUtil.getAllDownLoading(Realm.getDefaultInstance(), "1");
        for (int i = 0; i < list.size(); i++) {
          FileRange fileRange = list.get(i);
          // A record is kept only if a file named fmid plus "." plus suffix exists in the
          // directory that getDirZX returns for the current user's mId. For example, fmid 42 with
          // suffix pdf checks that directory + "42.pdf".
          if (FileUtils.fileIsExists(FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + fileRange.getFmid()+"."+fileRange.getSuffix())) {
            listNew.add(fileRange);
          }
        }
        // Emits one list and never completes; an empty list still reaches the view.
        e.onNext(listNew);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<FileRange>>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(List<FileRange> fileRanges) {
            // Runs on the main thread because of observeOn, so the view may touch its widgets
            // here.
            baseView.getDataSuccess(fileRanges);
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
