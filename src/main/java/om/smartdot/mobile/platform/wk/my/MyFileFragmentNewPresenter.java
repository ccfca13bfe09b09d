/*
 * Builds the list of locally available files for one file-type tab by merging two sources off the
 * main thread. One source reads download records from Realm. It keeps those whose file exists in
 * the user's download directory and whose suffix matches the requested type. The other source
 * scans the RongCloud/file folder under the app's external files dir and enriches each file from
 * its Realm record when one exists. The two lists are zipped, concatenated, sorted newest first
 * and delivered to the view on the main thread.
 */
package om.smartdot.mobile.platform.wk.my;

import com.blankj.utilcode.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.download.FileRealmUtil;
import om.smartdot.mobile.platform.wk.model.FileRange;

public class MyFileFragmentNewPresenter extends BasePresenter<MyFileFragmentListNewView> {
    public MyFileFragmentNewPresenter(MyFileFragmentListNewView baseView) {
        super(baseView);
    }
    /**
     * fileId is a type key: "word", "excel", "ppt", "pdf", "all", or any other value, which
     * selects files of none of the four document types. It must be non-null, because isContainFile
     * calls equals on it.
     */
    public void getFileList(String fileId){

        // zip pairs one emission from each source. Each source emits exactly one list and then
        // completes, so exactly one combined list comes out.
        Observable.zip(
                Observable.create(new ObservableOnSubscribe<List<FileRange>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<FileRange>> e) throws Exception {
                        List<FileRange> data=new ArrayList<>();
                        List<FileRange> listFileRange = FileRealmUtil.getAllDownLoading(Realm.getDefaultInstance(), "1");
                        for (int i = 0; i < listFileRange.size(); i++) {

                            FileRange fileRange = listFileRange.get(i);
                            // Records from this source are tagged "smartCloud". The adapter uses
                            // that tag to take the source label and image path from the record
                            // itself.
                            fileRange.setSource("smartCloud");
                            // The expected path is the user's download directory plus fmid, a dot
                            // and the suffix; for example, fmid "a1" with suffix "pdf" gives
                            // "<dir>a1.pdf". Records whose file is not on disk are dropped.
                            String localPath=FileUtils.getDirZX(BaseUtils.getMeInfo().getMId())+fileRange.getFmid()+"."+fileRange.getSuffix();
                            if (FileUtils.fileIsExists(localPath)) {
                                if(isContainFile(fileId,fileRange.getSuffix())){
                                    fileRange.setLocalPath(localPath);
                                    data.add(fileRange);
                                }
                            }
                        }
                        // Emits once and completes so that zip can pair this list with the folder
                        // scan.
                        e.onNext(data);
                        e.onComplete();

                    }
                }),
                Observable.create(new ObservableOnSubscribe<List<FileRange>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<List<FileRange>> e) throws Exception {
                        // This filter applies the same type rules as isContainFile to each file's
                        // extension. Because it writes "word".equals(fileId), a null fileId
                        // reaches the last branch here instead of throwing.
                        List<File> listFileSrouce = com.leon.lfilepickerlibrary.utils.FileUtils.getFileListByDirPath(Utils.getApp().getExternalFilesDir("")+"/RongCloud/file", new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                if ("word".equals(fileId)){
                                    return "doc".equals(FileUtils.getExtensionName(pathname.getName())) || "docx".equals(FileUtils.getExtensionName(pathname.getName()));
                                }else if ("excel".equals(fileId)){
                                    return "xls".equals(FileUtils.getExtensionName(pathname.getName())) || "xlsx".equals(FileUtils.getExtensionName(pathname.getName()));
                                }else if ("ppt".equals(fileId)){
                                    return "ppt".equals(FileUtils.getExtensionName(pathname.getName())) || "pptx".equals(FileUtils.getExtensionName(pathname.getName()));
                                }else if ("pdf".equals(fileId)){
                                    return "pdf".equals(FileUtils.getExtensionName(pathname.getName()));
                                }else if ("all".equals(fileId)){
                                    return true;
                                }else {
                                    // Any key other than the five listed keeps only files whose
                                    // extension is none of the seven document extensions; for
                                    // example, "a.txt" passes and "b.pdf" does not.
                                    return  !"doc".equals(FileUtils.getExtensionName(pathname.getName())) &&
                                            !"docx".equals(FileUtils.getExtensionName(pathname.getName())) &&
                                            !"xls".equals(FileUtils.getExtensionName(pathname.getName())) &&
                                            !"xlsx".equals(FileUtils.getExtensionName(pathname.getName())) &&
                                            !"ppt".equals(FileUtils.getExtensionName(pathname.getName())) &&
                                            !"pptx".equals(FileUtils.getExtensionName(pathname.getName())) &&
                                            !"pdf".equals(FileUtils.getExtensionName(pathname.getName()));
                                }

                            }
                        });
                        List<FileRange> list = new ArrayList<>();
                        for (int i = 0; i < listFileSrouce.size(); i++) {
                            FileRange range = new FileRange();
                            // Looks up the Realm record by the file's full path. When one is
                            // found, its source, local path and chat type are copied so the
                            // adapter can show who sent the file.
                            FileRange fileSoure = FileRealmUtil.getFileSoure(Realm.getDefaultInstance(),Utils.getApp().getExternalFilesDir("")+"/RongCloud/file/"+listFileSrouce.get(i).getName());
                            range.setTotalLength(listFileSrouce.get(i).length());
                            range.setFileName(listFileSrouce.get(i).getName());
                            // A file found on disk counts as complete: current length equals total
                            // length and isFinish is "1".
                            range.setCurrentLength(listFileSrouce.get(i).length());
                            range.setIsFinish("1");
                            // lastModified becomes the time key that SortFileRangeList orders by.
                            range.setTime(listFileSrouce.get(i).lastModified());
                            range.setSuffix(FileUtils.getExtensionName(listFileSrouce.get(i).getName()));
                            if (fileSoure != null) {
                                range.setSource(fileSoure.getSource());
                                range.setLocalPath(fileSoure.getLocalPath());
                                range.setChatType(fileSoure.getChatType());
                            }
                            list.add(range);
                        }
                        e.onNext(list);
                        e.onComplete();
                    }
                }), new BiFunction<List<FileRange>, List<FileRange>, List<FileRange>>() {
                    @Override
                    public List<FileRange> apply(List<FileRange> fileRanges, List<FileRange> fileRanges2) throws Exception {
                        List<FileRange> data=new ArrayList<>();
                        data.addAll(fileRanges);
                        data.addAll(fileRanges2);
                        return data;
                    }
                })
                .map(new Function<List<FileRange>, List<FileRange>>() {
                    @Override
                    public List<FileRange> apply(List<FileRange> fileRanges) {
                        // The sort runs on the io thread, because it comes before observeOn.
                        return SortFileRangeList(fileRanges);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<FileRange>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<FileRange> value) {

                        // The list is never null here, since apply always returns a new list.
                        // baseView is null-checked before delivery.
                        if (value!=null && baseView!=null){
                            baseView.getDataSuccess(value);
                        }
                    }

                    // An error from either source, such as a null fileId reaching isContainFile,
                    // ends the stream here without calling the view.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sorts the given list in place by time, largest first, and returns the same list.
     * Collections.sort is stable, so equal times keep their zipped order. Example: times 5, 9, 7
     * become 9, 7, 5.
     */
    private List<FileRange> SortFileRangeList(List<FileRange> datas){
        //按时间倒序排序
        Collections.sort(datas, new Comparator<FileRange>() {
            @Override
            public int compare(FileRange o1, FileRange o2) {
                // The explicit comparison returns -1, 1 or 0 directly instead of casting a
                // difference of times to int.
                if (o1.getTime() > o2.getTime()) {
                    return -1;
                } else if (o1.getTime() < o2.getTime()) {
                    return 1;
                }
                return 0;
            }
        });
        return datas;
    }
    /**
     * Decides whether a suffix belongs to a type key, using the same rules as the folder-scan
     * filter. The comparison is case-sensitive, so "PDF" does not match "pdf".
     */
    private boolean isContainFile(String fileStyle,String suffix){
        if (fileStyle.equals("word")){
            return "doc".equals(suffix) || "docx".equals(suffix) ? true : false;
        }else if (fileStyle.equals("excel")){
            return "xls".equals(suffix) || "xlsx".equals(suffix) ? true : false;
        }else if (fileStyle.equals("ppt")){
            return "ppt".equals(suffix) || "pptx".equals(suffix) ? true : false;
        }else if (fileStyle.equals("pdf")){
            return "pdf".equals(suffix) ? true : false;
        }else if (fileStyle.equals("all")){
            return true;
        }else {
            // The non-short-circuit | evaluates all seven tests. The result is true only when the
            // suffix is none of the document extensions; for example, "zip" gives true and "xls"
            // gives false.
            return  "doc".equals(suffix) | "docx".equals(suffix) | "xls".equals(suffix) | "xlsx".equals(suffix) | "ppt".equals(suffix) | "pptx".equals(suffix) | "pdf".equals(suffix) ? false : true ;
        }
    }
}
