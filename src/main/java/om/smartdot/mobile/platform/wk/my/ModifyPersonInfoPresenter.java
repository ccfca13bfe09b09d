/*
 * Sends phone and email changes to the server, first making sure a token is at hand. Each public
 * modify method reads the cached token and its stored expiry from SharedPreferences. If the expiry
 * is still in the future, it calls the matching deal method with the cached token. Otherwise it
 * requests a token, caches the new token and expiry, then calls the deal method with the new
 * token. The deal methods report success to the view only for response code 000000 and show a
 * toast otherwise.
 */
package om.smartdot.mobile.platform.wk.my;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.model.ResponseCode;

public class ModifyPersonInfoPresenter extends BasePresenter<ModifyPersonInfoView> {
    public ModifyPersonInfoPresenter(ModifyPersonInfoView baseView) {
        super(baseView);
    }

    public void modifyPersonInfoPhone(String phone) {
        // The expiry is compared with System.currentTimeMillis, so it is treated as epoch
        // milliseconds. With no stored value it reads 0, and a refresh always happens.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        long currentTime = System.currentTimeMillis();
        if (lastTime > currentTime) {
            // token没过期
            dealModifyPersonInfoPhone(phone, token);
        } else {
            // The phone request goes out only after the refresh succeeds. This observer's onError
            // does nothing, so a failed refresh sends no phone request. The new expiry is stored
            // exactly as getExpires_in returns it.
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealModifyPersonInfoPhone(phone, refreshEntry.getAccess_token());
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    /**
     * phone is final because the anonymous observer captures it to report back to the view.
     * baseView is checked for null before use.
     */
    public void dealModifyPersonInfoPhone(final String phone, String token) {
        addDisposable(RetrofitManager.getInstance().createReq(MineApi.class).modifyPhone(phone, token), new BaseObserver<ResponseCode>(baseView) {
            @Override
            public void onSuccess(ResponseCode responseCode) {
                // Only the exact code string 000000 counts as success. Any other code, including
                // null, shows the generic failure toast.
                if ("000000".equals(responseCode.getCode())) {
                    if (null != baseView) baseView.updateMobileSuccess(phone);
                } else {
                    ToastUtils.showShort("修改失败");
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * Same token check and refresh flow as modifyPersonInfoPhone, ending in
     * dealModifyPersonInfoEmail.
     */
    public void modifyPersonInfoEmail(String email) {
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        long currentTime = System.currentTimeMillis();
        if (lastTime > currentTime) {
            // token没过期
            dealModifyPersonInfoEmail(email, token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealModifyPersonInfoEmail(email, refreshEntry.getAccess_token());
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    public void dealModifyPersonInfoEmail(final String email, String token) {
        addDisposable(RetrofitManager.getInstance().createReq(MineApi.class).modifyEmail(email, token), new BaseObserver<ResponseCode>(baseView) {
            @Override
            public void onSuccess(ResponseCode responseCode) {
                // Success is judged by the same 000000 rule as the phone request.
                if ("000000".equals(responseCode.getCode())) {
                    if (null != baseView) baseView.updateEmailSuccess(email);
                } else {
                    ToastUtils.showShort("修改失败");
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }
}
