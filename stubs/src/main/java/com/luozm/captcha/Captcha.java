// Stand-in for captcha (com.luozm.captcha), which no registry serves: a slide puzzle. The picture shows a gap at
// a random place; the user slides the bar until the piece sits in the gap. A release within a few percent of the
// gap passes (onAccess with the time taken), anything else fails (onFailed with the count) until the number
// of failures allowed is reached (onMaxFailed). The text each callback returns is shown under the bar.
package com.luozm.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

public class Captcha extends LinearLayout {
    private static final int MAX_FAILED = 3;
    private static final int TOLERANCE = 3;

    private final Random random = new Random();
    private final Picture picture;
    private final SeekBar bar;
    private final TextView message;
    private CaptchaListener listener;
    private int gap;
    private int failed;
    private long startTime;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        picture = new Picture(context);
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        bar = new SeekBar(context);
        bar.setMax(100);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        message = new TextView(context);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                picture.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                check();
            }
        });
        reset(true);
    }

    private void check() {
        if (listener == null || failed >= MAX_FAILED) {
            return;
        }
        if (Math.abs(bar.getProgress() - gap) <= TOLERANCE) {
            bar.setEnabled(false);
            message.setText(listener.onAccess(System.currentTimeMillis() - startTime));
        } else if (++failed >= MAX_FAILED) {
            bar.setEnabled(false);
            message.setText(listener.onMaxFailed());
        } else {
            message.setText(listener.onFailed(failed));
            bar.setProgress(0);
        }
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public void setBitmap(int drawableId) {
        picture.setImageResource(drawableId);
        reset(false);
    }

    /** Puts the gap in a new place and the piece back at the start; clears the failures if asked. */
    public void reset(boolean clearFailed) {
        if (clearFailed) {
            failed = 0;
        }
        gap = 20 + random.nextInt(71);
        bar.setProgress(0);
        bar.setEnabled(failed < MAX_FAILED);
        picture.invalidate();
    }

    public interface CaptchaListener {
        String onAccess(long time);

        String onFailed(int failCount);

        String onMaxFailed();
    }

    /** The picture with the gap and, at the bar's position, the piece. */
    private class Picture extends android.widget.ImageView {
        private final Paint paint = new Paint();

        Picture(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_XY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Drawable d = getDrawable();
            float size = getHeight() / 4f;
            float top = (getHeight() - size) / 2;
            float span = getWidth() - size;
            paint.setColor(Color.argb(160, 0, 0, 0));
            canvas.drawRect(span * gap / 100f, top, span * gap / 100f + size, top + size, paint);
            paint.setColor(d == null ? Color.LTGRAY : Color.argb(200, 255, 255, 255));
            float x = span * bar.getProgress() / 100f;
            canvas.drawRect(x, top, x + size, top + size, paint);
        }
    }
}
