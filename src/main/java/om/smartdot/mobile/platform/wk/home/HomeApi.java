/*
 * Retrofit service for the home screen in which every call sends the token in an access_token
 * header. homeInfo returns an RxJava Observable, while the other two return Call objects that the
 * caller must execute or enqueue.
 */
package om.smartdot.mobile.platform.wk.home;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.home.entry.HomeEntry;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface HomeApi {

    /**
     * 首页信息
     */
    @POST("api/home/home")
    Observable<HomeEntry> homeInfo(
            @Header("access_token") String access_token
    );

    /**
     * This is the only request here that sends a body, passed as the given RequestBody.
     */
    @POST("api/meetroom/createMeetRoom")
    Call<Object> sendSignal(

            @Header("access_token") String access_token,
            @Body RequestBody body
    );



    @POST("api/mobileLog/mobile_asynch_action")
    Call<HomeEntry> mobileLog(
            @Header("access_token") String access_token
    );


}
