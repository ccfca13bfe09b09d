/*
 * Sends a group rename request, first refreshing the access token when the cached one has expired.
 * modifyGroupName chooses the path from stored values, and dealModifyGroupName makes the call and
 * reports to the view.
 */
package om.smartdot.mobile.platform.wk.chat;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.model.ResponseCode;

public class ModifyChatGroupNamePresenter extends BasePresenter<ModifyChatGroupNameView> {



    public ModifyChatGroupNamePresenter(ModifyChatGroupNameView baseView) {
        super(baseView);
    }

    public void modifyGroupName(@NonNull String target_id, @NonNull String name) {
        // The token and its expiry come from shared preferences; an unset token reads as "0" and
        // an unset expiry as 0.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        // The cached token is reused only while smartlastTime is later than the current time in
        // milliseconds. With the default 0, the refresh path is taken.
        if (smartlastTime > System.currentTimeMillis()) {
            dealModifyGroupName(target_id,name,token);
        } else {
            //刷新token
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry data) {
                    // The new token and the returned expires_in value replace the cached ones
                    // before the rename is sent with the new token.
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, data.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", data.getExpires_in());
                    dealModifyGroupName(target_id,name,data.getAccess_token());
                }

                // If the refresh fails, the rename is not sent and the view is not notified.
                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    private void dealModifyGroupName(@NonNull String target_id, @NonNull String name,String token){
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).modifyGroupName(target_id, name, token), new BaseObserver<ResponseCode>(baseView) {
            @Override
            public void onSuccess(ResponseCode data) {
                // Only a non-null response whose code equals "000000" calls modifySuccess; any
                // other response or an error ends without notice.
                if(data != null && "000000".equals(data.getCode())){
                    baseView.modifySuccess(target_id,name);
                }
            }

            @Override
            public void onError(String msg) {

            }
        });

    }
}
