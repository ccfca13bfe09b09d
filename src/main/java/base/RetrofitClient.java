/*
 * Builds a Retrofit instance from stored settings: the base URL and connect timeout come from
 * SPUtils. The OkHttp client carries the header interceptor and then the logging interceptor, with
 * fixed read and write timeouts. Retrofit uses the fastjson converter and the RxJava2 call
 * adapter, and getInstance builds a fresh client on each call so that it picks up the current
 * settings.
 */
package base;

import android.content.Context;

import com.garvotor.epassbase.sp.SPUtils;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    public Retrofit retrofit;
    public static RetrofitClient instance;
    public Context context;
    public  SSLContext sslContext;

    public static RetrofitClient getInstance(Context ctx) {
        if (instance == null) {
            // Both branches build a new client, so each call replaces instance and rereads the
            // stored base URL and timeout.
            instance = null;
            instance = new RetrofitClient(ctx);
        } else {
            instance = new RetrofitClient(ctx);
        }
        return instance;
    }

    public RetrofitClient(Context ctx) {
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Instance field initializers run before the constructor body, so trustManager already
            // holds the system trust manager here.
            sslContext.init(null, new X509TrustManager[]{trustManager}, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        context=ctx;
        String baseUrl = (String) SPUtils.get(context, "bambooclound_base_url", "");
        // The stored value must be a Long, in seconds; it defaults to 5 when unset.
        Long timeout= (Long) SPUtils.get(context, "bambooclound_http_request_time_out", 5L);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //https:// 或者 http://
        if (baseUrl.startsWith("https")){
            // Both branches configure the builder identically; the header interceptor is added
            // first, so the logging interceptor sees the added headers.
            builder.connectTimeout(timeout, java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(20, java.util.concurrent.TimeUnit.SECONDS)
                    .writeTimeout(20, java.util.concurrent.TimeUnit.SECONDS)
                    .addInterceptor(new RequestInterceptors(context).createHeaderInterceptor())
                    .addInterceptor(new RequestInterceptors(context).createLoggingInterceptor())
                    .build();
        }else {
            builder.connectTimeout(timeout, java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(20, java.util.concurrent.TimeUnit.SECONDS)
                    .writeTimeout(20, java.util.concurrent.TimeUnit.SECONDS)
                    .addInterceptor(new RequestInterceptors(context).createHeaderInterceptor())
                    .addInterceptor(new RequestInterceptors(context).createLoggingInterceptor())
                    .build();
        }

        // Retrofit rejects an empty or malformed base URL with IllegalArgumentException, which is
        // what the "" default leads to.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public final X509TrustManager trustManager = systemTrustManager();

    // 使用系统默认的证书校验
    private static X509TrustManager systemTrustManager() {
        try {
            // Initializing with a null KeyStore loads the platform's default CA certificates.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }
        // Reached only when no X509TrustManager is found or the factory setup fails.
        return null;
    }
}
