/*
 * Downloads the media of a batch of chat messages, copies each fetched file into a public storage
 * folder and reports progress to a listener. downloadMsgContents builds one callback whose two
 * atomic counters are shared by every message in the batch. For each message, downloadMsgContent
 * either reports success at once, when a usable local file exists, or hands off to
 * downloadMediaMessage. That method may first fetch a token to fill a placeholder in the media
 * URL. On success the callback copies the file with copyFileByMessageType, which also asks the
 * media scanner to index the copy.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import io.rong.imlib.IRongCallback.IDownloadMediaMessageCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.SightMessage;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.TokenUtil;
import om.smartdot.mobile.platform.wk.chat.flowcamera.util.LogUtil;

public class MsgDownloadPresenter extends BasePresenter<BaseView> {
    public MsgDownloadPresenter(BaseView view) {
        super(view);
    }

    /**
     * Starts one download per message and reports through the listener, firing onComplete exactly
     * when successes plus failures reach the message count.
     */
    public void downloadMsgContents(List<Message> messages, MultipleDownloadListener callback, Context context){
        if(messages==null||messages.isEmpty()){
            // An empty or null list completes immediately with zero successes out of zero, and no
            // download callback is built.
            callback.onComplete(0,0);
            return;
        }
        final int total = messages.size();
        // The counters are shared by all invocations of the callback below, which may run
        // synchronously from the loop or later from the library.
        AtomicInteger successInteger = new AtomicInteger(0);
        AtomicInteger failedInteger = new AtomicInteger(0);
        IDownloadMediaMessageCallback downloadCallback = new IDownloadMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int i) {
            }
            @Override
            public void onSuccess(Message message) {
                MessageContent content = message.getContent();
                if(content instanceof MediaMessageContent){
                    MediaMessageContent mediaMessageContent = (MediaMessageContent) content;
                    if(mediaMessageContent.getLocalPath()!=null){
                        // The copy is made only if the file exists, but the success counter is
                        // incremented either way, so a missing file still counts as a success.
                        File mFile = new File(mediaMessageContent.getLocalPath().getPath());
                        if(mFile.exists()){
                            copyFileByMessageType(mFile, mediaMessageContent,context);
                        }
                    }
                }
                if(callback!=null) {
                    // Example with total 3: the first success gives 1+0, not 3, so onDownload(1,3)
                    // runs. A failure makes failed 1. The next success gives 2+1=3, so
                    // onComplete(2,3) runs.
                    if (successInteger.addAndGet(1) + failedInteger.get() == total) {
                        callback.onComplete(successInteger.get(), total);
                    }else{
                        callback.onDownload(successInteger.get(),total);
                    }
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // A failure only notifies the listener when it finishes the batch; otherwise no
                // progress report is sent.
                if(failedInteger.addAndGet(1)+successInteger.get()==total){
                    if(callback!=null) {
                        callback.onComplete(successInteger.get(), total);
                    }
                }
            }

            @Override
            public void onCanceled(Message message) {
                // Cancellation is counted the same way as a failure.
                if(failedInteger.addAndGet(1)+successInteger.get()==total){
                    if(callback!=null) {
                        callback.onComplete(successInteger.get(), total);
                    }
                }
            }
        };
        // Messages that already have a local file call onSuccess synchronously, before the next
        // message is started.
        for (Message message : messages) {
            downloadMsgContent(message,downloadCallback,context);
        }
    }
    /**
     * Decides per message whether an existing local file can be reused or the media must be
     * fetched, then drives the given callback.
     */
    public void downloadMsgContent(Message message, IDownloadMediaMessageCallback downloadCallback,Context context) {

        MessageContent content = message.getContent();
        if (content instanceof MediaMessageContent) {
            MediaMessageContent mediaMessageContent = (MediaMessageContent) content;
            // For sent messages, a local file that still exists is reused; otherwise the media is
            // downloaded.
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                //SEND消息，判断是否有本地路径
                //判断local路径是否存在，存在
                if (mediaMessageContent.getLocalPath() != null) {
                    File localFile = new File(mediaMessageContent.getLocalPath().getPath());
                    if (localFile.exists()) {
                        downloadCallback.onSuccess(message);
                    } else {
                        downloadMediaMessage(message, downloadCallback);
                    }
                } else {
                    downloadMediaMessage(message, downloadCallback);
                }
            } else {
                //RECEIVE消息
                //判断是否本地存在
                Message.ReceivedStatus receivedStatus = message.getReceivedStatus();
                // For received messages, the local file is reused only when the status marks it
                // downloaded or retrieved and the file still exists.
                if (receivedStatus.isDownload() || receivedStatus.isRetrieved()) {
                    if (mediaMessageContent.getLocalPath() != null) {
                        File localFile = new File(mediaMessageContent.getLocalPath().getPath());
                        if (localFile.exists()) {
                            downloadCallback.onSuccess(message);
                        }else{
                            downloadMediaMessage(message, downloadCallback);
                        }
                    }else{
                        downloadMediaMessage(message, downloadCallback);
                    }
                } else {
                    downloadMediaMessage(message, downloadCallback);
                }
            }

        } else {
            // Non-media content is reported as an UNKNOWN error, so the batch count can still
            // reach its total.
            downloadCallback.onError(message, RongIMClient.ErrorCode.UNKNOWN);
            LogUtil.e(initTag(), "message content not support, " + content);
        }
    }

    /**
     * Images go to DCIM as .png and sight videos as .mp4. File messages go to Downloads with their
     * type as the extension; anything else goes to Downloads with no extension. Names come from
     * System.nanoTime(), so saving the same message twice gives distinct files. For example, a
     * file message of type pdf becomes Downloads/<nanos>.pdf.
     */
    private void copyFileByMessageType(File localFile, MediaMessageContent mediaMessageContent,Context context) {
        File pubFile;
        String fileName;
        if(mediaMessageContent instanceof ImageMessage ||
            mediaMessageContent instanceof SightMessage){
            pubFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if(mediaMessageContent instanceof ImageMessage){
                fileName = System.nanoTime()+".png";
            }else{
                fileName = System.nanoTime()+".mp4";
            }
        }else{
            pubFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if(mediaMessageContent instanceof FileMessage){
                FileMessage message = (FileMessage) mediaMessageContent;
                String type = message.getType();
                fileName = System.nanoTime()+"."+type;
            }else{
                fileName = System.nanoTime()+"";
            }
        }
        FileUtils.copyFile(localFile, new File(pubFile,fileName), false);
        try {
            // The broadcast lets gallery apps see the new file; any exception here is swallowed,
            // so it cannot stop the batch count.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(pubFile,fileName))));
        }catch (Exception e){}
    }

    private void downloadMediaMessage(Message message, IDownloadMediaMessageCallback downloadCallback) {
        MediaMessageContent mediaMessageContent = (MediaMessageContent) message.getContent();
        String url = mediaMessageContent.getMediaUrl().toString();
        LogUtil.i(initTag(), "downloadMediaMessage.. url:" + url);
        // When the URL carries the token placeholder, a fresh token is fetched first. The token is
        // URL-encoded in UTF-8 and substituted in, and the message content's media URL is
        // replaced, so the library downloads from the rewritten address.
        if(url.contains("%access_token%")){
            //需要重新获取token,再下载
            TokenUtil.getToken((aBoolean, s) -> {
                try {
                    String newUrl = url.replace("%access_token%", URLEncoder.encode(s, "utf-8"));
                    Uri uri = Uri.parse(newUrl);
                    mediaMessageContent.setMediaUrl(uri);
                    RongIMClient.getInstance().downloadMediaMessage(message, downloadCallback);
                } catch (Exception e) {
                    // Any exception while rewriting the URL or starting the download is reported
                    // as an error, so the batch still reaches completion.
                    downloadCallback.onError(message, RongIMClient.ErrorCode.UNKNOWN);
                    e.printStackTrace();
                }
            });
        }else{
            RongIMClient.getInstance().downloadMediaMessage(message, downloadCallback);
        }
    }

    /**
     * onDownload receives the running success count; onComplete receives the final success count
     * and the batch size.
     */
    public interface MultipleDownloadListener{
        void onComplete(int success,int total);
        void onDownload(int current,int total);
    }
}
