/*
 * Turns a scanned QR string into a QR auth request for the user named in the stored JWT. The
 * string first loses a stored prefix if it starts with one. It is then decrypted with a stored key
 * through V2SignUtil and parsed as QrContentData, whose cont becomes both the request content and
 * the session value. If decrypting or parsing throws, the raw scanned string is used for both.
 * Both methods then call AuthManager with type "qr", one through doAuth and the other through
 * doAuthByMessage.
 */
package auth;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.bean.QrAuthPara;
import com.garvotor.eaccount3.bean.QrContentData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.auth.V2SignUtil;

public class QrAuthManager {
    public static final QrAuthManager instance = new QrAuthManager();

    public static QrAuthManager getInstance() {
        return instance;
    }

    public void authenticateByQr(Context context, String qrCode, AuthCallBack callBack) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");

        // An empty stored token reports NoJwt and stops here, before the split below would fail on
        // it.
        if ("".equals(jwt) && jwt != null) {
            callBack.error("NoJwt", "请登录后，再进行二维码扫描");
            return;
        }

        // The payload is the second dot-separated JWT segment, URL-safe Base64 JSON, and its
        // userid fills the first two user fields.
        String[] jwtParts = jwt.split("\\.");
        String payload = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE));

        JwtDecodeData jwtDecodeData = JSON.parseObject(payload, JwtDecodeData.class);

        QrAuthPara.UserInfoBean userInfoBean = new QrAuthPara.UserInfoBean(
                jwtDecodeData.getUserid(),
                jwtDecodeData.getUserid(),
                ""
        );

        String decryptPrefix = (String) SPUtils.get(context, "bambooclound_qr_decrypt_prefix", "");

        LogUtil.getInstance().d("截取前的内容：" + qrCode);

        // The prefix is stripped only when present: prefix "P:" turns "P:abc" into "abc", and any
        // other string goes on whole.
        String qrContent = qrCode.startsWith(decryptPrefix) ? qrCode.substring(decryptPrefix.length()) : qrCode;

        String decryptKey = (String) SPUtils.get(context, "bambooclound_qr_decrypt_key", "");

        QrAuthPara qrAuthPara;
        String sesValue;
        try {
            // Any exception from decrypting or parsing lands in the catch below. On success, cont
            // is used twice, as the para content and as the session passed to doAuth.
            QrContentData qrContentData = JSON.parseObject(V2SignUtil.decrypt(qrContent, decryptKey), QrContentData.class);
            qrAuthPara = new QrAuthPara(userInfoBean, qrContentData.getCont());

            sesValue = qrContentData.getCont();
        } catch (Exception e) {
            e.printStackTrace();
            // Not decryptable: fall back to the raw scanned content
            sesValue = qrCode;

            // The fallback uses qrCode exactly as scanned, prefix included, not the stripped
            // qrContent.
            qrAuthPara = new QrAuthPara(userInfoBean, qrCode);
        }

        // The session argument is whichever sesValue the try or the catch set.
        AuthManager.getInstance().doAuth(context, qrAuthPara, sesValue, "qr", false, callBack);
    }

    public void authenticateByQrByMessage(Context context, String qrCode, AuthCallBackByMessage callBackByMessage) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");

        if ("".equals(jwt) && jwt != null) {
            callBackByMessage.error("NoJwt", "请登录后，再进行二维码扫描");
            return;
        }

        String[] jwtParts = jwt.split("\\.");
        String payload = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE));

        JwtDecodeData jwtDecodeData = JSON.parseObject(payload, JwtDecodeData.class);

        QrAuthPara.UserInfoBean userInfoBean = new QrAuthPara.UserInfoBean(
                jwtDecodeData.getUserid(),
                jwtDecodeData.getUserid(),
                ""
        );

        String decryptPrefix = (String) SPUtils.get(context, "bambooclound_qr_decrypt_prefix", "");

        LogUtil.getInstance().d("截取前的内容：" + qrCode);

        String qrContent = qrCode.startsWith(decryptPrefix) ? qrCode.substring(decryptPrefix.length()) : qrCode;

        String decryptKey = (String) SPUtils.get(context, "bambooclound_qr_decrypt_key", "");

        QrAuthPara qrAuthPara;
        String sesValue;
        try {
            QrContentData qrContentData = JSON.parseObject(V2SignUtil.decrypt(qrContent, decryptKey), QrContentData.class);
            qrAuthPara = new QrAuthPara(userInfoBean, qrContentData.getCont());

            sesValue = qrContentData.getCont();
        } catch (Exception e) {
            e.printStackTrace();
            // Not decryptable: fall back to the raw scanned content
            sesValue = qrCode;

            qrAuthPara = new QrAuthPara(userInfoBean, qrCode);
        }

        // Same flow as authenticateByQr, ending in doAuthByMessage with the message callback.
        AuthManager.getInstance().doAuthByMessage(context, qrAuthPara, sesValue, "qr", false, callBackByMessage);
    }
}
