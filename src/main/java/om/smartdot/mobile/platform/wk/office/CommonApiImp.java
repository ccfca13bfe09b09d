/*
 * Resolves the secret key as an RxJava stream: a key already held by UserInfoManager is reused;
 * otherwise the Base64-encoded app code is posted to getSecretKey.do. A successful result is
 * stored back and emitted.
 */
package om.smartdot.mobile.platform.wk.office;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.office.entry.GetSecretKeyEntry;
import om.smartdot.mobile.platform.wk.office.utils.Base64Util;

public class CommonApiImp {

    public static Observable<String> getSecretKey(String appCode) {
        // just reads the cached key when getSecretKey is called, not at subscribe time, so a key
        // stored between the two is not seen.
        return Observable.just(UserInfoManager.getInstance().getSecretKey())
                .flatMap(secretKey -> {
                    if (!TextUtils.isEmpty(secretKey)) {
                        GetSecretKeyEntry getSecretKey = new GetSecretKeyEntry();
                        // Wrapping the cached key in an entry with status "0" lets it pass the
                        // same success check as a server reply.
                        getSecretKey.setStatus("0");
                        getSecretKey.setSecretKey(secretKey);
                        return Observable.just(getSecretKey);
                    }
                    Map<String, String> param = new HashMap<>();
                    param.put("appCode", Base64Util.encode(appCode));

                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(param));

                    return RetrofitManagerNew.getInstance()
                            .createReq(CommonApi.class)
                            .getRxSecretKey(body);
                })
                .map(getSecretKey -> {
                    // Any status other than "0" ends the stream with onError, carrying the server
                    // message.
                    if (!Objects.equals(getSecretKey.getStatus(), "0")) {
                        throw new RuntimeException("获取密钥失败:" + getSecretKey.getMsg());
                    }
                    UserInfoManager.getInstance().setSecretKey(getSecretKey.getSecretKey());
                    return getSecretKey.getSecretKey();
                });
    }
}
