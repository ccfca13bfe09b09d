/*
 * Retrofit calls for a streamed download from an absolute URL and a multipart upload that sends
 * the token in an access_token header.
 */
package om.smartdot.mobile.platform.wk.work.api;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);            //发起请求

    @Multipart
    @POST
    Observable<String> upLoadPic(@Part MultipartBody.Part file, @Header("access_token") String token, @Url String fullUrl);
}
