/*
 * Loads group details and adds group managers for the add-manager screen, reporting back to a
 * GroupManagerAddView. Both public entry points first check the cached token against
 * smartlastTime. When that time has passed, they fetch a new token with Api.getToken, store the
 * token and expires_in in SPUtils, and then run the ChatApi request with the new token. Each
 * request is registered through addDisposable. Results reach the view only on success; failures in
 * loading details are dropped, while failures in adding are shown as a toast.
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
import om.smartdot.mobile.platform.wk.model.ResponseCode;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

public class GroupManagerAddPresenter extends BasePresenter<GroupManagerAddView> {
    public GroupManagerAddPresenter(GroupManagerAddView baseView) {
        super(baseView);
    }
    /**
     * Entry point for loading group details. The result arrives in getGroupInfoSuccess, and
     * nothing is called on failure.
     */
    public void getGroupUsers(String targetId) {
        String token = SPUtils.getInstance(Constans.SP_NAME)
                .getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L);
        if (lastTime>System.currentTimeMillis()) {
            // The token is still current, so the details request goes out directly without a
            // refresh.
            dealGetGroupInfo(targetId,  token);
        } else {
            addDisposable(
                    RetrofitManager.getInstance().createReq(Api.class).getToken(token),
                    new BaseObserver<RefreshEntry>(baseView) {
                        @Override
                        public void onSuccess(RefreshEntry refreshEntry) {
                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                            dealGetGroupInfo(targetId, refreshEntry.getAccess_token());
                        }
                        // If the refresh fails, the load stops here and the view receives no
                        // callback.
                        @Override
                        public void onError(String msg) {

                        }
                    });
        }
    }
    /**
     * Sends ChatApi.getGroupInfos with the given token and passes a non-null result to the view.
     * It is public, so a caller that already holds a fresh token can skip the expiry check.
     */
    public void dealGetGroupInfo(String targetId,String token) {
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).getGroupInfos(targetId, token)
                , new BaseObserver<GroupDetailInfo>(baseView) {
                    @Override
                    public void onSuccess(GroupDetailInfo orgResponseEntity) {
                        // The view is checked for null before use, and so is the response.
                        if (baseView != null) {
                            if (orgResponseEntity != null) {
                                baseView.getGroupInfoSuccess( orgResponseEntity);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
    }
    /**
     * checkedUserId is passed unchanged to the server and echoed back to addManagerSuccess, so its
     * format is whatever the caller and ChatApi agree on.
     */
    public void addGroupManager(String targetId,  String checkedUserId) {
        String token = SPUtils.getInstance(Constans.SP_NAME)
                .getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L);
        if (lastTime>System.currentTimeMillis()) {
            dealAddGroupManager(targetId,  token,checkedUserId);
        } else {
            addDisposable(
                    RetrofitManager.getInstance().createReq(Api.class).getToken(token),
                    new BaseObserver<RefreshEntry>(baseView) {
                        @Override
                        public void onSuccess(RefreshEntry refreshEntry) {
                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                            dealAddGroupManager(targetId, refreshEntry.getAccess_token(),checkedUserId);
                        }

                        // Unlike the detail load, a failed token refresh here is reported to the
                        // user.
                        @Override
                        public void onError(String msg) {
                            ToastUtil.showToast(msg);
                        }
                    });
        }
    }
    /**
     * The parameter order is (targetId, token, checkedUserId), but ChatApi.addGroupManager takes
     * (targetId, checkedUserId, token); keep the two straight when editing either call.
     */
    private void dealAddGroupManager(String targetId,String token,String checkedUserId) {
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).addGroupManager(targetId, checkedUserId,token)
                , new BaseObserver<ResponseCode>(baseView) {
                    @Override
                    public void onSuccess(ResponseCode orgResponseEntity) {
                        if (baseView != null) {
                            // Success needs both a body and code "000000". Any other code ends
                            // silently, with no view call and no toast.
                            if (orgResponseEntity != null && "000000".equals(orgResponseEntity.getCode())) {
                                baseView.addManagerSuccess(checkedUserId);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(msg);
                    }
                });
    }
}
