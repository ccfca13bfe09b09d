/*
 * Runs the face check request: it fetches a secret key for the app code, encrypts the punch
 * parameters with it, posts them, then decrypts and status-checks the reply with the same key. The
 * key fetch and request run on an IO thread, and parsing and view callbacks run on the main
 * thread. The loading dialog is shown on subscribe and dismissed in doFinally, so it closes on
 * success and on error alike. Each outcome reaches the view through exactly one of onCheckSuccess
 * or onCheckError.
 */
package om.smartdot.mobile.platform.wk.office.map.persenter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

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
import om.smartdot.mobile.platform.wk.office.entry.CheckBestFaceEntry;
import om.smartdot.mobile.platform.wk.office.entry.Result;
import om.smartdot.mobile.platform.wk.office.entry.UserLoginEntry;
import om.smartdot.mobile.platform.wk.office.function.DecodeFunction;
import om.smartdot.mobile.platform.wk.office.function.ResultStatusFunction;
import om.smartdot.mobile.platform.wk.office.map.view.ClockLivenessView;
import om.smartdot.mobile.platform.wk.office.utils.Base64Util;

public class ClockLivenesPresenter <V extends ClockLivenessView>{

    private final ClockLivenessView mView;

    public ClockLivenesPresenter(ClockLivenessView mView) {
        this.mView = mView;
    }



    @SuppressLint("CheckResult")
    public void sendBestFace(Loading loading,String appCode,String strImgBase,String punchLocation,String longitude,String latitude) {
        // With no view there is nowhere to report the outcome, so no request is made.
        if(mView == null){
            return;
        }
        // Read once on the calling thread and captured by the flatMap lambda, so its values are
        // taken when the key arrives.
        UserLoginEntry.DataDTO dataDTO = UserInfoManager.getInstance().getDataDTO();
        CommonApiImp.getSecretKey(appCode).flatMap(key->{
            HashMap<String,String> param = new HashMap<>();
            // A fresh millisecond timestamp per request, sent as a string.
            param.put("times",""+System.currentTimeMillis());
            param.put("code", dataDTO.getTuNo());
            param.put("strImgBase", strImgBase);
            param.put("punchLocation", punchLocation);
            param.put("locationLongitude", longitude);
            param.put("locationLztitude", latitude);
            param.put("mechineNo", Build.MODEL);
            Map<String,String> body = new HashMap<>();
            // app_code is only Base64-encoded, while the parameter map goes into business
            // encrypted with the fetched key.
            body.put("app_code", Base64Util.encode(appCode));
            body.put("business",
                    EncryptionTool.setRequestBody("VerifyFace",param,key)
            );
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    GsonUtils.toJson(body));

            // The same key used to encrypt the request decodes the response before
            // ResultStatusFunction checks it.
            return RetrofitManagerNew.getInstance().createReq(CommonApi.class).getPunchTime(requestBody)
                    .map(new DecodeFunction(key));
        }).subscribeOn(Schedulers.io())
                .map(new ResultStatusFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> loading.showLoading())
                .doFinally(loading::dismissLoading)
                .subscribe(decrypt->{
                    Result<CheckBestFaceEntry> result = GsonUtils.fromJson(decrypt,new TypeToken<Result<CheckBestFaceEntry>>() {}.getType() );
                    // && binds tighter than ||, so the reply fails when errorCode is non-empty and
                    // not "0", or when isOK is not "0". With errorCode "" and isOK "0" it
                    // succeeds; with errorCode "0" and isOK "1" it fails.
                    if(!TextUtils.isEmpty(result.data.errorCode) && !Objects.equals(result.data.errorCode,"0") ||!Objects.equals(result.data.isOK,"0")){
                        // Prefers msg and falls back to errorMsg when msg is empty.
                        mView.onCheckError(TextUtils.isEmpty(result.data.msg) ? result.data.errorMsg:result.data.msg);
                    }else{
                        mView.onCheckSuccess(result.data);
                    }
                },error->{
                    // A failure anywhere upstream, whether key fetch, network, decoding or status
                    // check, is reported with its localized message.
                    mView.onCheckError(error.getLocalizedMessage());
                });
    }
}
