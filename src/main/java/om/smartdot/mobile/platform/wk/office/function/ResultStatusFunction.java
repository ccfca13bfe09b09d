/*
 * RxJava check step that parses the decoded JSON as a Result and passes the same string on
 * unchanged only when status is 0 and data is present.
 */
package om.smartdot.mobile.platform.wk.office.function;

import com.blankj.utilcode.util.GsonUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.office.entry.Result;
import om.smartdot.mobile.platform.wk.office.utils.Res;

/**
 * @description 请求结果status不为0或data为空时，抛出异常
 */
public class ResultStatusFunction implements Function<String, String> {

    @Override
    public String apply(@NonNull String decodeBusinessJson) throws Exception {
        // Parsed with the raw Result class, so data is whatever Gson builds from the JSON, and
        // only its presence is tested.
        Result result = GsonUtils.fromJson(decodeBusinessJson, Result.class);
        if (!"0".equals(result.status)) {
            throw new RuntimeException(result.errorInfo);
        }

        if (result.data == null) {
            throw new NullPointerException(Res.getString(R.string.request_error));
        }

        return decodeBusinessJson;
    }
}
