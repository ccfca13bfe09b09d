/*
 * Retrofit endpoints for the address book and for speech recognition. Org calls are form-encoded
 * POSTs relative to the base URL and carry the access_token header. They return RxJava
 * Observables, except orguserUserinfo1, which returns a Call. The two speech calls take a full URL
 * through @Url, so they do not use the client's base URL.
 */
package om.smartdot.mobile.platform.wk.address;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.address.entry.AddressBookEntry;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookSearchEntry;
import om.smartdot.mobile.platform.wk.address.entry.AsrResult;
import om.smartdot.mobile.platform.wk.address.entry.TokenRequestVO;
import om.smartdot.mobile.platform.wk.address.entry.UserEntryVo;
import om.smartdot.mobile.platform.wk.address.entry.VoiceToken;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AddressBookApi {
    /**
     * 通讯录
     *
     * @param deptversion
     * @param version
     * @return
     */
    @FormUrlEncoded
    @POST("api/org/orguser")
    Observable<AddressBookEntry> orguser(@Field("deptid") String deptid,
                                         @Field("deptversion") String deptversion,
                                         @Field("userversion") String version,
                                         @Field("contactversion") String contactversion,
                                         @Header("access_token") String token);

    /**
     * 搜索通讯录
     *
     * @param keyword
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("api/org/groupuser_search")
    Observable<AddressBookSearchEntry> searchUsers(@Field("keyword") String keyword,
                                                   @Header("access_token") String token);

    /**
     * Same request shape and result type as searchUsers, but it posts to orguser_search instead of
     * groupuser_search.
     */
    @FormUrlEncoded
    @POST("api/org/orguser_search")
    Observable<AddressBookSearchEntry> searchorguser(@Field("keyword") String keyword,
                                                         @Header("access_token") String token);

    @FormUrlEncoded
    @POST("api/org/orguser_userinfo")
    Observable<UserEntryVo> orguserUserinfo(@Field("mid") String mid,
                                            @Header("access_token") String token);

    /**
     * Same endpoint and fields as orguserUserinfo, but returns a Retrofit Call, so the caller can
     * execute or enqueue it without RxJava.
     */
    @FormUrlEncoded
    @POST("api/org/orguser_userinfo")
    Call<UserEntryVo> orguserUserinfo1(@Field("mid") String mid,
                                            @Header("access_token") String token);

    /**
     * Sends a raw RequestBody. Its content type and the two AISPEECH headers are supplied per call
     * instead of being fixed in annotations.
     */
    @POST
    Call<AsrResult> asr(@Url() String url,
                    @Body RequestBody body,
                    @Header("Content-Type") String contentType,
                    @Header("X-AISPEECH-TOKEN") String token,
                    @Header("X-AISPEECH-PRODUCT-ID") String productId);

    /**
     * Content-Type and Accept are fixed to JSON, and the TokenRequestVO body is serialized by the
     * client's converter.
     */
    @POST
    @Headers({"Content-Type: application/json","Accept: application/json"})
    Call<VoiceToken> asrToken(@Url() String url,
                              @Body TokenRequestVO tokenRequestVO);
}
