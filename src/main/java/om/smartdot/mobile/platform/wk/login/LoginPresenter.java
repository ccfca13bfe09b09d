/*
 * Drives the login routes and reports each outcome to a LoginView. login sends the user name with
 * an AES-encrypted password. loginForJwt runs the password check through the Epass SDKs, then, by
 * the user's auth mode, either asks the view for an OTP or SMS step or calls loginForSms, which
 * trades the JWT for a token. Both login and loginForSms map the server's code to a view message.
 * On success they cache user and system settings, open a per-user Realm, register the user with
 * the Rong IM client and call connectChantServer, whose callback ends the loading state and
 * reports success.
 */
package om.smartdot.mobile.platform.wk.login;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.garvotor.eaccount3.call.EpassAuthSDK;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.epassself.api.EpassSelfSDK;
import com.garvotor.epassself.callback.GetUserInfoListener;
import com.garvotor.epasswork.EpassWorkSDK;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.MD5;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import om.smartdot.mobile.platform.wk.base.AESUtil;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.OkUtils;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;
import om.smartdot.mobile.platform.wk.chat.CustomMigration;
import om.smartdot.mobile.platform.wk.model.User;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter extends BasePresenter<LoginView> {
    public LoginPresenter(LoginView baseView) {
        super(baseView);
    }

    /**
     * Read on a successful login, where it is written to the default SP store as passFailCount
     * followed by the literal "#name", so 0 is stored as "0#name".
     */
    private int passFailCount;

    //移动平台短信api
    public void loginForSms(String jwt, Context context) {
        // Loading stays visible through the success path until connectChantServer's callback hides
        // it; each error branch below hides it itself.
        baseView.showLoading();
        // Sends device id, brand name, the JWT and user agent to loginJWTforToken; Retrofit runs
        // the callback once the request completes.
        RetrofitManager.getInstance()
                .createReq(LoginApi.class)
                .loginJWTforToken(OkUtils.getDeviceId(), OkUtils.getBrandName(), jwt, OkUtils.getUserAgent())
                .enqueue(new Callback<LoginBean>() {
                    @Override
                    public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                        // Retrofit leaves body() null for non-2xx responses or an empty body,
                        // which goes to the generic error branch below.
                        if (response.body() != null) {
                            // Holds error_count as an int: parseInt throws on null or non-numeric
                            // text and the empty catch leaves -1. For example "2" yields 2 and the
                            // wrong-password message shows 2, while a missing value yields the
                            // plain message.
                            int Unlocking_Time_Minute = -1;
                            try {
                                Unlocking_Time_Minute = Integer.parseInt(response.body().getError_count()) ;
                            }catch (Exception e){

                            }

                            // Each listed code maps to a fixed message and ends loading; only
                            // "000000" goes on to login setup. This route has no "60x077" case, so
                            // that code lands in default here, unlike in login.
                            switch (response.body().getCode()) {
                                //锁定账号
                                case "000x97":
                                    baseView.hideLoading();
                                    // Uses Unlocking_Time_Minute from the body verbatim, not the
                                    // parsed count above.
                                    baseView.showError("帐号已被锁定，请"+response.body().getUnlocking_Time_Minute()+"分钟后再试");
                                    break;
                                case "60x079":
                                    baseView.showError("系统服务异常，请联系管理员");
                                    baseView.hideLoading();
                                    break;
                                case "000x98":
                                case "000x99":
                                    baseView.hideLoading();
                                    if(Unlocking_Time_Minute == -1){
                                        baseView.showError("帐号或密码有误");
                                    }else {
                                        baseView.showError("帐号或密码有误，请重新输入 当前" + Unlocking_Time_Minute + "次将会被锁定");
                                    }
                                    break;
                                case "10x001":
                                    baseView.hideLoading();
                                    baseView.showError("参数有误，请重新输入");
                                    break;
                                case "10x011":
                                    baseView.hideLoading();
                                    baseView.showError("您的账号未授权或系统授权已到期,请联系管理员");
                                    break;
                                case "1x0001":
                                    baseView.hideLoading();
                                    baseView.showError("帐号已在其他设备上登录，请联系管理员解绑后登录");
                                    break;
                                case "000000":

                                    Log.i("12312123***", "onResponse: 登录成功");
                                    SPUtils.getInstance().put("qqqqqcount", passFailCount + "#" + "name");
                                    // Flags linshi0630 as "1" in the Constans.SP_NAME store on
                                    // each successful login.
                                    SPUtils.getInstance(Constans.SP_NAME).put("linshi0630", "1");
                                    //定义动态数据库
                                    Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                                            .name(response.body().getUserEntry().getMId() + ".realm")
                                            .schemaVersion(5L)
                                            .migration(new CustomMigration())
                                            .build());

                                    // Caches the user entry and system config as JSON, plus the
                                    // download URL and watermark flag as separate keys, all in the
                                    // Constans.SP_NAME store.
                                    SPUtils.getInstance(Constans.SP_NAME).put("user_info", GsonUtils.toJson(response.body().getUserEntry()));
                                    SPUtils.getInstance(Constans.SP_NAME).put("CLIENT_DOWNLOAD_URL",
                                            response.body().getSysParamConfig().getClientDownloadUrl());
                                    SPUtils.getInstance(Constans.SP_NAME).put("SYS_INFO", GsonUtils.toJson(response.body().getSysParamConfig()));
                                    SPUtils.getInstance(Constans.SP_NAME).put("CLIENT_ALLOW_WATERMARK",
                                            response.body().getSysParamConfig().getClient_allow_watermark());


                                    // The default Realm configuration was just set to this user's
                                    // file (mId + ".realm", schema version 5, CustomMigration). It
                                    // has to come before Realm.getDefaultInstance() below so the
                                    // User is saved into the logged-in user's database; for mId
                                    // "u1" that is u1.realm.
                                    User user = new User();
                                    user.setName(response.body().getUserEntry().getTrueName());
                                    user.setId(response.body().getUserEntry().getMId());
                                    user.setVersion(response.body().getUserEntry().getmUpVersion());
                                    // The portrait stays empty locally; the head image reaches the
                                    // Rong user info as a URL instead.
                                    user.setUserPortrait("");
                                    ChatRealmUtil.savaUser(user, Realm.getDefaultInstance());

                                    //设置用户信息
                                    RongUserInfoManager.getInstance().setUserInfo(new UserInfo(response.body().getUserEntry().getMId(),
                                            response.body().getUserEntry().getTrueName(),
                                            Uri.parse(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + response.body().getUserEntry().getMId()))
                                    );
                                    // Runs after the Rong user info is set with the mId, true name
                                    // and a head-image URL built from BuildConfig.api plus the mId
                                    // query. The access token and expires_in go to
                                    // connectChantServer, which stores them only if the IM
                                    // connection succeeds.
                                    connectChantServer( response.body().getAccessToken(), response.body().getExpiresIn());

                                    break;
                                // Any code not listed above, including one this route does not
                                // know, gets the generic service message.
                                default:
                                    baseView.hideLoading();
                                    baseView.showError("未知系统服务异常，请联系管理员");
                                    break;
                            }
                        } else {
                            if (baseView != null) {
                                baseView.hideLoading();
                                baseView.showError("未知系统服务异常，请联系管理员");
                            }
                        }


                        // Logs the body and request URL after every response, whichever branch
                        // ran.
                        Log.i("1111111", "onResponse: " + response.body() + "--" + call.request().url());

                    }

                    @Override
                    public void onFailure(Call<LoginBean> call, Throwable t) {
                        // Reached when no HTTP response was obtained or processing it failed;
                        // shows the network message and ends loading.
                        Log.i("1111111", "onFailure: " + t.getMessage());
                        baseView.showError("网络异常，请检查网络后重试或者联系管理员");
                        baseView.hideLoading();
                    }
                });
    }

    /**
     * Password login through the Epass SDKs. Unlike login, it does not call showLoading itself,
     * yet its error callbacks still call hideLoading.
     */
    public void loginForJwt(String authName, String pass,Context context) {
        //记录申请的用户
        BaseUtils.setTempUserid(authName);
        //4A认证
        EpassAuthSDK.Builder().linkPasswordAuth(context, authName, pass,new AuthCallBack() {
            @Override
            public void doAuthSuccess(String authList, String authedList) {
                // The JWT is read once, right after authentication succeeds, and captured for the
                // nested callback, which hands it either to the view or to loginForSms.
                String jwt = EpassWorkSDK.Builder().getJwtString(context);
                //4A认证后查询用户信息
                EpassSelfSDK.Builder().getUserInfo(context, 1, new GetUserInfoListener() {
                    @Override
                    public void success(String content) {
                        Log.i("12312123", "success: " + content);
                        // Parses the user-info JSON; as the comment below states, getAge carries
                        // the auth-mode flag.
                        FourAUserinfo fourAUserinfo = GsonUtils.fromJson(content, FourAUserinfo.class);
                        String phone = fourAUserinfo.getData().getPhone();
                        //认证方式标识：0-OTP验证 1-短信验证 2-免认证
                        String authMode = fourAUserinfo.getData().getAge();


                        // Routing by mode: "0" opens the OTP prompt, "2" logs in directly, and
                        // "1", "" or null open the SMS prompt. Any other value shows nothing and
                        // leaves the flow waiting.
                        if (authMode != null) {
                            if (authMode.equals("0")) {
                                // The OTP prompt receives authName as its login name, while each
                                // SMS prompt receives an empty one.
                                baseView.showOTP("OTP验证", authName, false, context, phone, jwt);
                            } else if (authMode.equals("2")) {
                                //免认证调用登录方法jwt换token
                                loginForSms(jwt, context);
                            } else if (authMode.equals("1")) {
                                //口令验证-短信
                                baseView.showSms("短信验证", "", false, context, phone, jwt);
                            }else if (authMode.equals("")) {
                                baseView.showSms("短信验证", "", false, context, phone, jwt);
                            }
                        }else {
                            baseView.showSms("短信验证", "", false, context, phone, jwt);
                        }
                        Log.i("12312123", "success: " + phone);

                    }

                    @Override
                    public void error(String code, String message) {
                        // A failed user-info lookup ends the flow here, with the SDK's message
                        // shown as a toast.
                        ToastUtil.showToast(message);
                        baseView.hideLoading();
                        Log.i("12312123", "success: " + message);
                    }
                });

            }

            @Override
            public void needBindDevice(String authType) {
                //设备绑定
                baseView.hideLoading();
                ToastUtil.showToast(authType);
                Log.i("1111111", "error: "+"------" + authType);
            }

            @Override
            public void error(String errorCode, String errorMsg) {
                // A failed password check shows the SDK's message and ends loading.
                ToastUtil.showToast(errorMsg);
                baseView.hideLoading();
                Log.i("1111111", "error: "+"------" + errorMsg);
            }
        });

    }

    /**
     * Direct user-name and password login; its response handling matches loginForSms plus a
     * "60x077" case.
     */
    public void login(String userName, String password) {

        //记录申请的用户
        BaseUtils.setTempUserid(userName);

        baseView.showLoading();

          // Starts as the plain password and is replaced only if encryption completes without
          // throwing.
          String  passwordname = password;
        try {
                //密码进行AES加密，密钥取设备号与用户名的MD5中间16位
                String secretKey = MD5.encrypt(OkUtils.getDeviceId()+"#"+userName);
                // substring(8,24) keeps 16 characters, the 9th through the 24th, which serve as
                // the AES key.
                secretKey = secretKey.substring(8,24);
                passwordname = AESUtil.Encrypt(password,secretKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends the user name, the encrypted password, device id, brand name and user agent to
        // login.
        RetrofitManager.getInstance()
                .createReq(LoginApi.class)
                .login(userName, passwordname, OkUtils.getDeviceId(), OkUtils.getBrandName(), OkUtils.getUserAgent())
                .enqueue(new Callback<LoginBean>() {
                    @Override
                    public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                        if (response.body() != null) {
                            int Unlocking_Time_Minute = -1;
                            try {
                                // As in loginForSms: a null or non-numeric error_count leaves -1,
                                // while "3" yields 3.
                                Unlocking_Time_Minute = Integer.parseInt(response.body().getError_count()) ;
                            }catch (Exception e){

                            }
                            switch (response.body().getCode()) {
                                //锁定账号
                                case "000x97":
                                    baseView.hideLoading();
                                    baseView.showError("帐号已被锁定，请"+response.body().getUnlocking_Time_Minute()+"分钟后再试");
                                    break;
                                // Maintenance code handled only on this route.
                                case "60x077":
                                    baseView.hideLoading();
                                    baseView.showError("系统正在维护，请稍后再试");
                                    break;
                                case "60x079":
                                    baseView.showError("系统服务异常，请联系管理员");
                                    baseView.hideLoading();
                                    break;
                                case "000x98":
                                case "000x99":
                                    baseView.hideLoading();
                                    if(Unlocking_Time_Minute == -1){
                                        baseView.showError("帐号或密码有误");
                                    }else {
                                        baseView.showError("帐号或密码有误，请重新输入 当前" + Unlocking_Time_Minute + "次将会被锁定");
                                    }
                                    break;

                                case "10x001":
                                    baseView.hideLoading();
                                    baseView.showError("参数有误，请重新输入");
                                    break;
                                case "10x011":
                                    baseView.hideLoading();
                                    baseView.showError("您的账号未授权或系统授权已到期,请联系管理员");
                                    break;
                                case "1x0001":
                                    baseView.hideLoading();
                                    baseView.showError("帐号已在其他设备上登录，请联系管理员解绑后登录");
                                    break;
                                // Runs the same success steps as loginForSms: SP flags, per-user
                                // Realm, cached settings, local User, Rong user info, then the IM
                                // connection.
                                case "000000":
                                    SPUtils.getInstance().put("qqqqqcount", passFailCount + "#" + "name");
                                    SPUtils.getInstance(Constans.SP_NAME).put("linshi0630", "1");
                                    //定义动态数据库
                                    Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                                            .name(response.body().getUserEntry().getMId() + ".realm")
                                            .schemaVersion(5L)
                                            .migration(new CustomMigration())
                                            .build());

                                    SPUtils.getInstance(Constans.SP_NAME).put("user_info", GsonUtils.toJson(response.body().getUserEntry()));
                                    SPUtils.getInstance(Constans.SP_NAME).put("CLIENT_DOWNLOAD_URL",
                                            response.body().getSysParamConfig().getClientDownloadUrl());
                                    SPUtils.getInstance(Constans.SP_NAME).put("SYS_INFO", GsonUtils.toJson(response.body().getSysParamConfig()));
                                    SPUtils.getInstance(Constans.SP_NAME).put("CLIENT_ALLOW_WATERMARK",
                                            response.body().getSysParamConfig().getClient_allow_watermark());


                                    User user = new User();
                                    user.setName(response.body().getUserEntry().getTrueName());
                                    user.setId(response.body().getUserEntry().getMId());
                                    user.setVersion(response.body().getUserEntry().getmUpVersion());
                                    user.setUserPortrait("");
                                    // Needs the Realm default configuration set above, otherwise
                                    // getDefaultInstance would not open this user's file.
                                    ChatRealmUtil.savaUser(user, Realm.getDefaultInstance());

                                    //设置用户信息
                                    RongUserInfoManager.getInstance().setUserInfo(new UserInfo(response.body().getUserEntry().getMId(),
                                            response.body().getUserEntry().getTrueName(),
                                            Uri.parse(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + response.body().getUserEntry().getMId()))
                                    );
                                    // Loading is not hidden here; connectChantServer's callback
                                    // does that.
                                    connectChantServer( response.body().getAccessToken(), response.body().getExpiresIn());


                                    break;
                                default:
                                    baseView.hideLoading();
                                    baseView.showError("未知系统服务异常，请联系管理员");
                                    break;
                            }
                        } else {
                            if (baseView != null) {
                                baseView.hideLoading();
                                baseView.showError("未知系统服务异常，请联系管理员");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginBean> call, Throwable t) {
                        // No response was obtained or processing it failed; shows the network
                        // message and ends loading.
                        baseView.showError("网络异常，请检查网络后重试或者联系管理员");
                        baseView.hideLoading();
                    }
                });
    }


    /**
     * 连接融云服务
     *
     * @param token
     */
    public void connectChantServer(final String token, final long lastTime) {

        // The token and expiry are written to SP only inside onSuccess, so a failed connection
        // leaves the previously cached values in place.
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

            /**
             * 连接融云成功
             * @param userid 当前 token 对应的用户 id
             */
            @Override
            public void onSuccess(String userid) {
                // Stores the token under Constans.Cache_Token and the expiry under smartlastTime
                // in the Constans.SP_NAME store.
                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, token);
                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", lastTime);
                if (baseView != null) {
                    // Reports success with the IM user id before ending loading; this is the only
                    // place either login route reports success.
                    baseView.onLoginSuccess(userid);
                    baseView.hideLoading();
                }

            }

            /**
             * 连接融云失败
             * @param errorCode 错误码
             */
            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                // Ends loading and shows the numeric connection error value, for example "IM连接失败"
                // followed by the code's value.
                if (baseView != null) {
                    baseView.hideLoading();
                    ToastUtils.showShort("IM连接失败" + errorCode.getValue());
                }
            }

            // Database-open status is ignored.
            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {

            }

        });
    }

    private void showRemotePop(String title, String accountId, boolean others, Context context) {
    }
}
