/*
 * Receives one download's records on the main thread and turns them into sticky EventBus messages
 * keyed by ChatEventCode. The event is chosen by the record's preview field: empty for plain
 * downloads, "preview" or "share". Progress is posted only for plain downloads in state download,
 * and a finished preview also opens the saved file. After a terminal event it stops
 * DownloadService once DownloadManager's shared statics show no running work.
 */
package om.smartdot.mobile.platform.wk.download;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.OpenFileUtils;
import om.smartdot.mobile.platform.wk.chat.ChatEventCode;
import om.smartdot.mobile.platform.wk.model.FileRange;

public class DownloadObserver implements Observer<FileRange> {
    public Disposable d;
    /**
     * Latest record seen; onError and onComplete use it to know which download ended.
     */
    public FileRange downloadInfo;
    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;
    }
    @Override
    public void onNext(FileRange value) {
        Log.d("My_Log","onNext");
        this.downloadInfo = value;
        Log.d("My_Log","onNext"+downloadInfo.getFileName());
        // Filters out the initial download_preview emission and all progress for preview and share
        // downloads.
        if (downloadInfo != null && TextUtils.isEmpty(downloadInfo.getPreview()) && "download".equals(downloadInfo.getDownState()))
        {
            EventBusUtils.postSticky(new EventMessage<>(ChatEventCode.WEBFILEDOWNLOADING,downloadInfo));
        }
    }
    @Override
    public void onError(Throwable e) {
        Log.d("My_Log","onError");
        Log.d("My_Log",e.getMessage()+"1");
        try {
            // The error message is parsed as a FileRange; a non-JSON message leaves it null.
            FileRange bean = null;
            try {
                bean = GsonUtils.fromJson(e.getMessage(), FileRange.class);
            } catch (Exception parseError) {
                Log.d("My_Log", "onError message is not a FileRange");
            }
            // An earlier onNext value takes precedence over the parsed record for choosing the
            // event, while the posted payload is the parsed bean when there is one.
            if (downloadInfo == null && bean != null){
                downloadInfo = bean;
            }
            if (bean == null){
                bean = downloadInfo;
            }
            if (downloadInfo != null){
                if ("preview".equals(downloadInfo.getPreview())){
                    EventBusUtils.postSticky(new EventMessage<>(ChatEventCode.WEBFILEDOWNLOADPREVIEWERROR,bean));
                }else if ("share".equals(downloadInfo.getPreview())){
                    EventBusUtils.postSticky(new EventMessage<>(ChatEventCode.WEBFILEDOWNLOADSHAREERROR,bean));
                }else{
                    EventBusUtils.postSticky(new EventMessage<>(ChatEventCode.WEBFILEDOWMLOADERROR,bean));
                }
            }
            // Stops the service once no download is counted as running; onComplete checks
            // downCalls instead.
            if (DownloadManager.downSize == 0){
                Intent intent = new Intent(Utils.getApp(), DownloadService.class);
                Utils.getApp().stopService(intent);
            }
        }catch (Exception ee){

        }

    }

    @Override
    public void onComplete() {
        Log.d("My_Log","onComplete");
        if (downloadInfo != null){
            if (TextUtils.isEmpty(downloadInfo.getPreview())){
                downloadInfo.setDownState("over");
                EventBusUtils.postSticky(new EventMessage<>(ChatEventCode.WEBFILEDOWMLOADED,downloadInfo));
            }else if ("preview".equals(downloadInfo.getPreview())){
                EventBusUtils.postSticky(new EventMessage<>(ChatEventCode.WEBFILEDOWNLOADPREVIEW,downloadInfo));
                    // The path is built by string concatenation, so it names getLocalFile's file
                    // only when getDirZX returns a path ending in a separator.
                    String filePath = FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + downloadInfo.getFmid() + "." + downloadInfo.getSuffix();
                    if (com.blankj.utilcode.util.FileUtils.isFileExists(filePath)){
                        Intent intent = OpenFileUtils.openFile(filePath);
                        Utils.getApp().startActivity(intent);
                    }else {
                        ToastUtils.showShort("当前文件不存在");
                    }
            }else if ("share".equals(downloadInfo.getPreview())){
                EventBusUtils.postSticky(new EventMessage<>(ChatEventCode.WEBFILEDOWNLOADSHARE,downloadInfo));
            }
        }
        // On success the finished URL has already been removed from downCalls, so an empty map
        // means no transfer is registered.
        if (DownloadManager.downCalls.size() == 0){
            Intent intent = new Intent(Utils.getApp(), DownloadService.class);
            Utils.getApp().stopService(intent);
        }
    }
}
