package com.garvotor.eaccount3.call;

import android.content.Context;
import android.view.View;

import auth.AuthOwner;
import auth.FaceAuthManager;
import auth.FingerAuthManager;
import auth.PasswordAuthManager;
import auth.QrAuthManager;
import auth.SmsAuthManager;
import auth.ViewScaleAnimator;
import auth.VoiceAuthManager;

import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;
import com.garvotor.eaccount3.callback.SendSmsCallBack;
import com.garvotor.eaccount3.callback.SendSmsCallBackByMessage;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.otp.Token;
import com.garvotor.epassbase.otp.TokenCode;
import com.garvotor.epassbase.otp.TokenPersistence;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * eaccount核心入口类
 *
 */

public class EpassAuthSDK {
    public static final EpassAuthSDK eaccount =new EpassAuthSDK();
    public static EpassAuthSDK Builder(){
        return eaccount;
    }
    public void init(Context context){
    }

    /*****************OTP部分*****************/
    public TokenCode mCodes;
    /**
     * 获取OTP密钥
     * @param context
     * @return
     */
    public String getOTPKey(Context context){
        String key=(String) SPUtils.get(context,"bambooclound_user_otpkey","");
        if(key.equals("")){
            return "000000";
        }
        TokenPersistence tPersistence = new TokenPersistence(context);
        String ret ;
        if (tPersistence.length() > 0) {
            Token token = tPersistence.get(0);
            mCodes = token.generateCodes();
            tPersistence.save(token);
            ret = token.generateCodes().getCurrentCode();
        } else {
            ret = "000000";
        }
        return ret;
    }
    /**
     * 获取当前OTP倒计时
     * @return
     */
    public long getOTPSwitchRemainingTime(){
        if (mCodes != null) {
            return mCodes.getCurrentSecond();
        }
        return 0;
    }

    /*****************登录部分*****************/
    /**
     * 关联密码认证
     * @param context
     * @param userIdOrLoginName 用户id或登录名
     * @param credential  密码
     * @param authCallBack 回调
     */
    public void linkPasswordAuth(Context context,String userIdOrLoginName,String credential,AuthCallBack authCallBack){
        PasswordAuthManager.getInstance().authenticateByPassword(context,userIdOrLoginName,credential,authCallBack);
    }

    /**
     * 关联密码认证
     * @param context
     * @param userIdOrLoginName 用户id或登录名
     * @param credential  密码
     * @param authCallBackByMessage 回调
     */
    public void linkPasswordAuth(Context context,String userIdOrLoginName,String credential,AuthCallBackByMessage authCallBackByMessage){
        PasswordAuthManager.getInstance().authenticateByPasswordByMessage(context,userIdOrLoginName,credential,authCallBackByMessage);
    }

    /**
     * 单次密码认证
     * @param context
     * @param userIdOrLoginName 用户id或登录名
     * @param credential 密码
     * @param singalAuthCallBack 认证回调
     */
    public void singlePasswordAuth(Context context,String userIdOrLoginName,String credential,SingalAuthCallBack singalAuthCallBack){
        PasswordAuthManager.getInstance().authenticateByPasswordSingal(context,userIdOrLoginName,credential,singalAuthCallBack);
    }


    /**
     * 关联短信认证
     * @param context
     * @param userIdOrLoginName 用户id或登录名
     * @param smsCode 短信验证码
     * @param authCallBack  认证回调
     */
    public void linkSmsAuth(Context context,String userIdOrLoginName,String smsCode,AuthCallBack authCallBack){
        SmsAuthManager.getInstance().authBySmsWithCode(context,userIdOrLoginName,smsCode,authCallBack);
    }

    /**
     * 关联短信认证
     * @param context
     * @param userIdOrLoginName 用户id或登录名
     * @param smsCode 短信验证码
     * @param authCallBackByMessage  认证回调
     */
    public void linkSmsAuth(Context context,String userIdOrLoginName,String smsCode,AuthCallBackByMessage authCallBackByMessage){
        SmsAuthManager.getInstance().authBySmsWithCodeMessage(context,userIdOrLoginName,smsCode,authCallBackByMessage);
    }

    /**
     * 单次短信认证
     * @param context
     * @param mobileNum 手机号
     * @param smsCode 验证码
     * @param singalAuthCallBack 回调
     */
    public void singleSmsAuth(Context context,String mobileNum,String smsCode,SingalAuthCallBack singalAuthCallBack){
        SmsAuthManager.getInstance().singleAuthBySms(context,mobileNum,smsCode,singalAuthCallBack);
    }

    /**
     * 单次短信认证
     * @param context
     * @param mobileNum 手机号
     * @param smsCode 验证码
     * @param singalAuthCallBackByMessage 回调
     */
    public void singleSmsAuth(Context context,String mobileNum,String smsCode,SingalAuthCallBackByMessage singalAuthCallBackByMessage){
        SmsAuthManager.getInstance().singleAuthBySmsMessage(context,mobileNum,smsCode,singalAuthCallBackByMessage);
    }


    /**
     * 绑定设备
     * @param context
     * @param mobileNum 手机号
     * @param authCallBack 回调
     */
    public void bindDevice(Context context,String mobileNum,AuthCallBack authCallBack){
        SmsAuthManager.getInstance().authBySms(context,mobileNum,authCallBack);
    }

    /**
     * 绑定设备
     * @param context
     * @param mobileNum 手机号
     * @param authCallBackByMessage 认证回调
     */
    public void bindDevice(Context context,String mobileNum,AuthCallBackByMessage authCallBackByMessage){
        SmsAuthManager.getInstance().authBySmsMessage(context,mobileNum,authCallBackByMessage);
    }

    /**
     * 绑定设备
     * @param context
     * @param mobileNum 手机号码
     * @param smsCode  验证码
     * @param authCallBack  回调
     */
    public void bindDevice(Context context,String mobileNum,String smsCode,AuthCallBack authCallBack){
        SmsAuthManager.getInstance().bindBySms(context,mobileNum,false,smsCode,authCallBack);
    }

    /**
     * 绑定设备
     * @param context
     * @param mobileNum 手机号码
     * @param smsCode  验证码
     * @param authCallBackByMessage  回调
     */
    public void bindDevice(Context context,String mobileNum,String smsCode,AuthCallBackByMessage authCallBackByMessage){
        SmsAuthManager.getInstance().bindBySmsMessage(context,mobileNum,false,smsCode,authCallBackByMessage);
    }


    /**
     * 短信发送
     * @param context
     * @param mobileNum
     * @param sendSmsCallBack
     */
    public void sendSms(Context context,String mobileNum,SendSmsCallBack sendSmsCallBack){
        SmsAuthManager.getInstance().sendSms(context,"",mobileNum,sendSmsCallBack);
    }

    /**
     * 短信发送
     * @param context
     * @param mobileNum
     * @param sendSmsCallBackByMessage
     */
    public void sendSms(Context context,String mobileNum,SendSmsCallBackByMessage sendSmsCallBackByMessage){
        SmsAuthManager.getInstance().sendSmsMessage(context,"",mobileNum,sendSmsCallBackByMessage);
    }

    /**
     * 指纹会话认证
     * @param context
     * @param authCallBack 回调
     */
    public void frLinkAuth(Context context,AuthCallBack authCallBack){
        FingerAuthManager.getInstance().startSessionAuth(context,authCallBack);
    }

    /**
     * 指纹会话认证
     * @param context
     * @param authCallBackByMessage 回调
     */
    public void frLinkAuth(Context context,AuthCallBackByMessage authCallBackByMessage){
        FingerAuthManager.getInstance().startSessionAuthByMessage(context,authCallBackByMessage);
    }

    /**
     * 指纹会话认证，支持反向绑定
     * @param context
     * @param authCallByBindBack 回调
     */
    public void frLinkAuth(Context context, AuthCallByBindBack authCallByBindBack){
        FingerAuthManager.getInstance().startBindAuth(context,authCallByBindBack);
    }

    /**
     * 关联密码认证(反向绑定)
     * @param context
     * @param userIdOrLoginName 用户id或登录名
     * @param password 密码
     * @param authCallByBindBack 回调
     */
    public void linkPasswordAuth(Context context,String userIdOrLoginName,String password,AuthCallByBindBack authCallByBindBack){
        PasswordAuthManager.getInstance().authenticateByPasswordBindBack(context,userIdOrLoginName,password,authCallByBindBack);
    }

    /**
     * 人脸会话认证(关联认证)
     * @param context
     * @param faceData 人脸数据
     * @param authCallBack  认证回调
     */
    public void linkFaceAuth(Context context,String faceData,AuthCallBack authCallBack){
        FaceAuthManager.getInstance().sessionFaceAuth(context,faceData,authCallBack);
    }

    /**
     * 人脸会话认证(关联认证)
     * @param context
     * @param faceData 人脸数据
     * @param authCallBackByMessage  认证回调
     */
    public void linkFaceAuth(Context context,String faceData,AuthCallBackByMessage authCallBackByMessage){
        FaceAuthManager.getInstance().sessionFaceAuth(context,faceData,authCallBackByMessage);
    }
    /**
     * 人脸会话认证(反绑定)
     * @param context
     * @param faceData
     * @param authCallByBindBack
     */
    public void linkFaceAuth(Context context,String faceData,AuthCallByBindBack authCallByBindBack){
        FaceAuthManager.getInstance().sessionFaceAuth(context,faceData,authCallByBindBack);
    }

    /**
     * 人脸单次认证
     * @param context
     * @param faceData 人脸数据
     * @param singalAuthCallBack 回调
     */
    public void faceSignalAuth(Context context,String faceData,SingalAuthCallBack singalAuthCallBack){
        FaceAuthManager.getInstance().jwtSignalFaceAuth(context,faceData,singalAuthCallBack);
    }

    /**
     * 人脸单次认证
     * @param context
     * @param faceData 人脸数据
     * @param singalAuthCallBackByMessage 回调
     */
    public void faceSignalAuth(Context context,String faceData,SingalAuthCallBackByMessage singalAuthCallBackByMessage){
        FaceAuthManager.getInstance().jwtSignalFaceAuth(context,faceData,singalAuthCallBackByMessage);
    }

    /**
     * 人脸辅助认证
     * @param context
     * @param faceData 人脸数据
     * @param auxAuthCallBack  回调
     */
    public void faceAuxAuth(Context context,String faceData,AuxAuthCallBack auxAuthCallBack){
        FaceAuthManager.getInstance().jwtFaceAuthAux(context,faceData,auxAuthCallBack);
    }

    /**
     * 人脸辅助认证
     * @param context
     * @param faceData 人脸数据
     * @param auxAuthCallBackByMessage  回调
     */
    public void faceAuxAuth(Context context,String faceData,AuxAuthCallBackByMessage auxAuthCallBackByMessage){
        FaceAuthManager.getInstance().jwtFaceAuthAux(context,faceData,auxAuthCallBackByMessage);
    }

    /**
     * 人脸主认证
     * @param context
     * @param faceData
     * @param authCallBack
     */
    public void faceAuth(Context context,String faceData,AuthCallBack authCallBack){
        FaceAuthManager.getInstance().faceFirstAuth(context,faceData,authCallBack);
    }

    /**
     * 人脸主认证
     * @param context
     * @param faceData
     * @param authCallBackByMessage
     */
    public void faceAuth(Context context,String faceData,AuthCallBackByMessage authCallBackByMessage){
        FaceAuthManager.getInstance().faceFirstAuth(context,faceData,authCallBackByMessage);
    }

    /**
     * 二维码会话认证
     * @param context
     * @param qrCode 二维码内容
     */
    public void authQR(Context context,String qrCode,AuthCallBack authCallBack){
        QrAuthManager.getInstance().authenticateByQr(context,qrCode,authCallBack);
    }

    /**
     * 二维码会话认证
     * @param context
     * @param qrCode 二维码内容
     */
    public void authQR(Context context,String qrCode,AuthCallBackByMessage authCallBackByMessage){
        QrAuthManager.getInstance().authenticateByQrByMessage(context,qrCode,authCallBackByMessage);
    }

    /**
     * 辅助指纹认证
     * @param context
     * @param authCallBack
     */
    public void auxFrAuth(Context context,AuxAuthCallBack authCallBack){
        FingerAuthManager.getInstance().authWithJwt(context,authCallBack);

    }

    /**
     * 辅助指纹认证
     * @param context
     * @param authCallBackByMessage
     */
    public void auxFrAuth(Context context,AuxAuthCallBackByMessage authCallBackByMessage){
        FingerAuthManager.getInstance().authWithJwtByMessage(context,authCallBackByMessage);
    }

    /**
     * 指纹单次认证
     * @param context
     * @param singalAuthCallBack
     */
    public void frSignalAuth(Context context,SingalAuthCallBack singalAuthCallBack){
        FingerAuthManager.getInstance().startSingalAuth(context,singalAuthCallBack);
    }

    /**
     * 指纹单次认证
     * @param context
     * @param singalAuthCallBackByMessage
     */
    public void frSignalAuth(Context context,SingalAuthCallBackByMessage singalAuthCallBackByMessage){
        FingerAuthManager.getInstance().startSingalAuthByMessage(context,singalAuthCallBackByMessage);
    }

    /**
     * 辅助手势认证
     * @param context
     * @param gesCode
     * @param auxAuthCallBack
     */
    public void auxGestureAuth(Context context,String gesCode,AuxAuthCallBack auxAuthCallBack){
        AuthOwner.getInstance().authenticateWithJwt(context,gesCode,auxAuthCallBack);
    }

    /**
     * 辅助手势认证
     * @param context
     * @param gesCode
     * @param auxAuthCallBackByMessage
     */
    public void auxGestureAuth(Context context,String gesCode,AuxAuthCallBackByMessage auxAuthCallBackByMessage){
        AuthOwner.getInstance().authenticateWithJwtByMessage(context,gesCode,auxAuthCallBackByMessage);
    }

    /**
     * 手势单次认证
     * @param context
     * @param gesCode
     * @param singalAuthCallBack
     */
    public void signalGestureAuth(Context context,String gesCode, SingalAuthCallBack singalAuthCallBack){
        AuthOwner.getInstance().authenticate(context,gesCode,singalAuthCallBack);
    }

    /**
     * 手势单次认证
     * @param context
     * @param gesCode
     * @param singalAuthCallBackByMessage
     */
    public void signalGestureAuth(Context context,String gesCode, SingalAuthCallBackByMessage singalAuthCallBackByMessage){
        AuthOwner.getInstance().authenticateByMessage(context,gesCode,singalAuthCallBackByMessage);
    }

    /**
     * 手势关联认证
     * @param context
     * @param gesCode
     * @param authCallBack
     */
    public void linkGestureAuth(Context context,String gesCode,AuthCallBack authCallBack){
        AuthOwner.getInstance().authenticateWithSession(context,gesCode,authCallBack);

    }

    /**
     * 手势关联认证
     * @param context
     * @param gesCode
     * @param authCallBackByMessage
     */
    public void linkGestureAuth(Context context,String gesCode,AuthCallBackByMessage authCallBackByMessage){
        AuthOwner.getInstance().authenticateWithSessionByMessage(context,gesCode,authCallBackByMessage);

    }

    /**
     * 手势反向绑定认证
     * @param context
     * @param gesCode
     * @param authCallByBindBack
     */
    public void linkGestureAuth(Context context,String gesCode,AuthCallByBindBack authCallByBindBack){
        AuthOwner.getInstance().authenticateWithSessionBindBack(context,gesCode,authCallByBindBack);
    }

    /**
     * 声纹会话认证
     * @param context
     * @param userIdOrLoginName 用户id或登录名
     * @param SSID
     * @param isSession 是否会话认证
     * @param authCallBack  回调
     */
    public void voiceAuth(Context context,String userIdOrLoginName, String SSID,boolean isSession, final AuthCallBack authCallBack){
        if (isSession){
            VoiceAuthManager.getInstance().voiceAuthBySession(context,userIdOrLoginName,SSID,authCallBack);
        }else {
            VoiceAuthManager.getInstance().voiceAuth(context,userIdOrLoginName,SSID,authCallBack);
        }
    }


    /**
     * 声纹会话认证
     * @param context
     * @param userIdOrLoginName 用户id或登录名
     * @param SSID
     * @param isSession 是否会话认证
     * @param authCallBackByMessage  回调
     */
    public void voiceAuth(Context context,String userIdOrLoginName, String SSID,boolean isSession, AuthCallBackByMessage authCallBackByMessage){
        if (isSession){
            VoiceAuthManager.getInstance().voiceAuthBySessionMessage(context,userIdOrLoginName,SSID,authCallBackByMessage);
        }else {
            VoiceAuthManager.getInstance().voiceAuthMessage(context,userIdOrLoginName,SSID,authCallBackByMessage);
        }
    }

    /**
     * 声纹关联反绑认证
     * @param context
     * @param loginName
     * @param SSID
     * @param authCallByBindBack
     */
    public void voiceLinkAuth(Context context,String loginName,String SSID,AuthCallByBindBack authCallByBindBack){
        VoiceAuthManager.getInstance().voiceAuthBySessionBind(context,loginName,SSID,authCallByBindBack);
    }

    /**
     * 声纹辅助认证
     * @param context
     * @param jwt_token 保密标识
     * @param ssID
     * @param auxAuthCallBack  认证回调
     */
    public void voiceAuxAuth(Context context,String jwt_token,String ssID,  AuxAuthCallBack auxAuthCallBack){
        VoiceAuthManager.getInstance().voiceAuxAuth(context,jwt_token,ssID,auxAuthCallBack);
    }

    /**
     * 声纹辅助认证
     * @param context
     * @param jwt_token 保密标识
     * @param ssID
     * @param authCallBackByMessage  认证回调
     */
    public void voiceAuxAuth(Context context,String jwt_token,String ssID,  AuxAuthCallBackByMessage authCallBackByMessage){
        VoiceAuthManager.getInstance().voiceAuxAuthMessage(context,jwt_token,ssID,authCallBackByMessage);
    }

    /**
     * 声纹单次认证
     * @param context
     * @param SSID
     * @param jwt_token
     * @param singalAuthCallBack
     */
    public void voiceSignalAuth(Context context,String SSID,String jwt_token, SingalAuthCallBack singalAuthCallBack){
        VoiceAuthManager.getInstance().singleVoiceAuthByJwt(context,SSID,jwt_token,singalAuthCallBack);
    }

    /**
     * 声纹单次认证
     * @param context
     * @param SSID
     * @param jwt_token
     * @param singalAuthCallBackByMessage
     */
    public void voiceSignalAuth(Context context,String SSID,String jwt_token, SingalAuthCallBackByMessage singalAuthCallBackByMessage){
        VoiceAuthManager.getInstance().singleVoiceAuthByJwtMessage(context,SSID,jwt_token,singalAuthCallBackByMessage);
    }


    /*************************************工具*****************************************/

    /**
     * 视图缩放动画
     * @param view
     * @param start
     */
    public void setCardScaleAnimation(View view,boolean start){
        ViewScaleAnimator.animatePress(view,start);
    }

}
