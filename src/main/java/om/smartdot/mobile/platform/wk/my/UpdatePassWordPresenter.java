/*
 * Sends the password change request, refreshing the access token first when needed. updatePassword
 * reads the cached token and the time stored under "smartlastTime". If the current time is below
 * that time, it uses the cached token directly. Otherwise it fetches a new token through
 * Api.getToken, saves the token and its expires_in, and then continues. dealUpdatePassword posts
 * the change through MineApi and turns the LoginBean into an upDateSuccess call. Both requests are
 * registered with addDisposable.
 */
package om.smartdot.mobile.platform.wk.my;

import com.blankj.utilcode.util.SPUtils;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.login.LoginBean;

public class UpdatePassWordPresenter extends BasePresenter<UpdatePassWordView> {

    public UpdatePassWordPresenter(UpdatePassWordView baseView) {
        super(baseView);
    }

    /***
     *修改密码
     * @param oldPassword
     * @param newPassword
     */
    public void updatePassword(String oldPassword, String newPassword) {
        // "0" is used when no token has been stored.
        String accessToken = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // With no stored time the default 0 is never above the current time, so the refresh branch
        // runs.
        if (System.currentTimeMillis() < SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0)) {
            dealUpdatePassword(oldPassword, newPassword, accessToken);
        } else {
            addDisposable(RetrofitManager.getInstance()
                    .createReq(Api.class).getToken(accessToken), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    // expires_in is stored as returned and later compared directly with
                    // System.currentTimeMillis().
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealUpdatePassword(oldPassword, newPassword, refreshEntry.getAccess_token());
                }

                // On a refresh error nothing is sent and the view gets no upDateSuccess call.
                @Override
                public void onError(String e) {
                }
            });

        }
    }


    private void dealUpdatePassword(String oldPassword, String newPassword, String accessToken) {
        addDisposable(RetrofitManager.getInstance()
                .createReq(MineApi.class)
                .updatePassword(oldPassword, newPassword, accessToken), new BaseObserver<LoginBean>(baseView) {
            @Override
            public void onSuccess(LoginBean loginBean) {
                if (loginBean.getCode().equals("000x99")) {
                    int count = -1;
                    try {
                        // Example: error_count "3" puts 3 into the message; a missing or
                        // non-numeric value leaves -1 in the text.
                        count = Integer.parseInt(loginBean.getError_count());
                    } catch (Exception e) {
                    }
                    baseView.upDateSuccess("帐号或密码有误，请重新输入 当前" + count + "次将会被锁定", loginBean.getCode());
                } else {
                    // Other codes pass an empty message, and the activity supplies its own toast
                    // text.
                    baseView.upDateSuccess("", loginBean.getCode());
                }
            }

            @Override
            public void onError(String e) {

            }
        });
    }
}
