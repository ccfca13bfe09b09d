/*
 * Presenter that returns the cached access token while the stored expiry time is still in the
 * future. The token is read from Constans.Cache_Token and the expiry from "smartlastTime",
 * compared against the current time in milliseconds.
 */
package om.smartdot.mobile.platform.wk.base;

import com.blankj.utilcode.util.SPUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;

public class BaseRequset extends BasePresenter<BaseView> {


    public BaseRequset(BaseView view) {
        super(view);
    }

    public RefreshEntry getToken() {
        String token_value = "0";
        String refresh = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, token_value);
        long yearDuring = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);

        // A missing expiry reads as 0 and so takes the refresh branch. That branch only subscribes
        // through addDisposable and returns null at once without waiting for the response, so
        // callers must handle null.
        if (yearDuring > System.currentTimeMillis()) {
            RefreshEntry refreshEntry = new RefreshEntry();
            refreshEntry.setAccess_token(refresh);
            refreshEntry.setCode("000000");
            return refreshEntry;
        } else {
            List<RefreshEntry> refreshEntrys = new ArrayList<>();
            Observable<RefreshEntry> token = RetrofitManager.getInstance()
                    .createReq(Api.class).getToken(refresh);
            addDisposable(token, new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry model) {
                }

                @Override
                public void onError(String msg) {

                }
            });
            return null;
        }
    }
}
