/*
 * Declares the Retrofit endpoints for the personal settings area, all POST and all sending the
 * login token in an access_token header. Most return RxJava Observables that emit the parsed
 * response body. inactiveToken alone returns a Call, which the caller has to execute or enqueue
 * itself. Form endpoints send URL-encoded fields, while the two uploads send one multipart file
 * part; the group upload also passes groupid as a query parameter.
 */
package om.smartdot.mobile.platform.wk.my;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import om.smartdot.mobile.platform.wk.login.LoginBean;
import om.smartdot.mobile.platform.wk.model.DeviceEntry;
import om.smartdot.mobile.platform.wk.model.FavoriteInfoList;
import om.smartdot.mobile.platform.wk.model.ResponseCode;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Paths are relative, so they resolve against the base URL of whatever Retrofit instance creates
 * this interface.
 */
public interface MineApi {
    /**
     * 登录过的设备
     */
    @POST("api/sys/device_list")
    Observable<DeviceEntry> getDeviceList(@Header("access_token") String access_token);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("api/sys/update_password")
    Observable<LoginBean> updatePassword(@Field("oldpass") String oldPassword, @Field("newpass") String newPassword,
                                         @Header("access_token") String access_token);

    /**
     * 上传本人头像
     */
    @Multipart
    @POST("api/org/orguser_current_userhead_upload")
    Observable<ResponseCode> upLoadPic(@Part MultipartBody.Part file, @Header("access_token") String access_token);

    /**
     * 上传群头像
     */
    @Multipart
    @POST("api/group/group_head_upload")
    Observable<ResponseCode> upLoadGroupPic(@Part MultipartBody.Part file, @Query("groupid") String groupid,
                                            @Header("access_token") String access_token);

    /**
     * 收藏列表，page从0起
     */
    @FormUrlEncoded
    @POST("api/favorite/favorite_list")
    Observable<FavoriteInfoList> getFavorites(@Header("access_token") String access_token, @Field("page") int page,
                                              @Field("pageCount") int pageCount);

    /**
     * Deletes one favorite by its ID and returns only a result code.
     */
    @FormUrlEncoded
    @POST("api/favorite/delete_favorite")
    Observable<ResponseCode> deleteFavoritesMsg(@Field("favorite_id") String favoriteId, @Header("access_token") String access_token);

    /**
     * Updates the current user's mobile number, sent as the mobile form field.
     */
    @FormUrlEncoded
    @POST("api/org/orguser_update_mobile")
    Observable<ResponseCode> modifyPhone(@Field("mobile") String phone, @Header("access_token") String access_token);

    /**
     * Updates the current user's email, sent as the email form field.
     */
    @FormUrlEncoded
    @POST("api/org/orguser_update_email")
    Observable<ResponseCode> modifyEmail(@Field("email") String email, @Header("access_token") String access_token);

    /**
     * 退出登录时作废token
     */
    @POST("api/sys/inactive_token")
    Call<ResponseCode> inactiveToken(@Header("access_token") String access_token);
}
