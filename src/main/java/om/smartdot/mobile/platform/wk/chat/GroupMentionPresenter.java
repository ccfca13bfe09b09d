/*
 * Loads a group's details for the mention screen and hands them to the view. getGroupUsers checks
 * the cached token first. If the value stored under "smartlastTime" is later than the current
 * epoch milliseconds, it goes straight to dealGetGroupInfos. Otherwise it asks for a new token
 * with the old one, caches the new token and expires_in, and then fetches. Both requests are
 * registered through addDisposable on the base presenter.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.blankj.utilcode.util.SPUtils;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;

public class GroupMentionPresenter extends BasePresenter<GroupMentionView> {
    public GroupMentionPresenter(GroupMentionView baseView) {
        super(baseView);
    }

    public void getGroupUsers(String targetId) {
        // With nothing cached, the token reads as "0" and the expiry as 0, so 0 > now is false and
        // the first call always refreshes.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        if (lastTime > System.currentTimeMillis()) {
            dealGetGroupInfos(targetId, token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    // Both values are saved before the fetch so that later calls reading these
                    // preference keys reuse the new token instead of refreshing again.
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealGetGroupInfos(targetId, refreshEntry.getAccess_token());
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    public void dealGetGroupInfos(String targetId, String access_token) {
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).getGroupInfos(targetId, access_token), new BaseObserver<GroupDetailInfo>(baseView) {
            @Override
            public void onSuccess(GroupDetailInfo groupDetailInfo) {
                // The view is called only when both the view and the parsed body are non-null; no
                // other check is made on the response.
                if (baseView!=null && groupDetailInfo!=null) {
                    baseView.getGroupInfosSuccess(groupDetailInfo);
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
