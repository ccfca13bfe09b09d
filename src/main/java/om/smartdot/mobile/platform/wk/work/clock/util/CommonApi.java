/*
 * Retrofit calls that post JSON bodies to three paths and parse the replies into a login token,
 * location and scope data, or punch times.
 */
package om.smartdot.mobile.platform.wk.work.clock.util;

import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.office.entry.GetTokenEntry;
import om.smartdot.mobile.platform.wk.office.entry.MstepResponse;
import om.smartdot.mobile.platform.wk.office.entry.PunchTime;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CommonApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("getVerifyAppToken.do")
    public Call<GetTokenEntry> getUserLoginToken(@Body RequestBody loginTokenData);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("simpleMstep.do")
    public Call<MstepResponse> getLocationAndScope(@Body RequestBody locationAndScopeData);

    /**
     * Posts to the same path as getLocationAndScope; only the type the JSON reply is parsed into
     * differs.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("simpleMstep.do")
    public Call<PunchTime> getPunchTime(@Body RequestBody locationAndScopeData);
}
