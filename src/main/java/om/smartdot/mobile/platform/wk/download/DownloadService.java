/*
 * Turns Intent extras into DownloadManager.download calls. A downloadList batch and a
 * retryDownLoad record start plain downloads with an empty preview flag, while previewData and
 * shareData pass "preview" and "share". Without a network connection it only shows a toast and
 * starts nothing. DownloadObserver stops the service when the download counters reach zero.
 */
package om.smartdot.mobile.platform.wk.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.Map;

import om.smartdot.mobile.platform.wk.model.DownLoadListInfo;
import om.smartdot.mobile.platform.wk.model.FileRange;

public class DownloadService extends Service {
    private static int CurrentDown = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        try {
            if (NetworkUtils.isConnected()){
                // A null intent throws here and the catch below swallows it, so nothing starts.
                DownLoadListInfo downloadList = intent.getParcelableExtra("downloadList");

                if (downloadList != null){
                    // Every entry is handed to download, whose filters drop ones already running
                    // or already finished.
                    for (int i = 0;i < downloadList.getFileInfo().size();i++){
                        DownLoadListInfo.FileInfoBean fileInfoBean = downloadList.getFileInfo().get(i);
                            DownloadManager.getInstance().download(fileInfoBean.getLink(),fileInfoBean.getHeader(),fileInfoBean.getFmid(),fileInfoBean.getName(),fileInfoBean.getSuffix(),"");
                    }
                }
                // The extras are independent, so one Intent can start a batch, a retry, a preview
                // and a share together.
                FileRange fileRange =  intent.getParcelableExtra("retryDownLoad");
                if (fileRange != null){
                    // The retry rebuilds the header map from the JSON that createDownInfo stored
                    // in the record.
                    DownloadManager.getInstance().download(fileRange.getUrl(),GsonUtils.fromJson(fileRange.getHeader(), Map.class),fileRange.getFmid(),fileRange.getFileName(),fileRange.getSuffix(),"");
                }
                DownLoadListInfo.FileInfoBean previewData = intent.getParcelableExtra("previewData");
                if (previewData != null){
                    DownloadManager.getInstance().download(previewData.getLink(),previewData.getHeader(),previewData.getFmid(),previewData.getName(),previewData.getSuffix(),"preview");
                }
                DownLoadListInfo.FileInfoBean shareData = intent.getParcelableExtra("shareData");
                if (shareData != null){
                    DownloadManager.getInstance().download(shareData.getLink(),shareData.getHeader(),shareData.getFmid(),shareData.getName(),shareData.getSuffix(),"share");
                }
            }else{
                ToastUtils.showShort("请检查当前网络");
            }
        }catch (Exception e){

        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
