/*
 * Loads the group list for GroupListView, refreshing the access token first when the cached one
 * has expired. getGroupList decides which path to take, and dealGetGroupList performs the actual
 * request. Both requests are registered through addDisposable on the presenter.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.blankj.utilcode.util.SPUtils;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.model.GroupListInfo;

public class GroupListPresenter extends BasePresenter<GroupListView> {
    public GroupListPresenter(GroupListView baseView) {
        super(baseView);
    }

    public void getGroupList() {
        String token=SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token,"0");

        long smartlastTime=SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime",0);
        // A cached expiry later than now means the token is reused; an expiry of 0, meaning
        // nothing is cached, always refreshes first.
        if (smartlastTime>System.currentTimeMillis()){
            dealGetGroupList(token);
        }else{
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {

                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    // The refreshed token and expiry are saved before the list request, so the
                    // adapter and later calls read the same token.
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealGetGroupList(refreshEntry.getAccess_token());
                }

                @Override
                public void onError(String errorMsg) {

                }

            });
        }

    }

    private void dealGetGroupList(String token) {
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).getGroupListInfo(token), new BaseObserver<GroupListInfo>(baseView) {
            @Override
            public void onSuccess(GroupListInfo groupListInfo) {
                // Only non-null results reach the view, and only while a view is set.
                if (baseView != null && groupListInfo != null) {
                    baseView.getGroupListInfosSuccess(groupListInfo);
                }

            }

            @Override
            public void onError(String s) {

            }
        });
    }
}
