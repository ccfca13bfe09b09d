/*
 * Second login step: shows the user named in the route, takes a password through SafeKeyboard, and
 * passes ldapUser, ldapUserName, the password, appCode and clearCookingTag to
 * LoginTwoPresenter.toLogin. ARouter injection fills the route fields and ButterKnife binds the
 * views before initView and initData set up the screen. EventBus messages close the page when the
 * web view opens or show a prompt when the session ends. onPause warns if another app covers the
 * screen.
 */
package om.smartdot.mobile.platform.wk.office;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.login.SafeKeyboard;
import om.smartdot.mobile.platform.wk.office.statusbar.DrawUtil;
import om.smartdot.mobile.platform.wk.office.utils.AntiHijackingUtil;
import om.smartdot.mobile.platform.wk.office.utils.EventMsg;
import om.smartdot.mobile.platform.wk.office.utils.NetStatusUtil;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;
import om.smartdot.mobile.platform.wk.work.WorkFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

@Route(path = CommonAouter.LOGINACTIVITYTWO)
public class LoginActivityTwo extends BaseActivity<LoginTwoPresenter> implements LoginTwoView {

    @BindView(R.id.tl_bar_l)
    TitleBar mTitleBar;
    @BindView(R.id.et_two_login_password)
    EditText et_two_login_password;
    @BindView(R.id.btn_login_two)
    Button btn_login_two;
    @BindView(R.id.tv_two_login_user)
    TextView tv_two_login_user;
    /**
     * Set from the Intent by LoginActivityTwo$$ARouter$$Autowired, which reads each extra by the
     * field's name.
     */
    @Autowired
    String userName;
    @Autowired
    String ldapUser;
    @Autowired
    String ldapUserName;
    @Autowired
    WorkFragment workfragment;
    @Autowired
    String appCode;
    @Autowired
    String clearCookingTag;

    private boolean needAlarm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_two_login;
    }

    /**
     * 是否注册事件分发
     *
     * @return true  注册；false 不注册
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onLoginSuccess(String account) {

    }

    @Override
    public void onLoginFail() {
        showtoast("登录失败");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initView() {
        super.initView();
        DrawUtil.setStatusBarMode(getWindow(), true, false);
        DrawUtil.setStatusBarColor(this, R.color.picture_color_white);
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View titleBar) {
                LoginActivityTwo.this.finish();
            }

            @Override
            public void onRightClick(View titleBar) {

            }

            @Override
            public void onTitleClick(View titleBar) {
            }
        });

        View main_root = this.findViewById(R.id.main_root);
        LinearLayout keyboardPlace = this.findViewById(R.id.keyboardPlace);
        View ll_layout = this.findViewById(R.id.ll_layout);
        // SafeKeyboard gets the application context, its placeholder layout and both root views.
        // Only et_two_login_password is registered with it below.
        this.safeKeyboard = new SafeKeyboard(this.getApplicationContext(), keyboardPlace,
                R.layout.layout_keyboard_containor, R.id.safeKeyboardLetter, main_root, ll_layout);
        safeKeyboard.putEditText(et_two_login_password);
    }

    public SafeKeyboard safeKeyboard;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        super.initData();
        // userName comes from the route extra; if that extra was absent, the text reads "Hi,null".
        tv_two_login_user.setText("Hi," + userName);
    }

    @OnClick({R.id.btn_login_two})
    public void onViewClicked() {
        //登录界面
        String password = et_two_login_password.getText().toString().trim();//密码
        // Because of trim, a password of only spaces counts as empty and is rejected before the
        // network check.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(R.string.account_password_empty_x);
        } else {
            // Without a connection the click ends here with a toast, so toLogin runs only with a
            // non-empty trimmed password and a connected network.
            if (!NetStatusUtil.isConnected(this)) {
                ToastUtil.showToast(getResources().getString(R.string.no_net_tip));
                return;
            }
            //两步登录接口
            presenter.toLogin(ldapUser, ldapUserName, password, appCode, clearCookingTag);
        }
    }

    @Override
    protected LoginTwoPresenter createPresenter() {
        return new LoginTwoPresenter(this);
    }

    /**
     * 在主线程接收事件：跳转webview时关闭页面，会话失效时弹出提示框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventmessage(EventMsg<String> eventMsg) {
        // equals is called on getData() itself, so a message whose data is null throws
        // NullPointerException.
        if (eventMsg != null) {
            if (eventMsg.getData().equals(Constants.EVENT_TO_WEBVIEW)) {
                LoginActivityTwo.this.finish();
            } else if (eventMsg.getData().equals(Constants.EVENT_CLOSE_LOGIN_PAGER)) {
                //会话失效提示框
                QuickPopupBuilder.with(this).contentView(R.layout.pop_exit_app_session_pass)
                        .config(new QuickPopupConfig().gravity(Gravity.CENTER)
                                .withClick(R.id.tv_confirm, new View.OnClickListener() {
                                    // Confirm finishes this activity; the cancel listener itself
                                    // does nothing.
                                    @Override
                                    public void onClick(View v) {
                                        LoginActivityTwo.this.finish();
                                    }
                                }, true)
                                .withClick(R.id.tv_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, true))
                        .show();
            }
        }
    }

    @Override
    protected void onPause() {
        // The three AntiHijackingUtil checks run on a new thread started on every pause, and the
        // warning toast is posted back through runOnUiThread. super.onPause runs right after the
        // thread starts, without waiting for the checks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean appOnForeground = AntiHijackingUtil.checkActivity(getApplicationContext());
                boolean isHomeRun = AntiHijackingUtil.isHome(getApplicationContext());
                boolean isReflectScreen = AntiHijackingUtil.isReflectScreen(getApplicationContext());
                // 登录界面被其他应用覆盖时提示
                if (!appOnForeground && !isHomeRun && !isReflectScreen) {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "您的登陆界面被覆盖，请确认登陆环境是否安全", Toast.LENGTH_LONG).show());
                }
            }
        }).start();
        super.onPause();
    }
}
