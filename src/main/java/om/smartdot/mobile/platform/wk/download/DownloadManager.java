/*
 * Runs file downloads over OkHttp as RxJava pipelines and records each one as a FileRange row in
 * Realm through FileRealmUtil. download drops URLs already in flight or already finished on disk.
 * It then probes the content length with one request, saves a fresh record, and streams the body
 * into a per-user directory on an io thread while a DownloadObserver gets progress on the main
 * thread. The static downCalls map, keyed by URL, and the downSize counter are shared with the
 * observer and guarded by the DownloadManager class lock. pauseDownload cancels a transfer through
 * that map.
 */
package om.smartdot.mobile.platform.wk.download;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.model.FileRange;

public class DownloadManager {
    //当前正在下载的个数
    public static int downSize = 0;

    /**
     * Holds each download URL's in-flight OkHttp call so it can be cancelled; the constructor
     * creates it, and every access in this class holds the DownloadManager class lock.
     */
    public static HashMap<String,Call> downCalls;
    private static final AtomicReference<DownloadManager> INSTANCE =
            new AtomicReference<DownloadManager>();
    private OkHttpClient mClient;
    /**
     * Lazy singleton without locking: two racing threads may each build an instance, but
     * compareAndSet accepts only the first, and the loser loops and returns the winner's.
     */
    public static DownloadManager getInstance(){
        for (;;){
            DownloadManager instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            } else {
                instance = new DownloadManager();
                if (INSTANCE.compareAndSet(null, instance)){
                    return instance;
                }
            }
        }
    }
    private DownloadManager(){
        downCalls = new HashMap<>();
        mClient = new OkHttpClient.Builder().build();
    }

    /**
     * True only while a call for this URL is registered, which starts after the length probe and
     * ends on completion, failure or pause.
     */
    public boolean getDownloadUrl(String url) {
        synchronized (DownloadManager.class) {
            return downCalls.containsKey(url);
        }
    }

    /**
     * 开始下载（将请求url写入数据库）：如果第一次下载或数据库里没有下载信息将会添加一条数据
     * @param url 下载连接
     * @param fmid
     * @param name
     * @param suffix
     * @param isPreview
     */
    public void download(final String url, final Map<String, String> header,final String fmid,final String name,final String suffix, final String isPreview){
        // The chain either emits nothing, because a filter dropped the URL, or runs one
        // DownloadSubscribe. subscribeOn puts the filters, the blocking length probe and the
        // transfer on an io thread. observeOn delivers progress and terminal events to a new
        // DownloadObserver on the main thread.
        Observable.just(url)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) {
                        synchronized (DownloadManager.class) {
                            // Drops the URL when a call for it is already registered, so a
                            // repeated request does not start a second transfer.
                            return !downCalls.containsKey(s);
                        }
                    }
                })//call 如果存在则判断这个请求是否已经在下载队列中
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        // Drops the URL when its file is already complete; isDownLoad also resets
                        // stale Realm state or deletes a partial file as a side effect.
                        return !isDownLoad(url,fmid,suffix);
                    }
                })
                .map(new Function<String, FileRange>() {
                    @Override
                    public FileRange apply(String s) {
                        // Blocks on the length request and saves the new record before any bytes
                        // are fetched.
                        return createDownInfo(s, header, fmid, name, suffix,isPreview);
                    }
                })
                .flatMap(new Function<FileRange, ObservableSource<FileRange>>() {
                    @Override
                    public ObservableSource<FileRange> apply(FileRange fileRange) {
                        return Observable.create(new DownloadSubscribe(fileRange));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DownloadObserver());
    }

    /**
     * 判断文件是否已经下载完成
     * @param url
     * @param fmid
     * @param suffix
     * @return
     */
    private boolean isDownLoad(String url,String fmid,String suffix){
        //本地文件
        File downFile;
        // A name that escapes the user directory counts as not downloaded here, and the same check
        // then throws inside DownloadSubscribe, ending in onError.
        try {
            downFile = getLocalFile(fmid, suffix);
        } catch (IOException e) {
            return false;
        }
        // Realm flag "1" with the file present returns true. Flag "1" with the file missing resets
        // the row to "0" so it downloads again. Any other flag, including "6" for no row, deletes
        // a leftover file because the transfer appends from byte zero.
        boolean isDownloaded = false;
        //数据库中是否已经下载完成
        if ("1".equals(FileRealmUtil.getIsFinish(url, Realm.getDefaultInstance()))){
            //如果数据库中包含且文件已经存在
            if (downFile.exists()){
                String isFinish = FileRealmUtil.getIsFinish(url, Realm.getDefaultInstance());
                if ("1".equals(isFinish)){
                    isDownloaded = true;
                }else if ("0".equals(isFinish)){
                    com.blankj.utilcode.util.FileUtils.delete(downFile);
                }
            }else{//没有
                if ("1".equals(FileRealmUtil.getIsFinish(url,Realm.getDefaultInstance()))){//数据库包含
                    FileRealmUtil.upDateFile(url,"0",Realm.getDefaultInstance());//更新状态
                }
            }
        }else if (downFile.exists()){
            com.blankj.utilcode.util.FileUtils.delete(downFile);//删除本地文件
        }
        return isDownloaded;
    }

    /**
     * Resolves <user dir>/<fmid>.<suffix> and rejects any name whose canonical path leaves that
     * directory, e.g. a fmid of "../x". The trailing separator keeps a sibling such as "dir2" from
     * passing a prefix check against "dir".
     */
    private static File getLocalFile(String fmid, String suffix) throws IOException {
        File dir = new File(FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()));
        File file = new File(dir, fmid + "." + suffix);
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + fmid + "." + suffix);
        }
        return file;
    }

    /**
     * 停止下载
     * @param url
     */
    public void pauseDownload(String url){
        // Cancelling makes the blocked execute or read in DownloadSubscribe throw. Removing the
        // entry here means that transfer's finally block no longer finds its call, so it does not
        // decrement downSize a second time.
        synchronized (DownloadManager.class) {
            Call call = downCalls.get(url);
            if (call != null){
                call.cancel();
                downSize--;
                downCalls.remove(url);
            }
        }
    }

    /**
     * 取消下载
     * @param downloadInfo
     * @return
     */
    public boolean cancelDownload(FileRange downloadInfo){
        // Pauses first so the stream stops writing before the file is deleted. The result reflects
        // the file deletion only, and an exception from getLocalFile leaves it false.
        pauseDownload(downloadInfo.getUrl());//暂停下载
        boolean isDele = false;
        try {
            isDele = com.blankj.utilcode.util.FileUtils.delete(getLocalFile(downloadInfo.getFmid(), downloadInfo.getSuffix()));
            FileRealmUtil.deleteFile(Realm.getDefaultInstance(),downloadInfo.getUrl());
        }catch (Exception e){

        }
        return isDele;
    }

    //创建下载bean对象
    private FileRange createDownInfo(String url,Map<String, String> header,String fmid,String fileName,String suffix,String isPreview) {
        // The header map is stored as JSON so the transfer and a retry can rebuild it. A failed or
        // zero-length probe stores -1, which later makes DownloadSubscribe emit an error instead
        // of transferring.
        FileRange downInfo = new FileRange();
        long contentLength = this.getContentLength(url,GsonUtils.toJson(header));
        downInfo.setTime(System.currentTimeMillis());
        downInfo.setHeader(GsonUtils.toJson(header));
        downInfo.setTotalLength(contentLength);
        downInfo.setFmid(fmid);
        downInfo.setUrl(url);
        downInfo.setSuffix(suffix);
        downInfo.setCurrentLength(0L);
        downInfo.setFileName(fileName);
        downInfo.setIsFinish("0");
        downInfo.setDownState("downloadinit");
        downInfo.setPreview(isPreview);
        FileRealmUtil.savaFile(downInfo,Realm.getDefaultInstance());
        return downInfo;
    }

    /**
     * 构造请求
     * @param url
     * @param header
     * @return
     */
    private Request getRequest(String url,String header){
        Request.Builder builder = new Request.Builder();
        // Skips header JSON of four characters or fewer, such as "null" from a null map or "{}"
        // from an empty one.
        if (header.length()>4){
            Map<String,String> headers = GsonUtils.fromJson(header,Map.class);
            for (Map.Entry<String,String> entry : headers.entrySet()){
                builder.addHeader(entry.getKey(),entry.getValue());
            }
        }
        // Every request also carries the cached access_token, which is "0" when none is stored.
        String access_token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        builder.addHeader("access_token",access_token);
        return builder.url(url).build();
    }
    /**
     * 获取下载长度
     */
    private long getContentLength(String downloadUrl,String header) {
        // Sends a full GET only to read the body length and closes the response unread. A zero
        // length and OkHttp's -1 for an unknown length both come back as -1.
        Request request = getRequest(downloadUrl,header);
        try {
            Response response = mClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                return contentLength == 0 ? -1 : contentLength;
            }
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * 真正实现文件下载并保存的类
     */
    private class DownloadSubscribe implements ObservableOnSubscribe<FileRange> {
        private FileRange downloadInfo;
        public DownloadSubscribe(FileRange downloadInfo) {
            this.downloadInfo = downloadInfo;
        }
        @Override
        public void subscribe(ObservableEmitter<FileRange> e) throws Exception {
            // Runs before downSize is incremented, so an invalid name ends in onError with the
            // counter untouched.
            File file = getLocalFile(downloadInfo.getFmid(), downloadInfo.getSuffix());
            synchronized (DownloadManager.class) {
                downSize++;
            }
            String url = downloadInfo.getUrl();
            long downloadLength = 0;//已经下载好的长度
            // The first emission, state download_preview, comes before any network work;
            // DownloadObserver posts no event for it but keeps it as its latest record.
            downloadInfo.setDownState("download_preview");
            e.onNext(downloadInfo);
            long contentLength = downloadInfo.getTotalLength();
            // Transfers only when the probe gave a positive length. Otherwise the record is
            // serialised into the error message so DownloadObserver.onError can parse it back.
            if (contentLength > 0){
                Request request = getRequest(url,downloadInfo.getHeader());
                final Call call = mClient.newCall(request);
                synchronized (DownloadManager.class) {
                    downCalls.put(url, call);//把这个添加到call里，方便取消
                }
                Response response = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    response = call.execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected response code: " + response.code());
                    }
                    is = response.body().byteStream();
                    // Appends while counting progress from zero and sending no Range header, which
                    // is why isDownLoad deletes a leftover file first.
                    fos = new FileOutputStream(file,true);
                    byte[] buffer = new byte[2048];//缓冲数组2kB
                    int len;
                    // Each read of up to 2 KB updates currentLength and re-emits the same mutable
                    // record, so a 1 MB body yields at least 512 progress events.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        downloadLength += len;
                        //通知下载进度
                        downloadInfo.setCurrentLength(downloadLength);
                        downloadInfo.setDownState("download");
                        e.onNext(downloadInfo);
                    }
                    fos.flush();
                    //下载完成
                    synchronized (DownloadManager.class) {
                        // Removing the call before the finally block means the finally check finds
                        // no match, so downSize drops only once, below.
                        downCalls.remove(url);
                    }
                    FileRealmUtil.upDateFile(url,"1",Realm.getDefaultInstance());

                    e.onComplete();//完成
                    synchronized (DownloadManager.class) {
                        downSize--;
                    }
                } catch (IOException ex) {
                    //删除时取消的下载不算失败
                    if (call.isCanceled()) {
                        return;
                    }
                    throw ex;
                } finally {
                    //关闭IO流
                    DownloadIO.closeAll(is,fos);
                    // Cleanup runs only while this call is still the registered one, which is the
                    // failure path; success and pause have already removed it.
                    synchronized (DownloadManager.class) {
                        if (downCalls.get(url) == call) {
                            downCalls.remove(url);
                            downSize--;
                        }
                    }
                }
            }else{
                synchronized (DownloadManager.class) {
                    downSize--;
                }
                e.onError(new Throwable(GsonUtils.toJson(downloadInfo)));
            }
        }
    }
}
