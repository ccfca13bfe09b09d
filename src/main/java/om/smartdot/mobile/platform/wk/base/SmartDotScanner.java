/*
 * Closes after the first decoded code, passing its text back as the activity result.
 */
package om.smartdot.mobile.platform.wk.base;

import android.content.Intent;

import com.google.zxing.Result;
import com.king.zxing.CaptureActivity;

/**
 * 扫码页：识别出二维码后把文字放在 "SCAN_RESULT" 里返回给打开它的页面
 */
public class SmartDotScanner extends CaptureActivity {

    @Override
    public boolean onScanResultCallback(Result result) {
        setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result.getText()));
        finish();
        // true tells the base class the result has been handled.
        return true;
    }
}
