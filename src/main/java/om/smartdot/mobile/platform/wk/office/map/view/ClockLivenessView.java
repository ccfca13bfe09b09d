/*
 * Callback pair through which a liveness check reports a best-face entry or an error message.
 */
package om.smartdot.mobile.platform.wk.office.map.view;

import om.smartdot.mobile.platform.wk.office.entry.CheckBestFaceEntry;

/**
 拍照打卡相关回调
 1.活体检测结果
 */
public interface ClockLivenessView {

    void onCheckSuccess(CheckBestFaceEntry entry);

    void onCheckError(String msg);

}
