/*
 * Retrofit endpoints that POST any body to a caller-supplied path, inserted without escaping. One
 * returns encrypted payloads and the other a plain BaseResponse, each as an RxJava Observable.
 */
package auth;

import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.bean.EncrypteData;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AuthApi {
    /**
     * 请求并返回加密的响应数据
     */
    @POST("{url}")
    Observable<EncrypteData> postEncrypted(@Path(value = "url", encoded = true) String url, @Body Object body);

    /**
     * 请求并返回未加密的响应
     */
    @POST("{url}")
    Observable<BaseResponse<Object>> postAuth(@Path(value = "url", encoded = true) String url, @Body Object body);
}
