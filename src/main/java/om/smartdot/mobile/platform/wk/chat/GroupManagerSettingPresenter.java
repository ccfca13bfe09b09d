/*
 * Fetches group manager data and member profiles for GroupManagerSettingView over Retrofit,
 * registering each request with addDisposable. getGroupUsers and getGroupUserInfo share one token
 * check: the cached token from SharedPreferences is used while the stored "smartlastTime" lies in
 * the future. Otherwise getToken runs first, and its token and expiry are stored before the real
 * request. dealGetGroupInfo passes the manager info to the view; dealGetUserEntry stores the user
 * in Realm and hands the view a UserEntry for navigation.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.realm.Realm;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.GroupManagerInfo;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;
import om.smartdot.mobile.platform.wk.model.User;
import om.smartdot.mobile.platform.wk.model.UserEntryInfo;

public class GroupManagerSettingPresenter extends BasePresenter<GroupManagerSettingView> {


    public GroupManagerSettingPresenter(GroupManagerSettingView baseView) {
        super(baseView);
    }

    public void getGroupUsers(String TargetId) {
        // Falls back to "0" when no token is cached; that value is still sent to the refresh call.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // smartlastTime is compared with current epoch milliseconds, so it acts as an absolute
        // expiry time; with no stored value it reads 0 and a refresh always happens first.
        if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
            dealGetGroupInfo(TargetId, token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    // The expires_in value is stored as is and compared with currentTimeMillis on
                    // the next call.
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealGetGroupInfo(TargetId, refreshEntry.getAccess_token());
                }

                // A failed refresh ends the chain silently: no group request is made and the view
                // gets no callback.
                @Override
                public void onError(String msg) {
                }
            });
        }
    }

    public void dealGetGroupInfo(String TargetId, String token) {
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).queryGroupManagerInfo(TargetId, token), new BaseObserver<GroupManagerInfo>(baseView) {
            @Override
            public void onSuccess(GroupManagerInfo groupManagerInfo) {
                // A null body gives the view no callback, so the grid keeps its previous contents.
                if (baseView != null && groupManagerInfo != null) {
                    baseView.getGroupManagerInfoSuccess(groupManagerInfo);
                }
            }

            @Override
            public void onError(String msg) {
                // The toast says the group manager info query failed.
                ToastUtils.showLong("群管理信息查询失败");
            }
        });
    }

    /**
     * Same token check as getGroupUsers, but it leads to dealGetUserEntry with the member's user
     * id.
     */
    public void getGroupUserInfo(GroupUserInfo groupUserInfo) {
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
            dealGetUserEntry(groupUserInfo.getUserId(), token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealGetUserEntry(groupUserInfo.getUserId(), refreshEntry.getAccess_token());
                }

                @Override
                public void onError(String msg) {
                }
            });
        }
    }

    public void dealGetUserEntry(String mid, String token) {
        addDisposable(RetrofitManager.getInstance().createReq(UserEntryApi.class).getUserEntry(mid, token), new BaseObserver<UserEntryInfo>(baseView) {
            @Override
            public void onSuccess(UserEntryInfo userEntryInfo) {
                // "000000" is the success code; any other code or a null body shows a toast saying
                // the user's info query failed, and there is no navigation.
                if (userEntryInfo != null && "000000".equals(userEntryInfo.getmCode())) {
                    saveUserFromNet(userEntryInfo);
                    // Round-trips the nested user entry through JSON to convert it into the login
                    // package's UserEntry type.
                    UserEntry userEntry = GsonUtils.fromJson(GsonUtils.toJson(userEntryInfo.getUserEntry()), UserEntry.class);
                    baseView.jumpPersonInfo(userEntry);
                } else {
                    ToastUtils.showLong("该用户信息查询失败");
                }
            }

            // Request errors show nothing and do not navigate.
            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * 保存个人信息
     *
     * @param userEntryInfo
     */
    public void saveUserFromNet(UserEntryInfo userEntryInfo) {
        // Caches id, name and version in Realm through ChatRealmUtil with an empty portrait; a
        // missing nested entry skips saving.
        if (userEntryInfo != null && userEntryInfo.getUserEntry() != null) {
            Realm realm = Realm.getDefaultInstance();
            User user = new User();
            user.setId(userEntryInfo.getUserEntry().getMId());
            user.setName(userEntryInfo.getUserEntry().getTrueName());
            user.setVersion(userEntryInfo.getUserEntry().getUpVersion());
            user.setUserPortrait("");
            ChatRealmUtil.savaUser(user, realm);
        }

    }
}
