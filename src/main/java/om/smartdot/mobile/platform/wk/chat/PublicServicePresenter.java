/*
 * Fetches the user's subscribed public services for a PublicServiceView, first making sure an
 * access token is available. getMyPublicServiceList reads the cached token and a stored time from
 * shared preferences. If that time is later than now, it calls dealGetMyPublicServiceList at once.
 * Otherwise it requests a token, caches the token and its expiry value, then continues with the
 * new token. Results reach the view only through getSubscribedListSuccess or showError.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.blankj.utilcode.util.SPUtils;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.model.PublicServiceListInfo;

public class PublicServicePresenter extends BasePresenter<PublicServiceView> {

    public PublicServicePresenter(PublicServiceView baseView) {
        super(baseView);
    }


    public void getMyPublicServiceList() {
        // When no token has been cached yet, "0" is used as the token value.
        String cache_token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // Reuse the cached token while it is still valid, otherwise refresh it first
        if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
            dealGetMyPublicServiceList(cache_token);
        } else {
            // The current cached token (possibly "0") is sent with the refresh request.
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(cache_token),
                    new BaseObserver<RefreshEntry>(baseView) {
                        @Override
                        public void onSuccess(RefreshEntry entry) {
                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, entry.getAccess_token());
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", entry.getExpires_in());
                            dealGetMyPublicServiceList(entry.getAccess_token());
                        }

                        @Override
                        public void onError(String msg) {

                        }
                    });
        }

    }

    private void dealGetMyPublicServiceList(String cache_token) {
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).getSubscribedList(cache_token),
                new BaseObserver<PublicServiceListInfo>(baseView) {
                    @Override
                    public void onSuccess(PublicServiceListInfo publicServiceListInfo) {
                        // Only the code "000000" counts as success. When either the view or the
                        // response is null, nothing is reported.
                        if (baseView != null && publicServiceListInfo != null && "000000".equals(publicServiceListInfo.getCode())) {
                            baseView.getSubscribedListSuccess(publicServiceListInfo);
                        } else if (baseView != null && publicServiceListInfo != null) {
                            // Any other code is shown as text; a null code becomes "null".
                            baseView.showError(String.valueOf(publicServiceListInfo.getCode()));
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
    }
}
