/*
 * Overlays a page with a repeated, rotated text watermark. A single shared instance keeps the
 * text, colour, size and angle set through the chained setters. show copies those values into a
 * fresh WaterDrawable and places it as the background of a full-size View added last to
 * android.R.id.content, so it draws above the page's other children. Before adding, show removes
 * any view carrying TAG, so repeated calls leave one layer. Setter calls made after show do not
 * change a layer that is already on screen; call show again to apply them.
 */
package om.smartdot.mobile.platform.wk.base;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * 页面水印：在页面最上层铺一层斜着重复的文字（不接收触摸）。show 换上新水印，hide 去掉
 */
public class WaterLJQ {
    /**
     * Marker used by removeFrom to find this class's layer. Any other view in the page given this
     * same tag would be removed instead.
     */
    private static final String TAG = "smartdot_watermark";
    private static WaterLJQ instance;
    private String text = "";
    private int textColor = 0x33000000;
    private float textSize = 18;
    /**
     * Degrees passed to Canvas.rotate; negative values turn the text counter-clockwise.
     */
    private float rotation = -30;

    public static synchronized WaterLJQ getInstance() {
        if (instance == null) {
            instance = new WaterLJQ();
        }
        return instance;
    }

    public WaterLJQ setText(String text) {
        this.text = text;
        return this;
    }

    public WaterLJQ setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    /**
     * The value reaches Paint.setTextSize, which measures in pixels, not sp, so the same number
     * looks smaller on denser screens.
     */
    public WaterLJQ setTextSize(int size) {
        this.textSize = size;
        return this;
    }

    public WaterLJQ setRotation(int degrees) {
        this.rotation = degrees;
        return this;
    }

    public void show(Activity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        removeFrom(root);
        View layer = new View(activity);
        layer.setTag(TAG);
        layer.setBackground(new WaterDrawable(text, textColor, textSize, rotation));
        // A plain View is not clickable by default, and this keeps it so. Touches fall through to
        // the page underneath.
        layer.setClickable(false);
        layer.setFocusable(false);
        root.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide(Activity activity, String text) {
        removeFrom(activity.findViewById(android.R.id.content));
    }

    private static void removeFrom(ViewGroup root) {
        View old = root.findViewWithTag(TAG);
        if (old != null) {
            root.removeView(old);
        }
    }

    private static class WaterDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;
        private final float rotation;

        WaterDrawable(String text, int color, float size, float rotation) {
            this.text = text;
            this.rotation = rotation;
            paint.setColor(color);
            // Caps the watermark alpha at 60 out of 255. The default colour's alpha 0x33 (51)
            // stays 51, while a fully opaque colour drops to 60.
            paint.setAlpha(Math.min(paint.getAlpha(), 60));
            paint.setTextSize(size);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            int width = getBounds().width();
            int height = getBounds().height();
            // Horizontal spacing is the wider of the text width and one text height, plus two text
            // heights of gap. With size 18 and text measuring 100 px the step is 100 + 36 = 136.
            // Rows are 4 × 18 = 72 px apart.
            float step = Math.max(paint.measureText(text), paint.getTextSize()) + paint.getTextSize() * 2;
            canvas.save();
            // The loops cover from minus one to plus two times the width and height. After
            // rotating about the centre, the corners of the bounds are still filled with text.
            canvas.rotate(rotation, width / 2f, height / 2f);
            for (float y = -height; y < height * 2; y += paint.getTextSize() * 4) {
                for (float x = -width; x < width * 2; x += step) {
                    canvas.drawText(text, x, y, paint);
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
