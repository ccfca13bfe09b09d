/*
 * Loads the public service accounts the user has not yet subscribed to, and subscribes to or
 * unsubscribes from one, reporting each result to the view. Every call first gets a token through
 * TokenUtil, then sends the request with that token and registers the observer through
 * addDisposable. Both subscription calls go through modify, which hands the row position back so
 * the view can update that one row.
 */
package om.smartdot.mobile.platform.wk.chat;

import io.reactivex.Observable;

import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.base.TokenUtil;
import om.smartdot.mobile.platform.wk.model.PublicServiceListInfo;
import om.smartdot.mobile.platform.wk.model.ResponseCode;

/**
 * 可订阅（未关注）的服务号列表与订阅、取消订阅
 */
public class PublicServiceAllListPresenter extends BasePresenter<PublicServiceAllListView> {

    public PublicServiceAllListPresenter(PublicServiceAllListView baseView) {
        super(baseView);
    }

    public void getAllPublicServiceList() {
        TokenUtil.getToken((success, token) -> addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).getUnSubscribedList(token),
                new BaseObserver<PublicServiceListInfo>(baseView) {
                    @Override
                    public void onSuccess(PublicServiceListInfo data) {
                        // Only a code of "000000" counts as success. Any other code is shown to
                        // the user as the error text itself.
                        if (baseView != null && "000000".equals(data.getCode())) {
                            baseView.getSubscribedAllListSuccess(data);
                        } else if (baseView != null) {
                            baseView.showError(String.valueOf(data.getCode()));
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

    public void subscribePublicService(String serviceNoId, int position) {
        // The position is passed through unchanged; it only tells the view which row changed.
        TokenUtil.getToken((success, token) -> modify(RetrofitManager.getInstance().createReq(ChatApi.class)
                .subscribePublicService(serviceNoId, token), true, position));
    }

    public void cancelSubscribePublicService(String serviceNoId, int position) {
        TokenUtil.getToken((success, token) -> modify(RetrofitManager.getInstance().createReq(ChatApi.class)
                .cancelSubscribePublicService(serviceNoId, token), false, position));
    }

    private void modify(Observable<ResponseCode> request, boolean subscribe, int position) {
        addDisposable(request, new BaseObserver<ResponseCode>(baseView) {
            @Override
            public void onSuccess(ResponseCode data) {
                if (baseView == null) {
                    return;
                }
                if ("000000".equals(data.getCode())) {
                    // The new status string follows the subscribe flag: true gives "1", false
                    // gives "0".
                    baseView.modifyPubSerList(subscribe, position, subscribe ? "1" : "0");
                } else {
                    // A failed subscribe or unsubscribe shows the server's message, whereas a
                    // failed list load shows its code.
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
    }
}
