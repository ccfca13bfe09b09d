/*
 * Declares generic Retrofit POST calls whose whole relative path comes from the caller. Each
 * returns an RxJava Observable: two of a BaseResponse<Object> and two of EncrypteData. Each shape
 * has an overload that adds appId and jwt headers.
 */
package self;

import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.bean.EncrypteData;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SelfApiService {
    /**
     * encoded = true inserts url as given, so slashes stay path separators; for example
     * "user/info" is sent as user/info, not user%2Finfo.
     */
    @POST("{url}")
    Observable<BaseResponse<Object>> postForResponse(@Path(value = "url",encoded = true) String url,
                                                     @Body Object map);
    /**
     * Retrofit omits a header whose value is null, so passing null for appId or jwt sends the
     * request without that header.
     */
    @POST("{url}")
    Observable<BaseResponse<Object>> postForResponse(@Path(value = "url",encoded = true) String url,
                                                      @Body Object map,
                                                      @Header("appId") String appId,
                                                      @Header("jwt") String jwt);

    @POST("{url}")
    Observable<EncrypteData>postForEncrypted(@Path(value = "url",encoded = true) String url,@Body Object map);

    @POST("{url}")
    Observable<EncrypteData>postForEncrypted(@Path(value = "url",encoded = true) String url,
                                             @Body Object map,
                                             @Header("appId") String appId,
                                             @Header("jwt") String jwt);
}
