// Stand-in for AvatarImageView (cn.carbs.android), which no registry serves: an image view that, until it is
// given an image, draws a short text (a name's first letters) on a round background whose colour follows a seed.
package cn.carbs.android.avatarimageview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AvatarImageView extends ImageView {
    private static final int[] COLORS = {0xFF4A90E2, 0xFF50B36A, 0xFFF5A623, 0xFFD0021B, 0xFF9013FE, 0xFF00A2AE};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int background;

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextAndColorSeed(String text, String colorSeed) {
        this.text = text;
        background = COLORS[Math.abs(String.valueOf(colorSeed).hashCode() % COLORS.length)];
        super.setImageDrawable(null);
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        text = null;
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) {
            super.onDraw(canvas);
            return;
        }
        float w = getWidth(), h = getHeight();
        paint.setColor(background);
        canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.min(w, h) / 3);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, w / 2, h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
