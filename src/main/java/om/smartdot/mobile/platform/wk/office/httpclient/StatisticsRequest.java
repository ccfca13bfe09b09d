/*
 * Fire-and-forget report of which API the app used: it sends the API name joined to the cached
 * token and ignores the reply.
 */
package om.smartdot.mobile.platform.wk.office.httpclient;

import com.blankj.utilcode.util.SPUtils;

import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.home.HomeApi;
import om.smartdot.mobile.platform.wk.home.entry.HomeEntry;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 手机端接口统计
 */
public class StatisticsRequest {
    /**
     * 手机端接口统计请求
     */
    public static void statistics(String api) {
        // Falls back to the string 0 when no token is cached.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // Sends api###token as one argument; for api login and token 0, the value is login###0.
        RetrofitManager.getInstance().createReq(HomeApi.class).mobileLog(api + "###" + token).enqueue(new Callback<HomeEntry>() {
            // Both callbacks are empty, so neither success nor failure has any effect.
            @Override
            public void onResponse(@NotNull Call<HomeEntry> call, @NotNull Response<HomeEntry> response) { }
            @Override
            public void onFailure(@NotNull Call<HomeEntry> call, @NotNull Throwable t) { }
        });
    }
}
