/*
 * Lets ARouter carry objects between pages as JSON by delegating its serialization hooks to the
 * shared Gson from GsonUtils.
 */
package om.smartdot.mobile.platform.wk.base;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * ARouter 对象参数的序列化（withObject 传出、@Autowired 对象字段注入），用 Gson。
 */
@Route(path = "/base/json")
public class JsonServiceImpl implements SerializationService {
    /**
     * Null until ARouter calls init on this provider, which it does before handing the service
     * out; every conversion below relies on it.
     */
    private Gson gson;

    @Override
    public void init(Context context) {
        gson = GsonUtils.getGson();
    }

    @Override
    public <T> T json2Object(String input, Class<T> clazz) {
        return gson.fromJson(input, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return gson.toJson(instance);
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        return gson.fromJson(input, clazz);
    }
}
