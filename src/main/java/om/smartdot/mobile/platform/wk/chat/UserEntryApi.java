/*
 * Declares Retrofit calls to the org and group info endpoints. Each call sends form-encoded fields
 * and passes the token as an access_token header.
 */
package om.smartdot.mobile.platform.wk.chat;

import io.reactivex.Observable;

import om.smartdot.mobile.platform.wk.model.GroupInfo;
import om.smartdot.mobile.platform.wk.model.UserEntryInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UserEntryApi {
    @FormUrlEncoded
    @POST("api/org/orguser_userinfo")
    Observable<UserEntryInfo> getUserEntry(@Field("mid") String mid, @Header("access_token") String access_token);

    /**
     * Makes the same request as getUserEntry, but returns a Retrofit Call for execute or enqueue
     * instead of an RxJava Observable.
     */
    @FormUrlEncoded
    @POST("api/org/orguser_userinfo")
    Call<UserEntryInfo> getUserEntryInfo(@Field("mid") String mid, @Header("access_token") String access_token);

    @FormUrlEncoded
    @POST("api/group/group_basisinfo")
    Observable<GroupInfo> getGroupInfo(@Field("groupid") String groupid, @Header("access_token") String access_token);
}
