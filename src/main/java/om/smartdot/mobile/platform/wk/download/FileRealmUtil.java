/*
 * Static helpers that read and write FileRange records in Realm, looked up by url or localPath,
 * with completion kept as a string flag: "0" unfinished, "1" finished. Each helper closes the
 * Realm it is given, so callers pass a fresh Realm.getDefaultInstance() per call and must not use
 * it afterwards.
 */
package om.smartdot.mobile.platform.wk.download;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.model.FileRange;

public class FileRealmUtil{
    //保存文件
    public static void savaFile(final FileRange record, Realm realm){
        // copyToRealmOrUpdate replaces any existing row with the same primary key; an exception
        // here reaches the caller.
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(record);
        realm.commitTransaction();
        realm.close();
    }

    //更新数据库
    public static void upDateFile(String url, String state, Realm realm){
        try {
            FileRange record = realm.where(FileRange.class).equalTo("url", url).findFirst();
            // Commits even when no row matches, so an unknown url changes nothing; errors are
            // swallowed.
            realm.beginTransaction();
            if (record != null){
                record.setIsFinish(state);
                record.setTime(System.currentTimeMillis());
            }
            realm.commitTransaction();
        }catch (Exception e){

        }finally {
            realm.close();
        }
    }
    //获取下载完成状态，没有记录时返回"6"
    public static String getIsFinish(String url, Realm realm){
        // Returns the stored flag, "6" when no row exists, or "0" when the query throws;
        // isDownLoad treats anything but "1" as unfinished.
        String isFinish = "0";
        try {
            FileRange record = realm.where(FileRange.class).equalTo("url", url).findFirst();
            isFinish = record != null ? record.getIsFinish() : "6";
        }catch (Exception e){

        }finally {
            realm.close();
        }
        return isFinish;
    }

    //获取指定状态的下载列表（按时间排序）
    public static List<FileRange> getAllDownLoading(Realm realm,String isFinish){
        List<FileRange> fileAllDownList = new ArrayList<FileRange>();
        try {
            RealmResults<FileRange> files = realm.where(FileRange.class).equalTo("isFinish", isFinish).findAll();

            // Sorts ascending by time; copyFromRealm detaches the rows so the list stays usable
            // after close, and an error yields an empty list.
            RealmResults<FileRange> sortFil = files.sort("time");

            fileAllDownList = realm.copyFromRealm(sortFil);
        }catch (Exception e){

        }finally {
            realm.close();
        }

        return fileAllDownList;
    }
    public static void deleteFile(Realm realm,String url){
        try {
            FileRange record = realm.where(FileRange.class).equalTo("url", url).findFirst();
            if (record != null){
                realm.beginTransaction();
                record.deleteFromRealm();
                realm.commitTransaction();
            }
        }catch (Exception e){

        }finally {
            realm.close();
        }
    }

    /**
     * Returns a detached copy, or null when no row has this localPath; unlike the other helpers, a
     * query error propagates to the caller.
     */
    public static FileRange getFileSoure(Realm realm,String localPath) {
        FileRange record = realm.where(FileRange.class).equalTo("localPath", localPath).findFirst();
        FileRange fileRange = null;
        if (record != null){
            fileRange = realm.copyFromRealm(record);
        }
        realm.close();
        return fileRange;
    }
}
