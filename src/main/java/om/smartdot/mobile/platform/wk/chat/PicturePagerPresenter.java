/*
 * Saves a chat picture to external storage and fetches chat messages or their video media through
 * the RongIM client, reporting results to a PicturePagerView. downLoadPic has Glide fetch the
 * original-size image file on an IO thread, then copies it into a bigPic folder and asks the media
 * scanner to index it. downLoadVideo(int) first loads the message by id and then hands it to the
 * private overload, which downloads the media and calls downLoadSuccess on the view.
 * getCurrentMessage loads a message by id and passes it straight to the view.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;

import om.smartdot.mobile.platform.wk.base.BasePresenter;

public class PicturePagerPresenter extends BasePresenter<PicturePagerView> {

    public PicturePagerPresenter(PicturePagerView baseView) {
        super(baseView);
    }

    /**
     * Glide's download call blocks, so it runs inside the Observable on an IO scheduler, while the
     * copy and broadcast run on a new thread. A failure in either the download or the copy reaches
     * the error consumer and is only logged.
     */
    @SuppressLint("CheckResult")
    public void downLoadPic(Uri largeImageUri, Context context) {

        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // SIZE_ORIGINAL for both sides keeps the full-resolution file rather than a
                // resized one.
                emitter.onNext(Glide.with(context).load(largeImageUri).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get());
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        File rootFile = Environment.getExternalStorageDirectory();
                        File savePic = new File(rootFile, "bigPic");
                        if (!savePic.exists()) {
                            savePic.mkdirs();
                        }

                        // The copy is named by the current time in milliseconds, so a time of
                        // 1234567 gives bigPic/1234567.png.
                        String currentTimeMillis = System.currentTimeMillis() + "";
                        File newFile = new File(savePic, currentTimeMillis + ".png");
                        FileUtil.copy(file, newFile);
                        ToastUtils.showShort("图片保存至:" + savePic.getAbsolutePath());
                        // The scan broadcast makes the new file visible to gallery apps that read
                        // the media store.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newFile.getPath()))));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(throwable, "图片保存失败");
                    }
                });
    }

    /**
     * The message must be loaded by id before its media can be downloaded; a lookup error ends the
     * chain without telling the view.
     */
    public void downLoadVideo(int id) {
        RongIMClient.getInstance().getMessage(id, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                downLoadVideo(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Only a non-null result with a live view reaches downLoadSuccess; progress, error and cancel
     * are logged and the view is not told.
     */
    private void downLoadVideo(final Message message) {
        RongIMClient.getInstance().downloadMediaMessage(message, new IRongCallback.IDownloadMediaMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                Logger.d("视频下载成功===================================================");
                if (message != null) {
                    if (baseView != null) {
                        baseView.downLoadSuccess(message);
                    }
                }
            }

            @Override
            public void onProgress(Message message, int i) {
                Logger.d("视频下载中===================================================");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Logger.d("视频下载失败===================================================" + errorCode.toString() + "---" + errorCode.getMessage());
            }

            @Override
            public void onCanceled(Message message) {
                Logger.d("视频下载取消===================================================");
            }
        });
    }

    public void getCurrentMessage(int id) {
        RongIMClient.getInstance().getMessage(id, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                // An exception thrown by the view's handler is caught and logged so it does not
                // escape the RongIM callback.
                try {
                    baseView.getCurrentMessageSuccess(message);
                } catch (Exception e) {
                    Logger.e(e, "getCurrentMessageSuccess");
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}
