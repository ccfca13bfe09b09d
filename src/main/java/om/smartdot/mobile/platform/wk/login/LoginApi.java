/*
 * Retrofit endpoint declarations for login: two form posts that return LoginBean and one JSON OTP
 * check that returns OTPCodeBean.
 */
package om.smartdot.mobile.platform.wk.login;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LoginApi {
    @FormUrlEncoded
    @POST("api/sys/login")
    Call<LoginBean> login(@Field("loginname") String loginname, @Field("loginpass") String loginpass,
                          @Field("mobileId") String mobileId, @Field("brandName") String brandName, @Header("User-Agent") String userAgent
    );

    @FormUrlEncoded
    @POST("api/sys/verifyJwtUserInfo")
    Call<LoginBean> loginJWTforToken(@Field("mobileId") String mobileId, @Field("brandName") String brandName,
                                     @Field("jwt") String password, @Header("User-Agent") String userAgent
    );

    /**
     * The leading slash makes this path resolve from the host root, ignoring any path in the
     * Retrofit base URL, unlike the two relative api/sys paths.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("/epass-api/api/auth/doauth")
    Call<OTPCodeBean> otp(
            @Body RequestBody requestBody , @Header("operator") String operator,
            @Header("encode") String pass, //MD5加密字段
            @Header("timestamp") String timeStamp,
            @Header("randomstr") String randomstr
    );

}
