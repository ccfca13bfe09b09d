/*
 * Holds one Retrofit instance whose OkHttp client runs three interceptors in order: host
 * rewriting, then token filling, then encryption. The order matters: encryption sees the final URL
 * when asking whether it applies, and its ciphered body is what leaves the client. The base URL is
 * read once, when the singleton is built, while the host rewrite reads the server setting on each
 * request.
 */
package om.smartdot.mobile.platform.wk.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import om.smartdot.mobile.platform.wk.login.SysParamConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 应用服务器（admin_api）的 Retrofit：单例，createReq 生成接口代理。
 * <p>
 * 每个请求带请求头 access_token（接口自己没带时取 SP smartdot_im/login_token）。
 * 传输加密：登录下发的 SYS_INFO 里 SM4_ENCRYPTION 为 "on"，且 BaseUtils.needRequireEncrypt(url) 为真时：
 * <ul>
 * <li>请求：表单体（application/x-www-form-urlencoded，即 a=1&amp;b=2 原文）整体经 SM4Util.encrypt 加密，
 * 线上发送的是其 Base64 文本，Content-Type 为 text/plain; charset=utf-8；multipart 与空请求体原样发送；</li>
 * <li>响应：Content-Type 为 text/plain 的响应体是同样加密的 Base64 文本，经 SM4Util.decrypt 还原成 JSON；</li>
 * <li>密钥：SM4Util.createKey(登录名)，即 MD5(设备号 + "#" + 登录名) 的第 8 到 24 位（16 字符），
 * 登录名和设备号就是登录请求里的 loginname 和 mobileId；SM4/CBC/PKCS7Padding，iv 为 16 个字符 "0"。</li>
 * </ul>
 * 代码里写死的 *.example 主机（如 LoginApi 的绝对地址）改指向设置 SmartDotApplication.getServerBase()，路径不变。
 */
public class RetrofitManager {
    private static final MediaType CIPHER_TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static RetrofitManager mRetrofitManager;
    private Retrofit mRetrofit;

    private RetrofitManager() {
        initRetrofit();
    }

    /**
     * Synchronized so concurrent first calls build only one client.
     */
    public static synchronized RetrofitManager getInstance() {
        if (mRetrofitManager == null) {
            mRetrofitManager = new RetrofitManager();
        }
        return mRetrofitManager;
    }

    private void initRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HostInterceptor())
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new EncryptInterceptor())
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        mRetrofit = new Retrofit.Builder()
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post) // Call 回调在主线程，同 Android 上的默认
                .baseUrl(SmartDotApplication.getServerBase() + "admin_api/")
                .addConverterFactory(ScalarsConverterFactory.create()) // String answers (a page's upload) stay as sent
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * 根据传入的接口类生成代理对象
     */
    public <T> T createReq(Class<T> reqServiceCls) {
        // Each call builds a new proxy; all of them share the one client and its interceptors.
        return mRetrofit.create(reqServiceCls);
    }

    /** *.example 主机改指向设置的服务器地址 */
    private static class HostInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            // Any other host passes unchanged.
            if (!url.host().endsWith(".example")) {
                return chain.proceed(request);
            }
            HttpUrl server = HttpUrl.get(SmartDotApplication.getServerBase());
            // Only scheme, host and port are replaced, so path and query survive; a base setting
            // that is not a valid URL makes HttpUrl.get throw.
            HttpUrl target = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
            return chain.proceed(request.newBuilder().url(target).build());
        }
    }

    /** 接口没带 access_token 时补上当前登录令牌 */
    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // A token set by the interface itself wins.
            if (request.header("access_token") != null) {
                return chain.proceed(request);
            }
            // With no saved token the header is sent empty rather than left out.
            String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "");
            return chain.proceed(request.newBuilder().header("access_token", token).build());
        }
    }

    /** SM4 传输加密，规则见类注释 */
    private static class EncryptInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Both checks run per request, so a change to SYS_INFO takes effect without rebuilding
            // the client.
            if (!encryptionOn() || !BaseUtils.needRequireEncrypt(request.url().toString())) {
                return chain.proceed(request);
            }
            // The key is made before the call so the same one decrypts the reply.
            String key = SM4Util.createKey(BaseUtils.getTempUserid());
            RequestBody body = request.body();
            // contentLength above 0 rules out empty bodies and those of unknown length (-1); only
            // form bodies qualify.
            if (body != null && body.contentLength() > 0 && body.contentType() != null
                    && "x-www-form-urlencoded".equals(body.contentType().subtype())) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                String cipher = SM4Util.encrypt(buffer.readUtf8(), key);
                // The original method is kept; only the body and its type change.
                request = request.newBuilder().method(request.method(), RequestBody.create(CIPHER_TEXT, cipher)).build();
            }
            Response response = chain.proceed(request);
            ResponseBody responseBody = response.body();
            // Any content type other than text/plain passes through untouched.
            if (responseBody == null || responseBody.contentType() == null
                    || !"text".equals(responseBody.contentType().type()) || !"plain".equals(responseBody.contentType().subtype())) {
                return response;
            }
            // string() consumes the body, so a new one must be built; trim drops surrounding
            // whitespace such as a trailing newline before decoding.
            String plain = SM4Util.decrypt(responseBody.string().trim(), key);
            return response.newBuilder()
                    .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), plain))
                    .build();
        }

        private static boolean encryptionOn() {
            // Reads and parses SYS_INFO on each request; SPUtils gives an empty string when it is
            // missing, which counts as off.
            String sysInfo = SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO");
            if (TextUtils.isEmpty(sysInfo)) {
                return false;
            }
            SysParamConfig config = GsonUtils.fromJson(sysInfo, SysParamConfig.class);
            return config != null && "on".equals(config.getsM4ENCRYPTION());
        }
    }
}
