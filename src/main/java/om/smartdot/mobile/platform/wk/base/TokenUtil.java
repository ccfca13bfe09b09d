/*
 * The cached path answers at once on the caller's thread; the refresh path answers later on the
 * main thread, through the callback executor RetrofitManager sets.
 */
package om.smartdot.mobile.platform.wk.base;

import com.blankj.utilcode.util.SPUtils;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 取可用的 access_token：未过期（smartlastTime 晚于现在）直接回调缓存的令牌，否则先刷新并保存再回调；
 * 刷新失败时回调 false 和原令牌
 */
public class TokenUtil {

    public interface TokenCallback {
        void onToken(boolean success, String token);
    }

    public static void getToken(TokenCallback callback) {
        // Defaults to "0" when nothing is saved, and this value is what a failed refresh hands
        // back.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // smartlastTime is compared with the clock as epoch milliseconds; a missing value is 0,
        // which always forces a refresh.
        if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
            callback.onToken(true, token);
            return;
        }
        RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(new Callback<RefreshEntry>() {
            @Override
            public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                RefreshEntry entry = response.body();
                // Success needs a parsed body with code 000000; an HTTP error leaves the body null
                // and so counts as failure.
                if (entry != null && "000000".equals(entry.getCode())) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, entry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", entry.getExpires_in());
                    callback.onToken(true, entry.getAccess_token());
                } else {
                    callback.onToken(false, token);
                }
            }

            @Override
            public void onFailure(Call<RefreshEntry> call, Throwable t) {
                callback.onToken(false, token);
            }
        });
    }
}
