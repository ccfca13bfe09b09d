/*
 * Loads the allowed punch-in area and the punch-in times for the signed-in employee, and passes
 * each result or error to the view. Both public calls go through request(). It fetches a per-app
 * key, builds the business field from a method name, the employee code and that key, and posts to
 * one of two endpoints. It then decodes the reply with the same key. The view gets a success call
 * only when the parsed data has isOK equal to "0" and the expected payload is present; any other
 * reply, and any stream error, goes to the matching error method.
 */
package om.smartdot.mobile.platform.wk.office.map.persenter;

import android.annotation.SuppressLint;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.office.CommonApi;
import om.smartdot.mobile.platform.wk.office.CommonApiImp;
import om.smartdot.mobile.platform.wk.office.EncryptionTool;
import om.smartdot.mobile.platform.wk.office.Loading;
import om.smartdot.mobile.platform.wk.office.RetrofitManagerNew;
import om.smartdot.mobile.platform.wk.office.UserInfoManager;
import om.smartdot.mobile.platform.wk.office.entry.MstepResponse;
import om.smartdot.mobile.platform.wk.office.entry.PunchTime;
import om.smartdot.mobile.platform.wk.office.entry.Result;
import om.smartdot.mobile.platform.wk.office.entry.SiteScope;
import om.smartdot.mobile.platform.wk.office.function.DecodeFunction;
import om.smartdot.mobile.platform.wk.office.function.ResultStatusFunction;
import om.smartdot.mobile.platform.wk.office.map.view.GeoFenceRoundView;
import om.smartdot.mobile.platform.wk.office.utils.Base64Util;

/**
 * 打卡地图：取打卡范围和打卡时间
 */
public class GeoFenceRoundPresenter {

    /**
     * Replies are observed on the main thread, so every view method is called there.
     */
    private final GeoFenceRoundView mView;

    public GeoFenceRoundPresenter(GeoFenceRoundView mView) {
        this.mView = mView;
    }

    /**
     * The returned Disposable is not kept, hence the suppression. The loading indicator is shown
     * when the stream is subscribed and dismissed by doFinally after success, error or disposal.
     */
    @SuppressLint("CheckResult")
    public void reqSiteScope(Loading loading, String appCode) {
        request(appCode, "GetLocationAndScope", true)
                .doOnSubscribe(disposable -> loading.showLoading())
                .doFinally(loading::dismissLoading)
                .subscribe(decrypt -> {
                    // The anonymous TypeToken keeps the generic argument, so Gson can build the
                    // nested SiteScope inside Result.
                    Result<SiteScope> result = GsonUtils.fromJson(decrypt, new TypeToken<Result<SiteScope>>() {}.getType());
                    // Objects.equals tolerates a null isOK, so a missing flag counts as failure
                    // instead of throwing. For example, isOK "0" with a null siteScope still takes
                    // the error path.
                    if (Objects.equals(result.data.isOK, "0") && result.data.siteScope != null) {
                        mView.onReqSiteScopeSuccess(result.data.siteScope);
                    } else {
                        mView.onReqSiteScopeError(result.data.msg);
                    }
                }, error -> mView.onReqSiteScopeError(error.getLocalizedMessage()));
    }

    /**
     * Same flow as reqSiteScope but with no loading indicator.
     */
    @SuppressLint("CheckResult")
    public void reqPunchTime(String appCode) {
        request(appCode, "GetPunchTime", false)
                .subscribe(decrypt -> {
                    Result<PunchTime> result = GsonUtils.fromJson(decrypt, new TypeToken<Result<PunchTime>>() {}.getType());
                    if (Objects.equals(result.data.isOK, "0") && result.data.getPunchTime() != null) {
                        // The whole data object is passed on, not just getPunchTime().
                        mView.opReqPunchTimeSuccess(result.data);
                    } else {
                        mView.opReqPunchTimeError(result.data.msg);
                    }
                }, error -> mView.opReqPunchTimeError(error.getLocalizedMessage()));
    }

    /** The gateway's business call for the signed-in employee; the decoded answer on the main thread. */
    private Observable<String> request(String appCode, String method, boolean scope) {
        // The employee number is read when request() is called, not when the stream is subscribed,
        // so it reflects the user at call time.
        String code = UserInfoManager.getInstance().getDataDTO().getTuNo();
        // The key emitted by getSecretKey is used twice, to build the business field and to decode
        // the reply, so both steps share one key.
        return CommonApiImp.getSecretKey(appCode).flatMap(key -> {
            HashMap<String, String> param = new HashMap<>();
            param.put("code", code);
            Map<String, String> body = new HashMap<>();
            // app_code is sent as Base64 text. The business field carries the method name, which
            // has to match the endpoint chosen by the scope flag.
            body.put("app_code", Base64Util.encode(appCode));
            body.put("business", EncryptionTool.setRequestBody(method, param, key));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    GsonUtils.toJson(body));
            CommonApi api = RetrofitManagerNew.getInstance().createReq(CommonApi.class);
            // scope true selects the site-scope endpoint and false the punch-time one; each
            // caller's method string must agree with its flag.
            Observable<MstepResponse> response = scope ? api.getLocationAndScope(requestBody) : api.getPunchTime(requestBody);
            // subscribeOn(io) moves the key fetch and the network call off the main thread.
            // ResultStatusFunction is then applied to the decoded text before observeOn hands it
            // to the main thread.
            return response.map(new DecodeFunction(key));
        }).subscribeOn(Schedulers.io())
                .map(new ResultStatusFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
