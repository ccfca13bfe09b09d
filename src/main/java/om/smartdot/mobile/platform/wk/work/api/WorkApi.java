/*
 * Retrofit endpoints for the work screen. The lite-app list is offered as an RxJava Observable or
 * as a plain Call, and a token check is also included. Every call sends the token in an
 * access_token header.
 */
package om.smartdot.mobile.platform.wk.work.api;

import io.reactivex.Observable;

import om.smartdot.mobile.platform.wk.work.entry.WorkEntry;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * @Description: 做一些工作界面的数据接口
 */
public interface WorkApi {
    @POST("api/liteapp/liteapp_list")
    Observable<WorkEntry> liteappList(@Header("access_token") String token);

    @POST("api/liteapp/liteapp_list")
    Call<WorkEntry> liteappList1(@Header("access_token") String token);

    //PC端token校验接口
    @POST("/api/sys/verifyJwtUserInfo")
    Call<WorkEntry> PcToken(@Header("access_token") String token);
}
