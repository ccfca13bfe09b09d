/*
 * Declares the Retrofit POST calls that JwtRequestManager.post chooses from: a plain JSON or an
 * encrypted body, each with or without appId and jwt headers. The url is inserted as an encoded
 * path, so a relative path such as api/jwt/verify keeps its slashes.
 */
package work;

import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.bean.EncrypteData;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface BambooApi {

    @POST("{url}")
    Observable<BaseResponse<Object>> postJson(@Path(encoded = true, value = "url") String url, @Body Object request);

    @POST("{url}")
    Observable<BaseResponse<Object>> postJsonWithAuth(@Path(encoded = true, value = "url") String url, @Body Object request, @Header("appId") String appId, @Header("jwt") String jwt);

    /**
     * The encrypted variants send and receive an EncrypteData wrapper instead of a BaseResponse,
     * so their results go to EncryptedObserver.
     */
    @POST("{url}")
    Observable<EncrypteData> postEncrypted(@Path(encoded = true, value = "url") String url, @Body Object request);

    @POST("{url}")
    Observable<EncrypteData> postEncryptedWithAuth(@Path(encoded = true, value = "url") String url, @Body Object request, @Header("appId") String appId, @Header("jwt") String jwt);
}
