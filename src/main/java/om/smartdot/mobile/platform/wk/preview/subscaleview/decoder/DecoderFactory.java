package om.smartdot.mobile.platform.wk.preview.subscaleview.decoder;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

/**
 * 允许实现自定义解码器.
 */
public interface DecoderFactory<T> {

    /**
     * 创建一个新的decoder的实例
     *
     * @return 一个新的实例或引用
     * @throws IllegalAccessException if 没有访问构造方法
     * @throws InstantiationException if 无法创建实例.
     * @throws NoSuchMethodException if 找不到构造方法
     * @throws InvocationTargetException if 构造方法抛出异常
     */
    @NonNull
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
