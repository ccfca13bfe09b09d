/*
 * Decides how a tapped file message is served: an existing local copy is opened directly,
 * otherwise the file is downloaded through RongIMClient with the adapter's callback. A URL
 * containing the %access_token% placeholder has a token substituted first. The cached token is
 * used while the stored "smartlastTime" value is later than the current time; otherwise a new
 * token is requested and cached before substitution. A failed token request is reported to the
 * same callback as a failed download.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.net.Uri;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;

public class FindHistoryFileMsgPresenter extends BasePresenter<FindHistoryFileMsgActivity> {
    public FindHistoryFileMsgPresenter(FindHistoryFileMsgActivity activity) {
        super(activity);
    }

    /**
     * Content that is not a FileMessage returns silently, and the callback is never invoked.
     */
    public void dealFileMessage(Message message, IRongCallback.IDownloadMediaMessageCallback callback) {
        if (!(message.getContent() instanceof FileMessage)) {
            return;
        }
        final FileMessage fileMessage = (FileMessage) message.getContent();
        // Opening needs both a recorded path and a file still on disk; a stale path falls through
        // to a new download.
        if (fileMessage.getLocalPath() != null && new File(fileMessage.getLocalPath().getPath()).exists()) {
            if (!FileUtils.openFile(Utils.getApp(), fileMessage.getLocalPath().getPath())) {
                ToastUtils.showShort("当前手机没有应用可以打开此文件");
            }
        } else {
            ToastUtils.showShort("文件开始下载,请稍后");
            downloadMediaMessage(message, callback);
        }
    }
    private void downloadMediaMessage(Message message, IRongCallback.IDownloadMediaMessageCallback callback) {
        if (message.getContent() instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) message.getContent();
            // Only URLs containing the placeholder need a token; any other URL is downloaded as
            // is.
            if (fileMessage.getFileUrl().toString().contains("%access_token%")) {
                String fileUrl = fileMessage.getFileUrl().toString();
                // "0" is read back when no token has been cached yet.
                String oldAccToken = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
                // The stored value is compared against the current time in milliseconds.
                if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) { //  过期时间较大
                    // old  token 可用
                    replaceUserToken(message, fileUrl, oldAccToken, callback);
                } else {
                    //  重新 请求 token
                    refreshToken(oldAccToken, message, fileUrl, callback);
                }
            } else {
                downLoadFile(message, callback);
            }
        }
    }
    private void refreshToken(String oldAccToken, Message message, String fileUrl, IRongCallback.IDownloadMediaMessageCallback callback) {
        // The observer is bound to the activity, and on success the new token is cached before it
        // is substituted.
        addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(oldAccToken), new BaseObserver<RefreshEntry>(baseView) {
            @Override
            public void onSuccess(RefreshEntry refreshEntry) {
                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                // expires_in is stored under the same key that downloadMediaMessage compares with
                // the current time.
                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                replaceUserToken(message, fileUrl, refreshEntry.getAccess_token(), callback);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showShort(msg);
                // Reporting UNKNOWN through the callback lets the adapter rebind the row even
                // though no download started.
                callback.onError(message, RongIMClient.ErrorCode.UNKNOWN);
            }
        });
    }

    private void replaceUserToken(Message message, String fileUrl, String oldAccToken, IRongCallback.IDownloadMediaMessageCallback callback) {
        // The token is URL-encoded as UTF-8 before every placeholder occurrence is replaced, and
        // the new URL is written back into the message content so the download uses it.
        try {
            ((FileMessage) message.getContent()).setFileUrl(Uri.parse(fileUrl.replace("%access_token%", URLEncoder.encode(oldAccToken, "utf-8"))));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on Java platforms, and if this branch were ever reached
            // the download would still run with the URL left unchanged.
            e.printStackTrace();
        }
        downLoadFile(message, callback);
    }
    private void downLoadFile(Message message, IRongCallback.IDownloadMediaMessageCallback callback) {
         // The download outcome, including progress, success, error and cancel, is delivered only
         // through the supplied callback.
         RongIMClient.getInstance().downloadMediaMessage(message, callback);
    }
}
