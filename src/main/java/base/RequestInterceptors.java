/*
 * Builds the OkHttp interceptors for the HTTP client: one logs full traffic through LogUtil, and
 * the other adds identity, signature and session headers to each request. The header interceptor
 * reads every setting from SPUtils on each request, so stored changes apply without rebuilding the
 * client. It reads the body with readRequestBody, signs it with V2SignUtil, and sends the sign,
 * jwt and appId headers only when the stored flags enable them.
 */
package base;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.RandomUtil;
import com.garvotor.epassbase.util.auth.V2SignUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

public class RequestInterceptors {
    public Context context;
    public final Charset charset = Charset.forName("UTF-8");

    public RequestInterceptors(Context context) {
        this.context = context;
    }

    /**
     * 获取logging 主要是控制台
     */
    public HttpLoggingInterceptor createLoggingInterceptor() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.getInstance().i("log: " + message);
            }
        });
        // BODY level logs request and response lines, headers and full bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);//设置日志的输出级别
        return loggingInterceptor;
    }




    public Interceptor createHeaderInterceptor() {
        return new Interceptor() {
            @NonNull
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                // Read per request rather than cached, so a change of operator takes effect on the
                // next call.
                String operator = (String) SPUtils.get(context, "bambooclound_user_operator", "");
                //8位随机字符串
                String randomstr = RandomUtil.getNumRandomString(8);
                //时间戳
                long timestamp = System.currentTimeMillis();
                //请求体报文
                 String bodyContent = readRequestBody(chain);
               // 签名
                String sign = V2SignUtil.bodySign((String) SPUtils.get(context, "bambooclound_key_sign", ""),
                        bodyContent);
                //授权码
                String auth = (String) SPUtils.get(context, "bambooclound_key_auth", "");
                // The timestamp is formatted separately for the header and for encode, but from
                // the same millisecond value, so both strings match; a 14-digit yyyyMMddHHmmss
                // value fits easily in a long.
                Request.Builder requestBuilder = chain.request().newBuilder()
                        .removeHeader("User-Agent")
                        .header("User-Agent", buildUserAgent(context))
                        .addHeader("operator", operator)//用户名
                        .addHeader("randomstr", randomstr)//8位随机字符串
                        .addHeader("lang", getLanguageTag())//国际化用的缩略 只支持中英 默认英
                        .addHeader("timestamp", formatTimestamp(timestamp))//使用时间戳
                        //由用户名 授权码 时间戳 随机串 计算摘要
                        .addHeader("encode", V2SignUtil.encode(operator, auth, Long.valueOf(formatTimestamp(timestamp)), randomstr));
                //自定义请求header
                Map<String, String> globalHeaders = SPUtils.getMap(context, "bambooclound_global_http_header");
                LogUtil.getInstance().d("globalHeaders size:"+globalHeaders.size());

                if (globalHeaders.size()>0){
                    Set<String> keys = globalHeaders.keySet();
                    for (String key : keys) {
                        // addHeader appends, so a global header whose name matches one set above
                        // is sent twice rather than replacing it.
                        requestBuilder.addHeader(key,globalHeaders.get(key));
                    }
                }
                // Defaults to true, so jwt and appId are sent unless the flag was stored as false.
                boolean isCheckSession = (boolean) SPUtils.get(context, "bambooclound_body_is_check_session",
                        true);
                LogUtil.getInstance().d("isCheckSession:"+isCheckSession);
                //需要签名时添加sign
                if (SPUtils.isSignContent(context)){
                    requestBuilder.addHeader("sign", sign);
                }
                //需要校验session时添加jwt和appId
                if (isCheckSession){
                    String appId=(String) SPUtils.get(context, "bambooclound_app_id", "");
                    requestBuilder.addHeader("jwt",(String) SPUtils.get(context, "bambooclound_jwt", ""));
                    requestBuilder.addHeader("appId",appId);
                }
                return chain.proceed(requestBuilder.build());
            }
        };
    }

    /**
     * 构建UserAgent，非可见ASCII字符转为\\u转义
     */
    public final String buildUserAgent(Context ctx) {

        String userAgent;
        try {
            // getDefaultUserAgent can throw, so the JVM's http.agent property is the fallback.
            userAgent = WebSettings.getDefaultUserAgent(ctx);
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > '\u001f' && c < '\u007f') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        userAgent = sb.toString();
        return userAgent;
    }

    /**
     * 格式化时间戳为yyyyMMddHHmmss
     * @param timestamp 毫秒时间戳
     * @return 格式化后的时间
     */
    public static String formatTimestamp(long timestamp) {

        Date date = new Date(timestamp);
        // A new formatter per call means no instance is shared between threads, which
        // SimpleDateFormat does not support; the default time zone applies.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date);
    }

    public final String getLanguageTag() {
        String language;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above the first entry of the user's locale list is used.
            language = LocaleList.getDefault().get(0).getLanguage()+ "-"+ LocaleList.getDefault().get(0).getCountry();
        } else {
            language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        }
        // E.g. "zh-CN" and "zh-TW" give "zh", a Chinese locale with no country gives "zh-" and so
        // "zh", and "en-US" or "fr-FR" give "en".
        if (language.startsWith("zh-")) {
            language = "zh";
        } else {
            language = "en";
        }
        return language;
    }

    /**
     * 获取request Body 的内容 用于签名
     * @return 一般就是JSON报文
     */
    public final String readRequestBody(Interceptor.Chain request) throws IOException {
        String bodyString = null;
        RequestBody requestBody = request.request().body();
        //It is empty body, just return null;
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            // The body is copied into a buffer so it can be read as text for the signature.
            requestBody.writeTo(buffer);
            Charset charset = this.charset;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // A charset parameter in the content type wins; without one the UTF-8 default is
                // kept.
                charset = contentType.charset(this.charset);
            }
            if (charset != null) {
                bodyString = buffer.readString(charset);
            } else {
                bodyString = "";
            }
        }
        LogUtil.getInstance().i("截取的请求内容:" + bodyString);
        return bodyString;
    }
}
