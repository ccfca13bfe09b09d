/*
 * Single-field edit screen for either a phone number or an email, chosen by comparing the
 * modifyTitle extra with two string resources. initData shows the title and prefills the current
 * value or a hint. The title bar's right button validates the input and asks the presenter to save
 * it. The presenter answers through updateMobileSuccess or updateEmailSuccess, which return the
 * new value to the caller and close the screen. If the title matches neither resource, it is still
 * shown, but the right button does nothing.
 */
package om.smartdot.mobile.platform.wk.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;

@Route(path = "/mine/ModifyPeronInfoActivity")
public class ModifyPeronInfoActivity extends BaseActivity<ModifyPersonInfoPresenter> implements ModifyPersonInfoView {
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.tv_name_x)
    TextView tvNameX;
    @BindView(R.id.et_name_x)
    EditText etNameX;
    /**
     * Filled from intent extras by the ARouter injector. modifyTitle selects phone or email mode,
     * and modifyPhone and modifyEmail hold the current values used for prefilling and for the
     * unchanged-value check.
     */
    @Autowired(name = "modify_perosn_title")
    public String modifyTitle;
    @Autowired(name = "phoneNum")
    public String modifyPhone;
    @Autowired(name = "emailNum")
    public String modifyEmail;

    @Override
    protected ModifyPersonInfoPresenter createPresenter() {
        return new ModifyPersonInfoPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            // Validation runs before any request. For example, entering the same number as
            // modifyPhone after trimming shows a toast and returns, so no network call is made.
            @Override
            public void onRightClick(View view) {
                // The mode is chosen by the title text itself, so modifyTitle must equal the
                // mobile_string_x or email_string_x resource exactly.
                if (getResources().getString(R.string.mobile_string_x).equals(modifyTitle)) {
                    String trim = etNameX.getText().toString().trim();
                    if (!RegexUtils.isMobileExact(trim)) {
                        ToastUtils.showShort("请输入正确的手机号码");
                        return;
                    }
                    if (trim.equals(modifyPhone)) {
                        ToastUtils.showShort("请输入要修改的新手机号码");
                        return;
                    }
                    presenter.modifyPersonInfoPhone(trim);
                } else if (getResources().getString(R.string.email_string_x).equals(modifyTitle)) {
                    String trim = etNameX.getText().toString().trim();
                    if (!RegexUtils.isEmail(trim)) {
                        ToastUtils.showShort("请输入正确的邮箱格式");
                        return;
                    }
                    if (trim.equals(modifyEmail)) {
                        ToastUtils.showShort("请输入要修改的新邮箱");
                        return;
                    }
                    presenter.modifyPersonInfoEmail(trim);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The title is set up front, so it shows even when it matches neither mode.
        tvNameX.setText(modifyTitle);
        if (getResources().getString(R.string.mobile_string_x).equals(modifyTitle)) {
            tvNameX.setText(modifyTitle);
            if (TextUtils.isEmpty(modifyPhone)) {
                etNameX.setHint("请输入你的手机号");
                etNameX.setHintTextColor(getResources().getColor(R.color.login_edit_x));
            } else {
                etNameX.setText(modifyPhone);
                // Puts the cursor at the end of the prefilled value; an 11-character number places
                // it at index 11.
                etNameX.setSelection(modifyPhone.length());
            }
        } else if (getResources().getString(R.string.email_string_x).equals(modifyTitle)) {
            tvNameX.setText(modifyTitle);
            if (TextUtils.isEmpty(modifyEmail)) {
                etNameX.setHint("请输入你的电子邮件");
                etNameX.setHintTextColor(getResources().getColor(R.color.login_edit_x));
            } else {
                etNameX.setText(modifyEmail);
                etNameX.setSelection(modifyEmail.length());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_perosn_info;
    }

    @Override
    public void updateMobileSuccess(String phone) {
        // Reuses the launching intent as the result and replaces its phoneNum extra with the saved
        // number, so the caller reads it under the same key it sent.
        Intent intent = getIntent();
        intent.putExtra("phoneNum", phone);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void updateEmailSuccess(String email) {
        // Same pattern as the phone case, returning the saved address under emailNum.
        Intent intent = getIntent();
        intent.putExtra("emailNum", email);
        setResult(RESULT_OK, intent);
        finish();
    }
}
