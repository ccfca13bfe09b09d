/*
 * Loads the work screen's mini-app catalogue and banner images and reports them to a WorkView.
 * getData reads the cached access token and its stored expiry from the SP_NAME preferences. While
 * that expiry lies ahead of the current time, it requests the app list at once. Otherwise it first
 * fetches a new token, writes the token and expiry back, and then requests the list. Results reach
 * the view through loadDataSucess, loadBannerDataSucess and loadError.
 */
package om.smartdot.mobile.platform.wk.work;

import android.util.Log;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.work.api.WorkApi;
import om.smartdot.mobile.platform.wk.work.entry.ClassifyApp;
import om.smartdot.mobile.platform.wk.work.entry.LiteAppInfoEntry;
import om.smartdot.mobile.platform.wk.work.entry.WorkEntry;
import om.smartdot.mobile.platform.wk.work.entry.WorkSectionMultipleItem;

public class WorkPresenter extends BasePresenter<WorkView>  {
    public WorkPresenter(WorkView baseView) {
        super(baseView);
    }

    /**
     * Chooses between the two request paths with one comparison. Each call reads the preferences
     * afresh, so calling it again reloads the data with whatever token is stored by then.
     */
    public void getData() {
        String token= SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token,"0");
        long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime",0);
        // The stored expiry defaults to 0, so on first launch 0 > now is false and the refresh
        // path runs. Only a stored value greater than the current epoch milliseconds skips the
        // refresh.
        if (smartlastTime>System.currentTimeMillis()){
            addDisposable(RetrofitManager.getInstance().createReq(WorkApi.class).liteappList(token), new BaseObserver<WorkEntry>(baseView) {
                @Override
                public void onSuccess(WorkEntry entry) {
                    try {
                        Log.i("666666666666", "onSuccess: token没过期" +"---------------wp"+ smartlastTime+"---------------"+entry.toString());
                        List<WorkSectionMultipleItem> list = new ArrayList<>();
                        // Only a response code of "000000" builds the list. Any other code goes to
                        // loadError, yet the banner check below still runs.
                        if (entry.getCode().equals("000000")) {
                            List<ClassifyApp> classifyApps = entry.getClassifyApps();
                            // Flattens the categories into one list for a sectioned adapter. Each
                            // category adds a header item built from its name, followed by one
                            // NORMAL item per app. Two categories holding two apps and one app
                            // give five items: header, app, app, header, app.
                            for (ClassifyApp classifyApp : classifyApps) {
                                list.add(new WorkSectionMultipleItem(true, classifyApp.getLiteAppClassifyName()));
                                for (LiteAppInfoEntry liteApp : classifyApp.getLiteAppInfoEntries()) {
                                    list.add(new WorkSectionMultipleItem(liteApp, WorkSectionMultipleItem.NORMAL));
                                }
                            }
                            baseView.loadDataSucess(list);
                        } else {
                            baseView.loadError();
                        }

                        // Banners are reported separately from the list result, and only when the
                        // response carries them.
                        if (entry.getTopImgEntrys() != null) {
                            baseView.loadBannerDataSucess(entry.getTopImgEntrys());
                        }
                    }catch (Exception e){
                        baseView.loadError();
                    }

                }

                @Override
                public void onError(String errorMsg) {
                    baseView.loadError();
                }
            });
        }else {
            // Refresh path: the current token, possibly the "0" default, is exchanged for a new
            // one before the list is requested.
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token),new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry entry) {
                    // A refresh response without code "000000" stops here with loadError and
                    // leaves the cached token and expiry as they were.
                    if (entry.getCode().equals("000000")){
                        Log.i("666666666666", "onSuccess: token过期"+entry.getExpires_in());
                        // The new token and expiry are saved before the nested request. The next
                        // getData can therefore take the direct path while the saved expiry
                        // exceeds the clock.
                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token,entry.getAccess_token());
                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime",entry.getExpires_in());
                        addDisposable(RetrofitManager.getInstance().createReq(WorkApi.class).liteappList(entry.getAccess_token()), new BaseObserver<WorkEntry>(baseView) {
                            @Override
                            public void onSuccess(WorkEntry entry) {
                                try {
                                    Log.i("666666666666", "onSuccess: token没过期" +"---------------wp"+ smartlastTime+"---------------"+entry.toString());
                                    List<WorkSectionMultipleItem> list = new ArrayList<>();
                                    if (entry.getCode().equals("000000")) {
                                        List<ClassifyApp> classifyApps = entry.getClassifyApps();
                                        for (ClassifyApp classifyApp : classifyApps) {
                                            list.add(new WorkSectionMultipleItem(true, classifyApp.getLiteAppClassifyName()));
                                            for (LiteAppInfoEntry liteApp : classifyApp.getLiteAppInfoEntries()) {
                                                list.add(new WorkSectionMultipleItem(liteApp, WorkSectionMultipleItem.NORMAL));
                                            }
                                        }
                                        baseView.loadDataSucess(list);
                                    } else {
                                        baseView.loadError();
                                    }

                                    if (entry.getTopImgEntrys() != null) {
                                        baseView.loadBannerDataSucess(entry.getTopImgEntrys());
                                    }
                                }catch (Exception e){
                                    baseView.loadError();
                                }

                            }

                            @Override
                            public void onError(String errorMsg) {
                                baseView.loadError();
                            }
                        });
                    } else {
                        baseView.loadError();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    baseView.loadError();
                }
            });
        }

    }
}
