/*
 * Checks that identifyFaceExpression puts an ImageSpan over each known emoji tag in the text it
 * sets on the view, while an unknown bracketed tag gets no span.
 */
package om.smartdot.mobile.platform.wk.chat.emoji;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Emoji tags in message text show as images; other bracketed text stays text. */
@RunWith(RobolectricTestRunner.class)
public class MoonUtilsTest {

    @Test
    public void knownTagsBecomeImagesUnknownStayText() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        MoonUtils.identifyFaceExpression(view.getContext(), view, "好[微笑][附件][OK]", 0);

        Spanned text = (Spanned) view.getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        // Only two spans are expected, because "[附件]" is not a known tag and gets none.
        assertEquals(2, spans.length);
        assertEquals("[微笑]", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("[OK]", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        // The characters stay as written: each span lies over its tag instead of replacing it.
        assertEquals("好[微笑][附件][OK]", text.toString());
    }
}
