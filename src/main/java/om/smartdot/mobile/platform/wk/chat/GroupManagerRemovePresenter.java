/*
 * Loads the current group managers and removes selected ones for GroupManagerRemoveActivity,
 * through a GroupManagerRemoveView. Both public entry points compare the cached token's
 * smartlastTime with the current time. If it has passed, they call Api.getToken, save the new
 * token and expires_in to SPUtils, and then send the ChatApi request with that token. Otherwise
 * they send it with the cached token. Requests are registered through addDisposable. The view
 * hears only of successes, and every failure except a failed refresh during loading becomes a
 * toast.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.blankj.utilcode.util.SPUtils;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.model.GroupManagerInfo;
import om.smartdot.mobile.platform.wk.model.ResponseCode;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

public class GroupManagerRemovePresenter extends BasePresenter<GroupManagerRemoveView> {
    public GroupManagerRemovePresenter(GroupManagerRemoveView baseView) {
        super(baseView);
    }
    /**
     * Entry point for loading the managers, whose result goes to getGroupInfoSuccess.
     */
    public void getGroupManagerUsers(String targetId) {
        String token = SPUtils.getInstance(Constans.SP_NAME)
                .getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L);
        if (lastTime>System.currentTimeMillis()) {
            // The token is still current, so the manager query is sent directly.
            dealGetGroupManagers(targetId,  token);
        } else {
            addDisposable(
                    RetrofitManager.getInstance().createReq(Api.class).getToken(token),
                    new BaseObserver<RefreshEntry>(baseView) {
                        @Override
                        public void onSuccess(RefreshEntry refreshEntry) {
                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                            dealGetGroupManagers(targetId, refreshEntry.getAccess_token());
                        }
                        // A failed refresh while loading shows nothing, and the list stays empty.
                        @Override
                        public void onError(String msg) {

                        }
                    });
        }
    }
    /**
     * Queries ChatApi.queryGroupManagerInfo with the given token and passes a non-null result to
     * the view. It is public, so it can be called with an already fresh token.
     */
    public void dealGetGroupManagers(String targetId,String token) {
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).queryGroupManagerInfo(targetId, token)
                , new BaseObserver<GroupManagerInfo>(baseView) {
                    @Override
                    public void onSuccess(GroupManagerInfo orgResponseEntity) {
                        if (baseView != null) {
                            if (orgResponseEntity != null) {
                                baseView.getGroupInfoSuccess( orgResponseEntity);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Unlike a refresh failure, a failed query is shown as a toast.
                        ToastUtil.showToast(msg);
                    }
                });
    }
    /**
     * checkedUserId is the comma-joined id string built by the activity, and it is sent unchanged.
     */
    public void removeGroupManager(String targetId,  String checkedUserId) {
        String token = SPUtils.getInstance(Constans.SP_NAME)
                .getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L);
        if (lastTime>System.currentTimeMillis()) {
            dealRemoveGroupManager(targetId,  token,checkedUserId);
        } else {
            addDisposable(
                    RetrofitManager.getInstance().createReq(Api.class).getToken(token),
                    new BaseObserver<RefreshEntry>(baseView) {
                        @Override
                        public void onSuccess(RefreshEntry refreshEntry) {
                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                            dealRemoveGroupManager(targetId, refreshEntry.getAccess_token(),checkedUserId);
                        }

                        @Override
                        public void onError(String msg) {
                            ToastUtil.showToast(msg);
                        }
                    });
        }
    }
    /**
     * The parameter order is (targetId, token, checkedUserId), but ChatApi.removeGroupManager
     * takes (targetId, checkedUserId, token).
     */
    private void dealRemoveGroupManager(String targetId,String token,String checkedUserId) {
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).removeGroupManager(targetId, checkedUserId,token)
                , new BaseObserver<ResponseCode>(baseView) {
                    @Override
                    public void onSuccess(ResponseCode orgResponseEntity) {
                        if (baseView != null) {
                            // Only code "000000" reaches removeManagerSuccess. Any other code
                            // produces no callback and no toast.
                            if (orgResponseEntity != null && "000000".equals(orgResponseEntity.getCode())) {
                                baseView.removeManagerSuccess(checkedUserId);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // A request failure becomes a toast, and the view is not notified.
                        ToastUtil.showToast(msg);
                    }
                });
    }
}
