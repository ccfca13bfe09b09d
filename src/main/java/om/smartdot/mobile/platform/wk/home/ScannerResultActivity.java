/*
 * Screen that shows one string, received as the title extra, in a result text view, and closes
 * when the title bar's left button is tapped. @BindView marks the views to bind and @Autowired
 * marks title for injection. initData copies title into the text view, and the screen creates no
 * presenter.
 */
package om.smartdot.mobile.platform.wk.home;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;

@Route(path = "/home/activity/ScannerResultActivity")
public class ScannerResultActivity extends BaseActivity {

    @BindView(R.id.tv_result)
    TextView textView;
    @BindView(R.id.tl_bar_l1)
    TitleBar mTitleBar;

    @Autowired
    String title;

    @Override
    public void initView() {
        super.initView();
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                // The left button is the only title bar action that does anything; title and right
                // clicks are empty.
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Whatever was injected into title is shown as is, including null if no extra was
        // supplied.
        textView.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scanner_result;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created; nothing on this screen makes requests.
        return null;
    }
}
