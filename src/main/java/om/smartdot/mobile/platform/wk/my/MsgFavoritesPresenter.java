/*
 * Loads pages of favorited messages and deletes favorites for a MsgFavoritesView, each in two
 * steps. It reads the cached token and its expiry from SPUtils. If the expiry is not later than
 * the current time, it refreshes through Api.getToken and stores the new token and expiry. It then
 * issues the MineApi request with whichever token is current. Results go back through the view
 * callbacks, tagged with the caller's style string for loads and the list position for deletes.
 * Each request is registered with addDisposable from BasePresenter.
 */
package om.smartdot.mobile.platform.wk.my;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.FavoriteInfoList;
import om.smartdot.mobile.platform.wk.model.ResponseCode;

/**
 * Description: <收藏消息 Presenter><br>
 */
public class MsgFavoritesPresenter extends BasePresenter<MsgFavoritesView> {

    public MsgFavoritesPresenter(MsgFavoritesView baseView) {
        super(baseView);
    }

    /**
     * page and pageCount are passed unchanged to the favorites request; smart_refresh is only
     * finished here when the view cannot handle the outcome.
     */
    public void getMsgFavortiesEntity(final SmartRefreshLayout smart_refresh, final int page, final int pageCount, String style) {
        UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
        String userId = userEntry.getMId();
        // With no cached token the string "0" is used, and it is still sent to the refresh call.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // The expiry defaults to 0, so a missing value always forces a refresh, since the current
        // time is always greater.
        long smartLastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        // The cached expiry is compared directly with System.currentTimeMillis(), so it is read as
        // an absolute time in milliseconds.
        if (smartLastTime > System.currentTimeMillis()) {//token不过期，不用刷新
            dealGetMsgFavortiesEntity(smart_refresh, page, pageCount, token, style);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry tokenEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, tokenEntry.getAccess_token());
                    // Whatever getExpires_in returns becomes the expiry value that the next call
                    // compares with the clock.
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", tokenEntry.getExpires_in());
                    // The load continues with the freshly issued token, not the one read from the
                    // cache.
                    dealGetMsgFavortiesEntity(smart_refresh, page, pageCount, tokenEntry.getAccess_token(), style);
                }

                @Override
                public void onError(String errorMsg) {
                    // While a view is attached, failure handling, including stopping the refresh
                    // indicators, is left to getMsgFavortiesError; otherwise the presenter stops
                    // refresh and load-more itself.
                    if (null != baseView) {
                        baseView.getMsgFavortiesError(style);
                    } else {
                        smart_refresh.finishRefresh();
                        smart_refresh.finishLoadMore();
                    }
                }
            });
        }
    }

    private void dealGetMsgFavortiesEntity(final SmartRefreshLayout smart_refresh, int page, int pageCount, String token, String style) {
        addDisposable(RetrofitManager.getInstance().createReq(MineApi.class).getFavorites(token, page, pageCount),
                new BaseObserver<FavoriteInfoList>(baseView) {
                    @Override
                    public void onSuccess(FavoriteInfoList favoriteInfoList) {
                        if (favoriteInfoList != null) {
                            // Only the code "000000" counts as success; the view then receives the
                            // list and style and ends the refresh itself. A null body or any other
                            // code just stops both indicators, with no view callback.
                            if ("000000".equals(favoriteInfoList.getCode())) {
                                baseView.getMsgFavortieSuccess(favoriteInfoList, style);
                                return;
                            }
                        }
                        smart_refresh.finishRefresh();
                        smart_refresh.finishLoadMore();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (null != baseView) {
                            baseView.getMsgFavortiesError(style);
                        } else {
                            smart_refresh.finishRefresh();
                            smart_refresh.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * 删除收藏的消息
     */
    public void deleteMsg(String favoriteId, final int position) {
        // Uses the same token check and refresh as loading; position is carried through unchanged
        // so the view knows which row to remove.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long smartLastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        if (smartLastTime > System.currentTimeMillis()) {//token不过期，不用刷新
            dealDeleteMsg(favoriteId, position, token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry tokenEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, tokenEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", tokenEntry.getExpires_in());
                    dealDeleteMsg(favoriteId, position, tokenEntry.getAccess_token());
                }

                @Override
                public void onError(String errorMsg) {
                }
            });
        }
    }

    private void dealDeleteMsg(String favoriteId, final int position, String token) {
        addDisposable(RetrofitManager.getInstance().createReq(MineApi.class).deleteFavoritesMsg(favoriteId, token),
                new BaseObserver<ResponseCode>(baseView) {
                    @Override
                    public void onSuccess(ResponseCode responseCode) {
                        // Only "000000" reaches deleteMsgSuccess with the original position; other
                        // codes and errors produce no callback.
                        if ("000000".equals(responseCode.getCode())) {
                            baseView.deleteMsgSuccess(position);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
    }
}
