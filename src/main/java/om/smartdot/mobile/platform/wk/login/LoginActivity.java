/*
 * Drives the login screen. The login button first requires the agreement checkbox and a non-empty
 * trimmed account and password, then hands them to the presenter's JWT login. Results come back
 * through the LoginView callbacks: showSms and showOTP open second-factor popups, and
 * onLoginSuccess and onLoginFail end the attempt. Both popups continue with presenter.loginForSms
 * and their token once the code is accepted. On success the screen routes to the main activity,
 * finishes, and caches notification settings of blocked group conversations. Each pause also
 * starts a background check that warns when the screen seems to be covered.
 */
package om.smartdot.mobile.platform.wk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garvotor.eaccount3.call.EpassAuthSDK;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.SendSmsCallBack;
import com.garvotor.epassbase.util.MD5Util;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luozm.captcha.Captcha;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Random;

import me.jessyan.autosize.internal.CancelAdapt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.office.statusbar.DrawUtil;
import om.smartdot.mobile.platform.wk.office.utils.AntiHijackingUtil;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered with ARouter under LoginAouter.LOGINACIVITY. CancelAdapt opts this screen out of
 * AutoSize's screen adaptation.
 */
@Route(path = LoginAouter.LOGINACIVITY)
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView, CancelAdapt {

    /**
     * These six views are assigned by LoginActivity_ViewBinding, so they are null until binding
     * has run and again after unbind.
     */
    @BindView(R.id.et_account_x)
    EditText etAccountX;
    @BindView(R.id.et_password_x)
    EditText etPasswordX;
    @BindView(R.id.btn_login_x)
    Button btnLoginX;
    @BindView(R.id.ck_yinsi)
    CheckBox ckyinsi;
    @BindView(R.id.tv_yinsi)
    TextView yinsi;
    @BindView(R.id.tv_yinsi2)
    TextView yinsi2;
    /**
     * Only null-checked in this class; back press and onDestroy act on it when it is set.
     */
    SafeKeyboard safeKeyboard;
    private boolean needAlarm;


    private TextView tv_cancel;
    private TextView tv_cancel1;
    private EditText et_smscode;
    private EditText et_smscode1;
    /**
     * Holds the send button of the most recently shown SMS popup. countDownTimer writes into
     * whichever button this holds, so a new showSms call redirects the countdown.
     */
    private TextView tv_smscodebtn;
    /**
     * Filled by LoginActivity$$ARouter$$Autowired from the intent's "userid" and "userpass" string
     * extras; null when an extra is absent.
     */
    @Autowired
    String userid;
    @Autowired
    String userpass;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initView() {
        super.initView();
        //1、动态设置沉浸式状态栏
        //修改字体颜色
        DrawUtil.setStatusBarMode(getWindow(), true, false);
        DrawUtil.setStatusBarColor(this, R.color.colorTitleBar_l);
        // Both agreement links open the shared web-view route, each with its own page URL; the
        // checkbox beside them gates loginEpass.
        yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/work/WorkWebViewActivity")
                        .withString("url", "https://portal.example:8999/fwxy.html")
                        .navigation();
            }
        });
        yinsi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/work/WorkWebViewActivity")
                        .withString("url", "https://portal.example:8999/yszc.html")
                        .navigation();
            }
        });
    }

    /**
     * Hides the soft keyboard attached to the given field's window; flag 0 adds no extra
     * conditions.
     */
    private void hideSystemKeyBoard(EditText editText) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //隐藏键盘

    }

    /**
     * Shows a captcha view in an alert dialog. Only a passed captcha leads to a password login,
     * and that login goes through presenter.login rather than the JWT path used by the login
     * button.
     */
    private void showCaptchaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_activity_main, null);
        final Captcha captcha = view.findViewById(R.id.swipeCaptchaView);
        builder.setView(view);
        final AlertDialog alertDialog = builder.show();
        captcha.setCaptchaListener(new Captcha.CaptchaListener() {
            @Override
            public String onAccess(long time) {
                Toast.makeText(LoginActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
                String lname = etAccountX.getText().toString().trim();
                String lpass = etPasswordX.getText().toString().trim();
                if (TextUtils.isEmpty(lname) || TextUtils.isEmpty(lpass)) {
                    ToastUtils.showShort(R.string.account_password_empty_x);
                } else {
                    presenter.login(lname + "", lpass);
                }
                return "验证通过,耗时" + time + "毫秒";
            }

            @Override
            public String onFailed(int failed) {
                Toast.makeText(LoginActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                Random random = new Random();
                switch (random.nextInt(6)) {
                    case 0:
                        captcha.setBitmap(R.mipmap.l_0);
                        break;
                    case 1:
                        captcha.setBitmap(R.mipmap.l_1);
                        break;
                    case 2:
                        captcha.setBitmap(R.mipmap.l_2);
                        break;
                    case 3:
                        captcha.setBitmap(R.mipmap.l_3);
                        break;
                    case 4:
                        captcha.setBitmap(R.mipmap.l_4);
                        break;
                    case 5:
                        captcha.setBitmap(R.mipmap.l_5);
                        break;
                    case 6:
                        captcha.setBitmap(R.mipmap.l_6);
                        break;
                    default:
                        captcha.setBitmap(R.mipmap.l_7);
                }
                captcha.reset(true);
                return "验证失败,已失败" + failed + "次";
            }

            @Override
            public String onMaxFailed() {
                Toast.makeText(LoginActivity.this, "验证超过次数，你的帐号被封锁", Toast.LENGTH_SHORT).show();
                return "验证失败,帐号已封锁";
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (safeKeyboard != null && safeKeyboard.stillNeedOptManually(false)) {
            safeKeyboard.hideKeyboard();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        // A new thread is started on every pause, so the three checks run off the main thread and
        // do not delay pausing.
        new Thread(new Runnable() {
            @Override
            public void run() {

                //判断是否被覆盖
                boolean isSuccess = AntiHijackingUtil.checkActivity(getApplicationContext());

                //判断是否回到Home界面
                boolean isHome = AntiHijackingUtil.isHome(getApplicationContext());
                //截屏切换界面判断
                boolean isReflectScreen = AntiHijackingUtil.isReflectScreen(getApplicationContext());
                // Warns only when none of the three checks accounts for the pause. The toast is
                // posted to the UI thread because this worker thread has no Looper.
                if (!isSuccess && !isHome && !isReflectScreen) {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "您的登陆界面被覆盖，请确认登陆环境是否安全", Toast.LENGTH_LONG).show());
                }

            }
        }).start();


        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        // The keyboard is released and nulled before super. The SMS timer is cancelled afterwards,
        // so no further ticks touch popup views once the activity is gone.
        if (safeKeyboard != null) {
            safeKeyboard.release();
            safeKeyboard = null;
        }


        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_x;
    }

    /**
     * The single View parameter is the signature a layout android:onClick handler needs; the view
     * itself is not used, and the same holds for the two methods below.
     */
    public void onAlertDialogClick(View view) {
        startActivity(new Intent(this, DialogSafeKeyboardActivity.class));
    }

    public void onPopupWindowTestClick(View view) {
        startActivity(new Intent(this, PopupWindowActivity.class));
    }


    public void onScrollEditTestClick(View view) {
        startActivity(new Intent(this, ScrollViewEditActivity.class));
    }

    @Override
    public void onLoginSuccess(String result) {
        goToMain();
        dealRecentListNotify();
    }

    /**
     * Asks the Rong IM client for blocked group conversations. Each one's notification status
     * value is stored under "message_need_notify_" plus its target id in the Constans.SP_NAME
     * preferences; for example, target g7 gives key message_need_notify_g7. A null list or an
     * error writes nothing, leaving earlier values in place.
     */
    private void dealRecentListNotify() {
        RongIMClient.getInstance().getBlockedConversationList(new RongIMClient.ResultCallback<List<io.rong.imlib.model.Conversation>>() {
            @Override
            public void onSuccess(List<io.rong.imlib.model.Conversation> conversations) {
                if (null != conversations) {
                    for (int i = 0; i < conversations.size(); i++) {
                        SPUtils.getInstance(Constans.SP_NAME).put("message_need_notify_" + conversations.get(i).getTargetId(), conversations.get(i).getNotificationStatus().getValue());
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, Conversation.ConversationType.GROUP);
    }

    private void goToMain() {
        ARouter.getInstance().build(LoginAouter.MAINACIVITY).navigation();
        // finish() removes the login screen from the back stack, so Back from the main screen does
        // not return here.
        finish();
    }

    @Override
    public void onLoginFail() {
        // Shows a generic failure toast only; the typed account and password stay in place for a
        // retry.
        showtoast("登录失败");
    }


    /**
     * Created with the activity and shared by all SMS popups: 120 s in total, one tick per second,
     * started only from the sendSms success callback. A tick shows whole seconds left (119400 ms
     * left shows "119") and keeps the button unclickable; onFinish restores the label and
     * clickability. The button is null-checked because it exists only once a popup has been built.
     */
    CountDownTimer countDownTimer = new CountDownTimer(120 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String s = String.valueOf((int) (millisUntilFinished / 1000));
            if (tv_smscodebtn != null) {
                tv_smscodebtn.setText(s);
                tv_smscodebtn.setClickable(false);
            }
        }

        @Override
        public void onFinish() {
            if (tv_smscodebtn != null) {
                tv_smscodebtn.setText("获取验证码");
                tv_smscodebtn.setClickable(true);
            }
        }
    };

    @Override
    public void showOTP(String titile, String loginName, boolean canDiss, Context context, String phone, String token) {

        final QuickPopup quickPopup = QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_otp_code)
                .config(new QuickPopupConfig().gravity(Gravity.CENTER).withClick(R.id.tv_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, canDiss)).
                        build();
        View view = quickPopup.getContentView();
        tv_cancel1 = view.findViewById(R.id.tv_cancel);

        // Cancel only dismisses the popup; nothing is sent.
        tv_cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickPopup.dismiss();
            }
        });
        et_smscode1 = view.findViewById(R.id.et_smscode);

        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sms_code = et_smscode1.getText().toString();
                // getText().toString() never returns null, so only the empty string is rejected; a
                // code made of spaces is sent as is.
                if (sms_code == null || sms_code.equals(""))
                    ToastUtil.showToast("请输入验证码");
                else {
                    Log.i("12312123===", "onClick: ");
                    // The body holds the app id, an auth block with the code and login name, fixed
                    // auth type, device, host name and request type values, and an empty session
                    // id, all serialised with Gson.
                    OTPReq otpReq = new OTPReq();
                    otpReq.setAppId("YOUR_APP_ID");
                    OTPReq.AuthParaBean authParaBean=new OTPReq.AuthParaBean();
                    authParaBean.setOtpCode(sms_code);
                    authParaBean.setLoginName(loginName);
                    otpReq.setAuthPara(authParaBean);
                    otpReq.setAuthType("otp");
                    otpReq.setDevice("web");
                    otpReq.setHostname("MINote2");
                    otpReq.setRequestType("1");
                    otpReq.setEpsessionId("");
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(otpReq));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String times = TimeUtils.getNowString(sdf);
                    // The signature is the MD5 of operator + random string + the 14-digit
                    // yyyyMMddHHmmss timestamp + operator. The same operator, timestamp and random
                    // string are sent as headers of the otp call.
                    String enCode = MD5Util.getMD5("YOUR_OPERATOR" + "12354678" + times + "YOUR_OPERATOR");
                    RetrofitManager.getInstance().createReq(LoginApi.class).otp(body, "YOUR_OPERATOR", enCode, times, "12354678").enqueue(new Callback<OTPCodeBean>() {
                        @Override
                        public void onResponse(Call<OTPCodeBean> call, Response<OTPCodeBean> response) {
                            // Retrofit gives a null body for a non-2xx reply, so that case also
                            // lands in the failure toast.
                            OTPCodeBean result = response.body();
                            if (result != null && "info.common.success".equals(result.getCode())) {
                                ToastUtils.showShort("otp验证成功");
                                quickPopup.dismiss();
                                presenter.loginForSms(token,context);
                            } else {
                                ToastUtils.showShort("otp验证失败");
                            }
                        }

                        @Override
                        public void onFailure(Call<OTPCodeBean> call, Throwable t) {
                            ToastUtils.showShort("otp验证失败" + t.getMessage());
                        }
                    });

                }
            }
        });
        quickPopup.setBackPressEnable(canDiss);
        quickPopup.setAllowDismissWhenTouchOutside(canDiss);
        quickPopup.showPopupWindow();
    }

    @Override
    public void showSms(String title, final String loginName, boolean canDiss, final Context context, final String phone, final String token) {

        final QuickPopup quickPopup = QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_phone_code)
                .config(new QuickPopupConfig().gravity(Gravity.CENTER).withClick(R.id.tv_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, canDiss)).
                        build();
        View view = quickPopup.getContentView();
        final TextView et_phonenum = view.findViewById(R.id.et_phonenum);
        tv_smscodebtn = view.findViewById(R.id.tv_smscodebtn);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickPopup.dismiss();
            }
        });
        tv_smscodebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("12312123", "onClick: -----------");
                EpassAuthSDK.Builder().sendSms(context, phone, new SendSmsCallBack() {
                    @Override
                    public void getSmsSuccess(boolean success) {
                        Log.i("12312123---", "success----: " + success);
                        countDownTimer.start();

                    }

                    @Override
                    public void error(String errorCode, String errorMsg) {
                        Log.i("12312123---", "success+++: " + errorMsg + errorCode);
                    }
                });
            }
        });

        // Keeps the first three characters and everything from index 7 on, so "12345678901"
        // becomes "123****8901". phone must have at least 7 characters, or substring throws.
        String maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7);
        Log.i("12312123---", "showSms: " + maskedPhone);
        et_phonenum.setText(maskedPhone);
        et_smscode = view.findViewById(R.id.et_smscode);

        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sms_code = et_smscode.getText().toString();
                if (sms_code == null || sms_code.equals(""))
                    ToastUtil.showToast("请输入验证码");
                else {
                    Log.i("12312123===", "onClick: ");
                    EpassAuthSDK.Builder().linkSmsAuth(LoginActivity.this, phone, sms_code, new AuthCallBack() {
                        @Override
                        public void doAuthSuccess(String info, String msg) {
                            Log.i("12312123***", "success: " + msg + info);
                            quickPopup.dismiss();
                            presenter.loginForSms(token, context);
                        }

                        @Override
                        public void needBindDevice(String info) {
                            Log.i("12312123***+++", "success: " + info);

                        }

                        @Override
                        public void error(String errorCode, String errorMsg) {
                            Log.i("12312123***----", "success: " + errorMsg);
                            ToastUtil.showToast(errorMsg);

                        }
                    });
                }
            }
        });
        // As in showOTP, canDiss controls both Back and outside-touch dismissal.
        quickPopup.setBackPressEnable(canDiss);
        quickPopup.setAllowDismissWhenTouchOutside(canDiss);
        quickPopup.showPopupWindow();
    }

    @Override
    public void initData() {
        super.initData();
        if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(userpass)) {
        }
    }

    @OnClick(R.id.btn_login_x)
    public void onViewClicked() {
        loginEpass();//e通行登录
    }
    /**
     * The agreement box is checked first, so an unchecked box shows the agreement toast even when
     * the fields are empty. With the box checked, an empty trimmed account or password shows the
     * empty-field message. Otherwise presenter.loginForJwt starts a login whose outcome comes back
     * through the LoginView callbacks; trimming means " a " is sent as "a".
     */
    private void loginEpass(){
        String lname = etAccountX.getText().toString().trim();
        String lpass = etPasswordX.getText().toString().trim();
        if (ckyinsi.isChecked()){
            if (TextUtils.isEmpty(lname) || TextUtils.isEmpty(lpass)) {
                ToastUtils.showShort(R.string.account_password_empty_x);
            } else {
                presenter.loginForJwt(lname + "", lpass,LoginActivity.this);
            }
        }else {
            ToastUtil.showToast("请勾选我已阅读并同意《服务协议》和《隐私政策》");
        }

    }
    /**
     * Runs the same empty-field check as loginEpass, but with no agreement check, and sends
     * through presenter.login instead of loginForJwt.
     */
    private void noCaptchaLogin() {
        String lname = etAccountX.getText().toString().trim();
        String lpass = etPasswordX.getText().toString().trim();
        if (TextUtils.isEmpty(lname) || TextUtils.isEmpty(lpass)) {
            ToastUtils.showShort(R.string.account_password_empty_x);
        } else {
            presenter.login(lname + "", lpass);
        }
    }
}
