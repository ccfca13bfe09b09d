/*
 * Builds, once per process, the Retrofit instance for the office API and hands out service proxies
 * from it. Its OkHttp client sends a stored session cookie with every request and saves a matching
 * session cookie from responses into shared preferences. The client also logs bodies and timings
 * and stamps User-Agent and Content-Type headers. The base URL comes from build config and is
 * fixed when the singleton is first created, and callbacks are delivered on the main thread.
 */
package om.smartdot.mobile.platform.wk.office;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import om.smartdot.mobile.platform.wk.BuildConfig;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.OkUtils;
import om.smartdot.mobile.platform.wk.office.utils.UrlUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络框架的初始化和代理对象的生成
 *
 *
 */

public class RetrofitManagerNew {
    /**
     * Selects between the two build-config base URLs; nothing in this class changes it, so the
     * outer URL is used.
     */
    private  boolean ISINNER = false;


    private static final String TAG = RetrofitManagerNew.class.getSimpleName();


    private static RetrofitManagerNew mRetrofitManager = null;
    private Retrofit mRetrofit;

    private RetrofitManagerNew() {
        initRetrofit();
    }

    private  String getBaseUrl() {

        if (ISINNER) {
            return BuildConfig.innerUrl;
        } else {

            return BuildConfig.outtorUrl;
        }


    }


    /**
     * Lazy, synchronized singleton; the Retrofit and its base URL are fixed by the first call.
     */
    public static synchronized RetrofitManagerNew getInstance() {
        if (mRetrofitManager == null) {
            mRetrofitManager = new RetrofitManagerNew();
        }
        return mRetrofitManager;

    }


    private void initRetrofit() {
        //Log打印拦截器
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
            // Lines that start with "{" or "[" are pretty-printed as JSON. Any other line is
            // logged only when it contains "http", which keeps URL lines and drops most header
            // lines.
            if (!message.startsWith("{") && !message.startsWith("[")) {
                if (message.contains("http") || message.contains("https")) {
                    Logger.d(message);
                }
                return;
            }
            Logger.json(message);
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Application interceptors run in the order added, so the cookie is attached first. The
        // header interceptor, added last, runs after the loggers, so the logged request lacks
        // User-Agent and Content-Type. On the way back, ReceivedCookiesInterceptor sees the
        // response before the loggers do.
        builder.addInterceptor(new AddCookiesInterceptor());
        builder.addInterceptor(logging);
        builder.addInterceptor(new LoggingInterceptor());
        builder.addInterceptor(new ReceivedCookiesInterceptor());

        // Connecting may take up to 60 seconds, and each read or write up to 20.
        builder.connectTimeout(60L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder()
                        .addHeader("User-Agent", OkUtils.getUserAgent())
                        .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                        .build());
            }
        });

        //失败重连
        builder.retryOnConnectionFailure(true);

        // The Retrofit built next posts callbacks to the main looper, so presenters may touch
        // their views straight from onResponse and onFailure.
        OkHttpClient client = builder.build();

        // 获取retrofit的实例
        mRetrofit = new Retrofit.Builder()
                //设置okhttp
                .client(client)
                //使用rxjava
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                //添加自己的域名
                .baseUrl(getBaseUrl())
                //设置数据解析器
                .addConverterFactory(GsonConverterFactory.create())
                //回调在主线程（与 Android 上 Retrofit 的默认一致）
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();

    }

    /**
     * 根据传入的代理类,生成对应的代理对象
     *
     * @param reqServiceCls 请求参数的描述类
     * @param <T>           请求参数的描述类的类型限定
     * @return 返回泛型  参数化的真实代理对象
     */
    public <T> T createReq(Class<T> reqServiceCls) {
        // Each call creates a new proxy for a Retrofit service interface, and all proxies share
        // this client, its cookies and its base URL.
        return mRetrofit.create(reqServiceCls);
    }


    /**
     * 添加Cookie的拦截器
     */
    public class AddCookiesInterceptor implements Interceptor {

        @Override
        public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            // The stored cookie, or "0" when none is saved yet, is sent as a cookie header on
            // every request. Observable.just delivers synchronously, so the header is set before
            // proceed.
            Request.Builder builder = chain.request().newBuilder();
            Observable.just(SPUtils.getInstance(Constans.SP_NAME)
                    .getString(Constants.SP_COOKING,"0")).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    om.smartdot.mobile.platform.wk.office.utils.Logger.logD("cookieStr", " AddCookiesInterceptor==  " + s.length());
                    builder.addHeader("cookie", s);

                }
            });
            return chain.proceed(builder.build());

        }
    }

    /**
     * 接受响应头注入的拦截器
     */
    public class ReceivedCookiesInterceptor implements Interceptor {
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            //这里获取请求返回的cookie
            if (!originalResponse.headers("set-cookie").isEmpty()) {
                StringBuffer cookieBuffer = new StringBuffer();
                String[] cookieJoin = originalResponse.headers("set-cookie").toArray(new String[0]);
                om.smartdot.mobile.platform.wk.office.utils.Logger.logD("cookieStr", " cookieStr===" + UrlUtil.getHostString(getBaseUrl()));
                for (int i = 0;i<cookieJoin.length;i++) {
                    String cookieStr = cookieJoin[i];
                    cookieBuffer.append(cookieJoin[i]);
                    if (cookieStr != null && cookieStr.contains(UrlUtil.getHostString(getBaseUrl()))&&cookieStr.contains("SESSSIONKEEP_COOKIE2")){
                        SPUtils.getInstance(Constans.SP_NAME).put(Constants.SP_COOKING,cookieStr);
                    }
                }
                om.smartdot.mobile.platform.wk.office.utils.Logger.logD("cookieStr", " stringBuffer=====  " + cookieBuffer.length());
                om.smartdot.mobile.platform.wk.office.utils.Logger.logD("cookieStr", " cookieBuffer=====  " +  SPUtils.getInstance(Constans.SP_NAME)
                        .getString(Constants.SP_COOKING,"0").length());
            }

            return originalResponse;
        }
    }


    public class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // Elapsed nanoseconds divided by 1,000,000 gives whole milliseconds, e.g. 250,400,000
            // ns logs 250.
            long t1 = System.nanoTime();

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            om.smartdot.mobile.platform.wk.office.utils.Logger.logD(TAG, " this request  url  " + response.request().url() + "--time= " + (t2 - t1) / 1000000);
            return response;
        }
    }

}
