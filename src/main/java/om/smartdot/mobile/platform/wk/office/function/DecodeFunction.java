/*
 * RxJava step that turns a MstepResponse into the decoded business JSON string, or ends the stream
 * with an exception when business is empty. The key is fixed at construction and used for every
 * response this instance handles.
 */
package om.smartdot.mobile.platform.wk.office.function;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.Objects;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.office.Constants;
import om.smartdot.mobile.platform.wk.office.entry.MstepResponse;
import om.smartdot.mobile.platform.wk.office.utils.EventMsg;
import om.smartdot.mobile.platform.wk.office.utils.Res;
import om.smartdot.mobile.platform.wk.office.utils.ThreeDES;

/**
 * @description 解密响应中的business字段，返回json字符串
 */
public class DecodeFunction implements Function<MstepResponse, String> {

    private final String mSecretKey;
    public DecodeFunction(String secretKey) {
        mSecretKey = secretKey;
    }

    @Override
    public String apply(@NonNull MstepResponse response) throws Exception {
        // An empty or null business leaves nothing to decode. When the code also equals the
        // session error code, an event is posted on the event bus before the throw, so subscribers
        // hear about it even though the stream fails.
        if (TextUtils.isEmpty(response.getBusiness())) {
            if(Objects.equals(response.code, Res.getString(R.string.request_error_code_session))) {
                EventMsg eventMsg = new EventMsg<>();
                eventMsg.setData(Constants.EVENT_ONLY_SVRERR_100098);
                EventBusUtils.post(eventMsg);

                throw new NullPointerException("");
            }

            throw new NullPointerException(Res.getString(R.string.request_error));
        }

        // Decodes with the stored key, then logs the result as JSON through Logger before
        // returning it downstream.
        String res = ThreeDES.decode(mSecretKey, response.getBusiness());
        Logger.json(res);

        return res;
    }
}
