/*
 * Loads a group's members, and single member profiles, over Retrofit for GroupAllUserInfoView.
 * Each public entry point first checks the cached token and its stored expiry in SharedPreferences
 * under Constans.SP_NAME. If the token is still valid, it calls the matching deal method at once;
 * otherwise it fetches a new token, caches it, and then makes the call. Results go back to the
 * view, and a fetched profile is also written to Realm before the view opens it.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.blankj.utilcode.util.SPUtils;

import io.realm.Realm;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;
import om.smartdot.mobile.platform.wk.model.User;
import om.smartdot.mobile.platform.wk.model.UserEntryInfo;

public class GroupAllUserPresenter extends BasePresenter<GroupAllUserInfoView> {

    public GroupAllUserPresenter(GroupAllUserInfoView baseView) {
        super(baseView);
    }


    /**
     * 获取群组成员的信息
     *
     * @param targetId tragetId
     */
    public void getAllGroupUserInfo(final String targetId) {
        //检查token是否存在
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // A missing expiry defaults to 0, so the first call with nothing cached always takes the
        // refresh branch; a missing token is sent as "0".
        long expireTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        long currentTime = System.currentTimeMillis();
        // The comparison is strict: a stored value equal to the current millisecond counts as
        // expired.
        if (expireTime > currentTime) {
            dealGetAllGroupUserInfo(targetId, token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry result) {
                    // Token and expiry are cached before the group request so the next call can
                    // skip the refresh; the stored expiry is whatever expires_in value the server
                    // returned.
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, result.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", result.getExpires_in());
                    dealGetAllGroupUserInfo(targetId, result.getAccess_token());
                }

                // When the refresh fails, no group request is made, so the grid keeps what it was
                // showing.
                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    public void dealGetAllGroupUserInfo(String targetId, String token) {
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).getGroupInfos(targetId, token), new BaseObserver<GroupDetailInfo>(baseView) {
            @Override
            public void onSuccess(GroupDetailInfo result) {
                // A detached view or a null body ends the call silently; otherwise the view
                // receives the whole GroupDetailInfo.
                if (baseView != null) {
                    if (result == null)
                        return;
                    baseView.getGroupInfosSuccess(result);
                }
            }

            @Override
            public void onError(String msg) {
            }
        });

    }


    /**
     * 获取usere
     *
     * @param groupUserInfo
     */
    public void getGroupUserInfo(GroupUserInfo groupUserInfo) {
        //检查token是否存在
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // Same token check as getAllGroupUserInfo; the member's user id is read only when the
        // detail request is made.
        long expireTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        long currentTime = System.currentTimeMillis();
        if (expireTime > currentTime) {
            dealGetUserEntry(groupUserInfo.getUserId(), token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry result) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, result.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", result.getExpires_in());
                    dealGetUserEntry(groupUserInfo.getUserId(), result.getAccess_token());
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }


    /**
     * targetId receives the tapped member's user id from getGroupUserInfo.
     */
    public void dealGetUserEntry(String targetId, String token) {

        addDisposable(RetrofitManager.getInstance().createReq(UserEntryApi.class).getUserEntry(targetId, token), new BaseObserver<UserEntryInfo>(baseView) {
            @Override
            public void onSuccess(UserEntryInfo result) {
                // A response without a UserEntry neither saves nor navigates.
                if (result == null || result.getUserEntry() == null)
                    return;
                //将usereEntry存储到本地
                saveUserFromNet(result);
                // Saving comes first, so the local user record exists before the profile screen
                // opens.
                baseView.jumpPersonInfo(result.getUserEntry());
            }

            @Override
            public void onError(String msg) {
            }
        });
    }


    /**
     * 从网络拿用户信息
     */
    public void saveUserFromNet(UserEntryInfo userEntryInfo) {
        // These checks repeat those in dealGetUserEntry, so direct callers with incomplete data
        // store nothing.
        if (userEntryInfo == null) {
            return;
        }
        if (userEntryInfo.getUserEntry() == null) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        User user = new User();
        // Only the id, name and version are copied from the entry; the portrait is stored empty.
        user.setId(userEntryInfo.getUserEntry().getMId());
        user.setName(userEntryInfo.getUserEntry().getTrueName());
        user.setVersion(userEntryInfo.getUserEntry().getUpVersion());
        user.setUserPortrait("");
        ChatRealmUtil.savaUser(user, realm);
    }


}
