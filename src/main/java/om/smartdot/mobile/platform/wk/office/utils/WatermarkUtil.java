/*
 * A lazily created, synchronized singleton around one shared WaterLJQ. The setters update that
 * shared object and return this, so calls can be chained, and show() draws on the given Activity
 * with whatever was last set. Settings persist between calls, so a screen that needs other text,
 * colour, size or angle must set them again before show().
 */
package om.smartdot.mobile.platform.wk.office.utils;

import android.app.Activity;

import om.smartdot.mobile.platform.wk.base.WaterLJQ;

/**
 * 文档预览页的水印，画法与 WaterLJQ 相同
 */
public class WatermarkUtil {
    private static WatermarkUtil instance;
    private final WaterLJQ water = new WaterLJQ();

    public static synchronized WatermarkUtil getInstance() {
        if (instance == null) {
            instance = new WatermarkUtil();
        }
        return instance;
    }

    public WatermarkUtil setText(String text) {
        water.setText(text);
        return this;
    }

    public WatermarkUtil setTextColor(int color) {
        water.setTextColor(color);
        return this;
    }

    public WatermarkUtil setTextSize(int size) {
        water.setTextSize(size);
        return this;
    }

    public WatermarkUtil setRotation(int degrees) {
        water.setRotation(degrees);
        return this;
    }

    public void show(Activity activity) {
        water.show(activity);
    }
}
