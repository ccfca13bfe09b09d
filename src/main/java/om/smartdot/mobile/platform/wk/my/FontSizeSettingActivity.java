/*
 * Lets the user pick one of five stored text size steps and previews it on a sample TextView. The
 * chosen step is saved under APP_TEXT_SIZE_SCALE in the SP_NAME_PUB_SER preferences. To preview,
 * the sample's current size is divided by the saved step's factor to get a base size, then
 * multiplied by the factor of each step the bar moves to.
 */
package om.smartdot.mobile.platform.wk.my;

import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.AppManager;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;

/**
 * 字号设置：5 档（档位 2 为标准，每档 5%），拖动时示例文字随之变化；右上角"完成"保存档位，
 * 并关掉已打开的页面回到主页，使各页按新字号重建
 */
@Route(path = "/mine/FontSizeSettingActivity")
public class FontSizeSettingActivity extends BaseActivity<BasePresenter> {
    private TextView tvSample;
    private SeekBar sbFontSize;
    /**
     * Sample size in pixels at step 2 (factor 1.0); every preview size is derived from it.
     */
    private float baseSizePx;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_font_size_setting;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        tvSample = findViewById(R.id.tv_font_size_sample);
        sbFontSize = findViewById(R.id.sb_font_size);
        // Defaults to step 2 when nothing has been saved yet.
        int index = SPUtils.getInstance(Constans.SP_NAME_PUB_SER).getInt(Constans.APP_TEXT_SIZE_SCALE, 2);
        // Recovers the unscaled size. For example, 42 px read at saved step 4 (factor 1.1) gives a
        // base of about 38.18 px.
        baseSizePx = tvSample.getTextSize() / scale(index);
        // A max of 4 gives progress values 0 to 4, the five positions scale expects.
        sbFontSize.setMax(4);
        sbFontSize.setProgress(index);
        sbFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sets pixels, not sp, so the preview is exactly base times factor; at progress 0
                // a 40 px base shows 36 px.
                tvSample.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSizePx * scale(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        TitleBar titleBar = findViewById(R.id.tl_bar_l);
        titleBar.setTitle(getString(R.string.font_size_setting_title));
        titleBar.setRightTitle(getString(R.string.font_size_setting_done));
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                save();
            }
        });
    }

    /**
     * Linear around step 2: step 0 gives 0.90, 1 gives 0.95, 2 gives 1.00, 3 gives 1.05 and 4
     * gives 1.10.
     */
    private static float scale(int index) {
        return 1 + (index - 2) * 0.05f;
    }

    /**
     * The order matters. The progress value is stored before the activities close, and the main
     * route starts last, so the app ends on a fresh main screen.
     */
    private void save() {
        SPUtils.getInstance(Constans.SP_NAME_PUB_SER).put(Constans.APP_TEXT_SIZE_SCALE, sbFontSize.getProgress());
        AppManager.getInstance().finishAllActivity();
        ARouter.getInstance().build("/login/mainactivity").navigation();
    }
}
