/*
 * Renders emoji tags inside text as inline drawings. Each bracketed run with no nested brackets is
 * looked up in EMOJI_TAGS, and each known tag gets an ImageSpan of a colored circle sized to the
 * text. EMOJI_TAGS also sets the panel order and each tag's color.
 */
package om.smartdot.mobile.platform.wk.chat.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字里的表情标签（如 "[微笑]"）换成表情图显示；不认识的方括号文字原样保留。
 * 表情图为占位图：每个表情一种颜色的圆
 */
public class MoonUtils {
    /** 表情面板里的表情，顺序即面板顺序 */
    static final List<String> EMOJI_TAGS = Arrays.asList("[微笑]", "[大笑]", "[流泪]", "[生气]", "[惊讶]", "[害羞]",
            "[得意]", "[疑问]", "[再见]", "[鼓掌]", "[握手]", "[强]", "[爱心]", "[玫瑰]", "[OK]", "[胜利]");
    /**
     * Matches a '[' followed by one or more non-bracket characters and a ']', so "[[强]" matches
     * only "[强]" and "[]" matches nothing.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("\\[[^\\[\\]]+]");

    /**
     * @param align ImageSpan 的对齐方式（0 为 ALIGN_BOTTOM）
     */
    public static void identifyFaceExpression(Context context, TextView textView, String value, int align) {
        // Replaces the view's whole text, with images sized to its current text size in pixels.
        textView.setText(makeSpannable(value, (int) textView.getTextSize(), align));
    }

    static SpannableString makeSpannable(String value, int size, int align) {
        SpannableString spannable = new SpannableString(value == null ? "" : value);
        Matcher matcher = TAG_PATTERN.matcher(spannable);
        while (matcher.find()) {
            Drawable drawable = emojiDrawable(matcher.group(), size);
            if (drawable != null) {
                spannable.setSpan(new ImageSpan(drawable, align), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /** 表情标签的占位图，不是表情标签时为 null */
    static Drawable emojiDrawable(String tag, int size) {
        int index = EMOJI_TAGS.indexOf(tag);
        if (index < 0) {
            return null;
        }
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        // Hue is spread evenly over the 16 tags: index 4 gets 4 * 360 / 16 = 90 degrees.
        drawable.getPaint().setColor(Color.HSVToColor(new float[]{index * 360f / EMOJI_TAGS.size(), 0.7f, 0.9f}));
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        // ImageSpan draws within the drawable's bounds, so they are set here.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
