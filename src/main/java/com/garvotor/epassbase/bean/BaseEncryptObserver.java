/*
 * Decrypts an encrypted reply and passes the result to the shared success and error dispatch. The
 * key is read from SPUtils on every reply. If decrypting or parsing fails, onFailure is called
 * instead.
 */
package com.garvotor.epassbase.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.auth.V2SignUtil;

/**
 * 加密应答的观察者：以存储的加密秘钥解出应答后同BaseObserver分发，解不出时回调onFailure
 */
public abstract class BaseEncryptObserver extends BaseObserver<EncrypteData> {

    public BaseEncryptObserver(Context context) {
        super(context);
    }

    @Override
    public void onNext(EncrypteData encrypteData) {
        // Reads the key again for each reply, so a key stored later takes effect on the next one.
        // The default is used when none is stored.
        String key = (String) SPUtils.get(mContext, "bambooclound_key_encrypt", "");
        BaseResponse<?> response;
        try {
            // decrypt wraps any failure in IllegalArgumentException, and a parse error is also a
            // RuntimeException, so the catch below handles both.
            response = JSON.parseObject(V2SignUtil.decrypt(encrypteData.getData(), key), BaseResponse.class);
        } catch (RuntimeException e) {
            // 应答未加密或秘钥不符
            onFailure(e, false);
            return;
        }
        // dispatch runs outside the try, so an exception thrown from onSuccess or onCodeError is
        // not reported as a decryption failure.
        dispatch(response);
    }
}
