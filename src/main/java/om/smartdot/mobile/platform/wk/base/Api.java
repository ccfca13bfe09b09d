/*
 * Retrofit declarations for the token refresh endpoint. The same POST sends the current token in
 * the access_token header. It is offered both as an RxJava Observable and as a Call that can be
 * executed directly or enqueued.
 */
package om.smartdot.mobile.platform.wk.base;

import io.reactivex.Observable;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface Api {
    /**
     * 刷新token（过期的token也可在刷新期限内换新的到期时刻）
     */
    @POST("api/sys/refresh_token")
    Observable<RefreshEntry> getToken(@Header("access_token") String access_token);

    @POST("api/sys/refresh_token")
    Call<RefreshEntry> getTokenRetrofit(@Header("access_token") String access_token);
}
