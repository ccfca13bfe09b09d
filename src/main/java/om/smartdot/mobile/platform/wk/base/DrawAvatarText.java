/*
 * Draws a bitmap of size by size pixels. It contains a circle whose hue comes from the user id's
 * hash, with up to two characters centred in white at one third of the size.
 */
package om.smartdot.mobile.platform.wk.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * 没有头像时的默认头像：按用户号定底色的圆，中间写姓名的后两个字（去掉数字）
 */
public class DrawAvatarText {

    public static Bitmap defaultAvatar(String userId, String name, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Hue is |hash| % 360 with fixed saturation 0.55 and value 0.85, so a given id always gets
        // the same colour. A null id is hashed as the text "null".
        float[] hsv = {Math.abs(String.valueOf(userId).hashCode()) % 360, 0.55f, 0.85f};
        paint.setColor(Color.HSVToColor(hsv));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // Digits are stripped first, so "张三丰01" becomes "张三丰" and then its last two characters,
        // "三丰".
        String text = name == null ? "" : name.replaceAll("\\d+", "");
        // When no characters remain after stripping, the first one or two characters of the user
        // id are used instead.
        if (TextUtils.isEmpty(text) && userId != null) {
            text = userId.substring(0, Math.min(2, userId.length()));
        }
        if (text.length() > 2) {
            text = text.substring(text.length() - 2);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent centres the glyphs vertically on the
        // circle's middle.
        canvas.drawText(text, size / 2f, size / 2f - (metrics.ascent + metrics.descent) / 2, paint);
        return bitmap;
    }
}
