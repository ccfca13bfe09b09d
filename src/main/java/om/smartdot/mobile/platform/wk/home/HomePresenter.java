/*
 * Loads the home screen's data and hands it to a HomeView. getData reads the cached token and the
 * stored smartlastTime value from shared preferences. If that value is later than the current
 * time, it requests home info with the cached token. Otherwise it first requests a new token, then
 * loads home info and caches the token with its expires_in value. gethomeInfo splits the response
 * into topic bar, app sections, banner and service number parts and calls the matching view method
 * for each part present. Any failed request, or a refresh code that does not match, ends in
 * loadError.
 */
package om.smartdot.mobile.platform.wk.home;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.home.entry.Appinfo;
import om.smartdot.mobile.platform.wk.home.entry.HomeAppSectionMultipleItem;
import om.smartdot.mobile.platform.wk.home.entry.HomeEntry;

public class HomePresenter extends BasePresenter<HomeView> {
    public HomePresenter(HomeView baseView) {
        super(baseView);
    }

    public void getData() {
        // With nothing cached, the token is "0" and smartlastTime is 0. Since 0 is never later
        // than the current time, the refresh branch runs and sends "0" as the token.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        if (smartlastTime > System.currentTimeMillis()) {
            gethomeInfo(token);
        } else {
            addDisposable(RetrofitManager.getInstance()
                            .createReq(Api.class)
                            .getToken(token)
                    , new BaseObserver<RefreshEntry>(baseView) {
                        @Override
                        public void onSuccess(RefreshEntry refreshEntry) {
                            // Only a response whose code equals this exact string counts as
                            // success; any other code is reported through loadError and nothing is
                            // cached.
                            if (refreshEntry.getCode().equals("000000")) {
                                // Home info is requested with the fresh token directly, so the
                                // request does not depend on the cache writes that follow it.
                                gethomeInfo(refreshEntry.getAccess_token());
                                //缓存smart Token
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                                //缓存smart Token 时间
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                            } else {
                                baseView.loadError();
                            }
                        }

                        @Override
                        public void onError(String e) {
                            baseView.loadError();
                        }
                    });
        }

    }

    private void gethomeInfo(String Smart_Token) {
        addDisposable(RetrofitManager.getInstance()
                        .createReq(HomeApi.class)
                        .homeInfo(Smart_Token)
                , new BaseObserver<HomeEntry>(baseView) {
                    @Override
                    public void onSuccess(HomeEntry homeEntry) {

                        // A null topic bar list is the only case that calls loadTopicBarEmpty; an
                        // empty, non-null list still goes to loadTopicBar.
                        if (homeEntry.getmQuickTopicBarInfo()!=null) {
                            // 加载快捷主题栏数据
                            baseView.loadTopicBar(homeEntry.getmQuickTopicBarInfo());
                        } else {
                            // 快捷主题栏数据为空
                            baseView.loadTopicBarEmpty();
                        }

                        // 加载首页其他数据
                        List<HomeAppSectionMultipleItem> sections = new ArrayList<>();
                        // When the app list is null, loadHomeInfo is not called at all; an empty
                        // list still calls it, with no sections.
                        if (homeEntry.getAppinfo() != null) {
                            for (Appinfo appinfo :
                                    homeEntry.getAppinfo()) {

                                // Every app is wrapped as a NORMAL item, so the section list has
                                // exactly one entry per Appinfo, in the response's order.
                                sections.add(new HomeAppSectionMultipleItem(appinfo, HomeAppSectionMultipleItem.NORMAL));
                            }
                            // 加载App数据

                            baseView.loadHomeInfo(sections);
                        }

                        // 加载App的Banner 数据
                        if (homeEntry.getTopImgEntrys() != null) {
                            // Banner and service data are each delivered only when present; for a
                            // null part, no view method is called.
                            baseView.loadBannerDataSucess(homeEntry.getTopImgEntrys());
                        }
                        // 加载服务号数据
                        if (homeEntry.getServiceNoInfo() != null) {
                            baseView.loadDataSucess(homeEntry.getServiceNoInfo());
                        }

                    }

                    @Override
                    public void onError(String e) {
                        baseView.loadError();
                    }
                });
    }


}
