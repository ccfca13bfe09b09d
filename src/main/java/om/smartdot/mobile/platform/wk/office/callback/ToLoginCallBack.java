package om.smartdot.mobile.platform.wk.office.callback;

import om.smartdot.mobile.platform.wk.office.entry.UserLoginEntry;

/**
 * 签到报到登录返回信息回调
 */
public abstract class ToLoginCallBack {
    /**
     * 请求成功
     * @param entry 对象实体类
     */
    public abstract void onSuccess(UserLoginEntry.DataDTO entry);

    /**
     * 请求失败
     * @param errorMsg 错误文本信息
     */
    public abstract void onError(String errorMsg);
}
