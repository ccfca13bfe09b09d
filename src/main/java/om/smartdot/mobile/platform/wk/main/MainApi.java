/*
 * Declares the Retrofit endpoints used by the main screen: a form-encoded upgrade check that sends
 * the client version, a config refresh, and a keyword-based voice analysis. Each sends the token
 * in an access_token header. The first two return RxJava Observables for the presenter's
 * observers, while the third returns a Call that callers enqueue themselves.
 */
package om.smartdot.mobile.platform.wk.main;

import io.reactivex.Observable;

import om.smartdot.mobile.platform.wk.login.RefreshSysParamConfig;
import om.smartdot.mobile.platform.wk.model.ApkInfoEntry;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface MainApi {
    @FormUrlEncoded
    @POST("api/sys/client_upgrade_validation")
    Observable<ApkInfoEntry> checkApkVersion(@Field("clientVersion") String clientVersion,
                                             @Header("access_token") String authorization);

    @POST("api/sys/refresh_config")
    Observable<RefreshSysParamConfig> refreshConfig(@Header("access_token") String authorization);


    @FormUrlEncoded
    @POST("api/home/sysAnalysis")
    Call<VoiceAssistant> voiceAssistant(@Header("access_token") String authorization,
                                 @Field("keyword") String keyword);
}
