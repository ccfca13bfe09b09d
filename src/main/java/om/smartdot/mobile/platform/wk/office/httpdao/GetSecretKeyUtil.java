/*
 * Fetches an app's secret key from the server and caches it in shared preferences. One lazily
 * created instance builds a JSON body holding the Base64-encoded app code and posts it
 * asynchronously through CommonApi. On a status of "0" it passes the key to the stored listener,
 * if one is set, and saves it. Every other outcome shows the same error toast.
 */
package om.smartdot.mobile.platform.wk.office.httpdao;

import android.widget.Toast;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.SmartDotApplication;
import om.smartdot.mobile.platform.wk.office.CommonApi;
import om.smartdot.mobile.platform.wk.office.RetrofitManagerNew;
import om.smartdot.mobile.platform.wk.office.entry.GetSecretKeyEntry;
import om.smartdot.mobile.platform.wk.office.utils.Base64Util;
import om.smartdot.mobile.platform.wk.office.utils.Res;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetSecretKeyUtil {
    private static GetSecretKeyUtil getSecretKeyUtil;
    private GetSecretKey getSecretKey;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static GetSecretKeyUtil getInstance() {
        if (getSecretKeyUtil == null) {
            getSecretKeyUtil = new GetSecretKeyUtil();
        }
        return getSecretKeyUtil;
    }

    public void getOnSecretKeyListener(final GetSecretKey getSecretKey) {
    }

    public void getSecretKey(final String appCode) {
        RequestBody body = null;
        try {
            HashMap<String, String> map = new HashMap<>();
            // Only the value is Base64-encoded, so the body looks like {"appCode":"<encoded>"}.
            map.put("appCode", Base64Util.encode(appCode));
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RetrofitManagerNew.getInstance().createReq(CommonApi.class).getSecretKey(body).enqueue(new Callback<GetSecretKeyEntry>() {
            @Override
            public void onResponse(Call<GetSecretKeyEntry> call, Response<GetSecretKeyEntry> response) {
                // Success needs both a parsed body and status "0". A non-2xx reply, where Retrofit
                // leaves the body null, falls to the error toast.
                if (response.body() != null && response.body().getStatus().equals("0")) {
                    Logger.d("TAG", "==" + response.body().toString());
                    if (getSecretKey != null) {
                        getSecretKey.onSuccess(response.body().getSecretKey());
                    }
                    // The key is stored under the plain, unencoded appCode, so readers must look
                    // it up with that same string.
                    SPUtils.getInstance(Constans.SP_NAME).put(appCode, response.body().getSecretKey());
                } else {
                    Toast.makeText(SmartDotApplication.getAppLocationContext(), Res.getString(R.string.request_error_get_secret_key), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetSecretKeyEntry> call, Throwable t) {
                // Network or conversion failures show the same message as a rejected request.
                Toast.makeText(SmartDotApplication.getAppLocationContext(), Res.getString(R.string.request_error_get_secret_key), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
