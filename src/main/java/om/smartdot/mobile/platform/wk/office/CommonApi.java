/*
 * Retrofit declarations of the backend calls, each path relative to the base URL of the Retrofit
 * instance; RetrofitManagerNew.createReq builds the implementation, as CommonApiImp does for
 * getRxSecretKey. Some endpoints appear twice: a Call form to execute or enqueue directly, and an
 * Observable form to chain in RxJava.
 */
package om.smartdot.mobile.platform.wk.office;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.office.entry.GetSecretKeyEntry;
import om.smartdot.mobile.platform.wk.office.entry.GetTokenEntry;
import om.smartdot.mobile.platform.wk.office.entry.MstepResponse;
import om.smartdot.mobile.platform.wk.office.entry.TwoLoginEntry;
import om.smartdot.mobile.platform.wk.office.entry.UserLoginEntry;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CommonApi {

    //getSecretKey
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
    })
    @POST("getSecretKey.do")
    Call<GetSecretKeyEntry> getSecretKey(@Body RequestBody body);

    /**
     * Same request as getSecretKey, but nothing is sent until the Observable is subscribed;
     * CommonApiImp.getSecretKey chains this form.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
    })
    @POST("getSecretKey.do")
    Observable<GetSecretKeyEntry> getRxSecretKey(@Body RequestBody body);

    //获取验证token
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
    })
    @POST("getVerifyAppToken.do")
    Observable<GetTokenEntry> checkToken(@Body RequestBody body);

    /**
     * Unlike the JSON calls to this endpoint, this one sends a form-encoded business field, passes
     * app_code as a request header and parses the reply as UserLoginEntry.
     */
    @FormUrlEncoded
    @POST("getVerifyAppToken.do")
    Call<UserLoginEntry> getUserLoginInfo(@Field("business") String body, @Header("app_code") String app_code);

    /**
     * Posts with no body and no headers set here.
     */
    @POST("getAppUserInfo.do")
    Observable<UserLoginEntry> getUserInfo();

    //微应用登录
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
    })
    @POST("ldapHdLogin.do")
    Call<TwoLoginEntry> toLogin(@Body RequestBody body);

    //获取登录token
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
    })
    @POST("getVerifyAppToken.do")
    Call<GetTokenEntry> getUserLoginToken(@Body RequestBody body);

    /**
     * getLocationAndScope, getPunchTime and sendBestFace post to the identical URL and query, so
     * only the RequestBody the caller passes in can make their requests differ.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
    })
    @POST("simpleMstep.do?act=simpleBusiness")
    Observable<MstepResponse> getLocationAndScope(@Body RequestBody body);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
    })
    @POST("simpleMstep.do?act=simpleBusiness")
    Observable<MstepResponse> getPunchTime(@Body RequestBody body);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
    })
    @POST("simpleMstep.do?act=simpleBusiness")
    Observable<MstepResponse> sendBestFace(@Body RequestBody body);


}
