/*
 * Fetches one public service account's detail and subscribes to or unsubscribes from it, for the
 * detail screen. Each call first gets a token through TokenUtil, then sends the request and
 * registers its observer through addDisposable. Results reach the view only while baseView is
 * non-null.
 */
package om.smartdot.mobile.platform.wk.chat;

import io.reactivex.Observable;

import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.base.TokenUtil;
import om.smartdot.mobile.platform.wk.model.PublicServiceInfo;
import om.smartdot.mobile.platform.wk.model.ResponseCode;

/**
 * 服务号详情、订阅与取消订阅
 */
public class PublicServiceDetailPresenter extends BasePresenter<PublicServiceDetailView> {

    public PublicServiceDetailPresenter(PublicServiceDetailView baseView) {
        super(baseView);
    }

    public void getDetail(String serviceNoId) {
        TokenUtil.getToken((success, token) -> addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class)
                .getPubSerDetailInfo(serviceNoId, token), new BaseObserver<PublicServiceInfo>(baseView) {
            @Override
            public void onSuccess(PublicServiceInfo info) {
                if (baseView == null) {
                    return;
                }
                // Success is a code of "000000". Any other code shows a fixed failure message
                // instead of the server's text.
                if ("000000".equals(info.getCode())) {
                    baseView.getDetailSuccess(info);
                } else {
                    baseView.showError("获取服务号详情失败");
                }
            }

            @Override
            public void onError(String msg) {
                if (baseView != null) {
                    baseView.showError(msg);
                }
            }
        }));
    }

    public void setSubscribed(String serviceNoId, boolean subscribe) {
        TokenUtil.getToken((success, token) -> {
            ChatApi api = RetrofitManager.getInstance().createReq(ChatApi.class);
            // A single flag picks the request: true subscribes and false cancels. The same flag
            // goes to subscribeChanged on success.
            Observable<ResponseCode> request = subscribe ? api.subscribePublicService(serviceNoId, token)
                    : api.cancelSubscribePublicService(serviceNoId, token);
            addDisposable(request, new BaseObserver<ResponseCode>(baseView) {
                @Override
                public void onSuccess(ResponseCode data) {
                    if (baseView == null) {
                        return;
                    }
                    if ("000000".equals(data.getCode())) {
                        baseView.subscribeChanged(subscribe);
                    } else {
                        // A rejected change shows the server's message and leaves the view's state
                        // untouched.
                        baseView.showError(data.getMsg());
                    }
                }

                @Override
                public void onError(String msg) {
                    if (baseView != null) {
                        baseView.showError(msg);
                    }
                }
            });
        });
    }
}
