/*
 * Fetches a group's members and removes chosen members through the server, reporting back to
 * GroupUsersRemoveView. Both public calls first compare the cached token's stored time with the
 * current time. If the stored time is later, the request goes out directly; otherwise a new token
 * is requested, cached with its expires_in value, and then used. Failures on any of these calls
 * are ignored, so the view then gets no callback.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.blankj.utilcode.util.SPUtils;

import java.util.Map;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;
import om.smartdot.mobile.platform.wk.model.ResponseCode;

public class GroupUsersRemovePresenter extends BasePresenter<GroupUsersRemoveView> {
    public GroupUsersRemovePresenter(GroupUsersRemoveView baseView) {
        super(baseView);
    }

    public void getGroupUsers(final String targetId) {
        // "0" is sent as the token when none is cached.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        Long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        long currentTime = System.currentTimeMillis();
        // refresh the token first when it has expired
        if (lastTime > currentTime) {
            dealGetGroupInfos(targetId, token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    // expires_in is saved under the same key that the next call compares with
                    // System.currentTimeMillis().
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealGetGroupInfos(targetId, refreshEntry.getAccess_token());
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    /**
     * The view is called only while it is still set and the response body is not null.
     */
    public void dealGetGroupInfos(String targetId, String token) {
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).getGroupInfos(targetId, token), new BaseObserver<GroupDetailInfo>(baseView) {
            @Override
            public void onSuccess(GroupDetailInfo groupDetailInfo) {
                if ((baseView != null) && (groupDetailInfo != null)) {
                    baseView.getGroupInfosSuccess(groupDetailInfo);
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }


    /**
     * Same token check and refresh as getGroupUsers, with the selected users passed along
     * unchanged.
     */
    public void removeGroupUser(String targetId, Map<String, GroupUserInfo> groupUserInfo) {
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        Long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        long currentTime = System.currentTimeMillis();
        if (lastTime > currentTime) {
            dealremoveGroupUser(targetId, groupUserInfo, token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealremoveGroupUser(targetId, groupUserInfo, refreshEntry.getAccess_token());
                }

                @Override
                public void onError(String msg) {
                }
            });
        }
    }

    /**
     * Sends the selected ids as one string to the quitGroup endpoint and, on a non-null response,
     * hands the same map back to the view.
     */
    private void dealremoveGroupUser(String targetId, Map<String, GroupUserInfo> groupUserInfo, String token) {
        // comma-separated list of the user ids to remove
        StringBuffer buffer = new StringBuffer();
        if (groupUserInfo != null && groupUserInfo.size() > 0) {
            for (String key : groupUserInfo.keySet()) {
                buffer.append(key + ",");
            }
        }
        // Drops the trailing comma left by the loop, so keys "a" and "b" give "a,b," and then
        // "a,b". The activity only reaches this with at least one selected user.
        buffer.deleteCharAt(buffer.length() - 1);
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).quitGroup(targetId, buffer.toString(), token), new BaseObserver<ResponseCode>(baseView) {
            @Override
            public void onSuccess(ResponseCode responseCode) {
                if ((baseView != null) && (responseCode != null)) {
                    baseView.removeUserSuccess(groupUserInfo);
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
