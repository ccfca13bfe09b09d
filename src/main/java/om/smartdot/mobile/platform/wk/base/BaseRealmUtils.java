/*
 * Writes address-book entities into Realm, but only when the stored SYS_INFO config exists and its
 * app_cached_data flag is exactly "on". The three methods differ only in entity type: each
 * re-reads and parses the config on every call, then upserts the whole list in one transaction.
 * When the config is missing or the flag has any other value, the call returns without touching
 * the database.
 */
package om.smartdot.mobile.platform.wk.base;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import io.realm.Realm;

import java.util.List;

import om.smartdot.mobile.platform.wk.address.entry.ContactEntry;
import om.smartdot.mobile.platform.wk.address.entry.DeptEntry;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.login.SysParamConfig;

public class BaseRealmUtils {
    public static void saveDataDeptEntry(Realm realm, List<DeptEntry> deptEntry) {
        String jsonPayload = SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO");
        SysParamConfig sysParamConfig = GsonUtils.fromJson(jsonPayload, SysParamConfig.class);
        if (sysParamConfig!=null) {
            if ("on".equals(sysParamConfig.getApp_cached_data())) {
                // executeTransaction runs synchronously on the calling thread, so the Realm passed
                // in must belong to that thread; the whole list commits together or not at all,
                // and copyToRealmOrUpdate matches rows by primary key, so saving the same entries
                // twice updates them instead of duplicating them.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(@io.reactivex.annotations.NonNull Realm realm) {
                        realm.copyToRealmOrUpdate(deptEntry);
                    }
                });
            }
        }
    }
    public static void saveDataUserEntry(Realm realm, List<UserEntry> userEntry) {
        String jsonPayload = SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO");
        SysParamConfig sysParamConfig = GsonUtils.fromJson(jsonPayload, SysParamConfig.class);
        if (sysParamConfig!=null) {
            if ("on".equals(sysParamConfig.getApp_cached_data())) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(@io.reactivex.annotations.NonNull Realm realm) {
                        realm.copyToRealmOrUpdate(userEntry);
                    }
                });
            }
        }
    }
    public static void saveDataContactEntry(Realm realm, List<ContactEntry> contactEntry) {
        String jsonPayload = SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO");
        SysParamConfig sysParamConfig = GsonUtils.fromJson(jsonPayload, SysParamConfig.class);
        if (sysParamConfig!=null) {
            if ("on".equals(sysParamConfig.getApp_cached_data())) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(@io.reactivex.annotations.NonNull Realm realm) {
                        realm.copyToRealmOrUpdate(contactEntry);
                    }
                });
            }
        }
    }

}
