/*
 * Screen for changing the user's password. The title bar's right button reads the three fields,
 * checks them locally and passes the old and new passwords to UpdatePassWordPresenter, which
 * reports each server answer back through upDateSuccess. Each eye icon shows its field's text only
 * while it is held down. On the success code the activity clears the stored preferences, closes
 * every activity, logs out of the RongIM client and routes to the login screen. The view fields
 * are filled by UpdatePassWordActivity_ViewBinding.
 */
package om.smartdot.mobile.platform.wk.my;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import io.rong.imlib.RongIMClient;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.AppManager;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.Constans;

/***
 * 修改密码
 *
 */
@Route(path = "/mine/UpdatePassWordActivity")
public class UpdatePassWordActivity extends BaseActivity<UpdatePassWordPresenter> implements UpdatePassWordView {

    /**
     * Set by the binding class and nulled again by its unbind, so they are usable only in between.
     */
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.tv_old_password)
    TextView tvOldPassword;
    @BindView(R.id.et_old_password)
    EditText etOldPassword;
    @BindView(R.id.tv_new_password)
    TextView tvNewPassword;
    @BindView(R.id.et_new_pass_word)
    EditText etNewPassWord;
    @BindView(R.id.tv_confirm_password)
    TextView tvConfirmPassword;
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @BindView(R.id.iv_see_new_password)
    ImageView ivSeeNewPassword;
    @BindView(R.id.iv_see_confirm_password)
    ImageView ivSeeConfirmPassword;
    @BindView(R.id.iv_see_old_password)
    ImageView ivSeeOldPassword;

    /**
     * The presenter gets this activity as its UpdatePassWordView, which is how server results come
     * back to upDateSuccess.
     */
    @Override
    protected UpdatePassWordPresenter createPresenter() {
        return new UpdatePassWordPresenter(this);
    }

    /**
     * The lint warning is suppressed because the touch listeners below consume events without
     * calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initData() {
        super.initData();
        // The left button leaves without sending anything, and the right button submits the form.
        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // Text is trimmed before it is checked and sent, so a field holding only spaces
                // counts as empty and surrounding spaces never reach the server.
                String oldPasswors = etOldPassword.getText().toString().trim();
                String newPassword = etNewPassWord.getText().toString().trim();
                String confirmPassWor = etConfirmPassword.getText().toString().trim();
                if (TextUtils.isEmpty(oldPasswors) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassWor)) {
                    ToastUtils.showShort("请输入完整");
                } else {
                    // Example: new "abc123" with confirmation "abc124" shows the mismatch toast
                    // and sends no request.
                    if (!newPassword.equals(confirmPassWor)) {
                        ToastUtils.showShort("两次密码输入不一致,请重新输入");
                    } else {
                        // Reached only when all three fields are non-empty and the new password
                        // matches its confirmation; the old password is not compared with the new
                        // one.
                        presenter.updatePassword(oldPasswors, newPassword);
                    }

                }
            }
        });

        // Hold-to-reveal: pressing the icon shows the old password in plain text, and releasing it
        // masks the text again.
        ivSeeOldPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    //按下事件
                    case MotionEvent.ACTION_DOWN:
                        etOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // Moves the cursor to the end, because swapping the transformation method
                        // resets the selection; the trimmed length puts it before any trailing
                        // spaces.
                        etOldPassword.setSelection(etOldPassword.getText().toString().trim().length());
                        ivSeeOldPassword.setBackground(getResources().getDrawable(R.mipmap.eye_show_password_blue));
                        break;
                    //抬起事件
                    case MotionEvent.ACTION_UP:
                        etOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        etOldPassword.setSelection(etOldPassword.getText().toString().trim().length());
                        ivSeeOldPassword.setBackground(getResources().getDrawable(R.mipmap.eye_show_password));
                        break;
                    default:
                        break;
                }
                // Returning true consumes ACTION_DOWN, so this view goes on receiving the gesture
                // and gets the ACTION_UP that masks the text again.
                return true;
            }
        });
        // Same press-to-show, release-to-hide handling for the new password field.
        ivSeeNewPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    //按下事件
                    case MotionEvent.ACTION_DOWN:
                        etNewPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        etNewPassWord.setSelection(etNewPassWord.getText().toString().trim().length());
                        ivSeeNewPassword.setBackground(getResources().getDrawable(R.mipmap.eye_show_password_blue));
                        break;
                    //抬起事件
                    case MotionEvent.ACTION_UP:
                        etNewPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        etNewPassWord.setSelection(etNewPassWord.getText().toString().trim().length());
                        ivSeeNewPassword.setBackground(getResources().getDrawable(R.mipmap.eye_show_password));
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Same handling for the confirmation field.
        ivSeeConfirmPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    //按下事件
                    case MotionEvent.ACTION_DOWN:
                        etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        etConfirmPassword.setSelection(etConfirmPassword.getText().toString().trim().length());
                        ivSeeConfirmPassword.setBackground(getResources().getDrawable(R.mipmap.eye_show_password_blue));
                        break;
                    //抬起事件
                    case MotionEvent.ACTION_UP:
                        etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        etConfirmPassword.setSelection(etConfirmPassword.getText().toString().trim().length());
                        ivSeeConfirmPassword.setBackground(getResources().getDrawable(R.mipmap.eye_show_password));
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_password;
    }

    /**
     * Called for every response code, not only success; the code alone picks the branch.
     */
    @Override
    public void upDateSuccess(String message, String code) {
        if ("000000".equals(code)) {
            ToastUtils.showShort("密码修改成功");
            // Clearing the preferences also drops the cached token and its expiry time, so the
            // next login starts with no stored session.
            SPUtils.getInstance(Constans.SP_NAME).clear();
            AppManager.getInstance().finishAllActivity();
            RongIMClient.getInstance().logout();
            ARouter.getInstance().build("/login/loginactivity").navigation();
        } else {
            // For this code the message is the presenter's text with the remaining attempt count,
            // and any other code gets a generic failure toast.
            if (code.equals("000x99")){
                ToastUtils.showShort(message);
            }else{
                ToastUtils.showShort("密码修改失败");
            }
        }
    }
}
