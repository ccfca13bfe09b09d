/*
 * Publishes a group notice and reports success to the notice screen. publishGroupNotice uses the
 * cached token when the stored "smartlastTime" value is later than now. Otherwise it refreshes the
 * token with the old one, caches the new token and expires_in, and then publishes. The view hears
 * back only through publishSuccess, which carries the text that was sent and the server's time.
 */
package om.smartdot.mobile.platform.wk.chat;

import com.blankj.utilcode.util.SPUtils;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.model.PublishGroupNoticeInfo;

public class GroupNoticeDetaiPresenter extends BasePresenter<GroupNoticeDetailView> {
    public GroupNoticeDetaiPresenter(GroupNoticeDetailView baseView) {
        super(baseView);
    }

    /**
     * targetId is the group id; the notice activity passes the text already trimmed.
     */
    public void publishGroupNotice(String targetId,String text) {
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        if (lastTime > System.currentTimeMillis()) {
            dealPublishGroupNotice(token, targetId, text);
        }else{
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    // Mind the argument order: dealPublishGroupNotice takes the token first,
                    // unlike publishGroupNotice.
                    dealPublishGroupNotice(refreshEntry.getAccess_token(), targetId, text);
                }

                @Override
                public void onError(String msg) {

                }
            });
        }

    }

    private void dealPublishGroupNotice(String token, String targetId, String text) {
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).publishGroupNotice(token, targetId, text), new BaseObserver<PublishGroupNoticeInfo>(baseView) {
            @Override
            public void onSuccess(PublishGroupNoticeInfo entry) {
                if (baseView!=null && entry!=null) {
                    // Only a response code of "000000" counts as success; any other code, or a
                    // null body, leaves the view uncalled.
                    if ("000000".equals(entry.getCode())) {
                        // The locally sent text is echoed back rather than a server copy, paired
                        // with getNowTime as the notice time.
                        baseView.publishSuccess(text,entry.getNowTime());
                    }
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
