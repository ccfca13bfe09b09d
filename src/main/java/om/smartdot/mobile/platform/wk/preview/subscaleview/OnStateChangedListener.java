package om.smartdot.mobile.platform.wk.preview.subscaleview;

import android.graphics.PointF;

public interface OnStateChangedListener {

    /**
     * 当进行zoom或pan操作时回调
     *
     * @param newScale   新的缩放比例
     * @param origin 操作来源
     */
    void onScaleChanged(float newScale, int origin);

    /**
     * 当进行zoom或pan操作时回调
     *
     * @param newCenter      新的中心
     * @param origin 操作来源
     */
    void onCenterChanged(PointF newCenter, int origin);
}
