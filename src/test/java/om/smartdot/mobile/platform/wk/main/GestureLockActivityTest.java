/*
 * Drives the gesture lock screen with synthetic touches: open builds the screen in a given mode,
 * draw turns node indices into a touch sequence on the lock view, and tip reads back the prompt
 * the screen answers with. Preferences carry state between screens, holding the stored pattern
 * under KEY_GESTURE and the "isshoushi" flag, and the wrong-try count survives the screen being
 * built again.
 */
package om.smartdot.mobile.platform.wk.main;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import om.smartdot.mobile.platform.wk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Gesture lock: set a pattern by drawing it twice, then unlock with it; five wrong tries, counted across the screen being made again, send the user to sign in. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockActivityTest {

    @Test
    public void setThenUnlockWithThePattern() {
        GestureLockActivity add = open("add");
        draw(add, 0, 1, 2, 5);
        assertEquals("请再次绘制手势密码", tip(add));
        draw(add, 0, 1, 2, 5);
        assertTrue(add.isFinishing());
        // The default here is 1, so reading 0 shows the flag was written as 0 once the pattern was
        // confirmed.
        assertEquals(0, SPUtils.getInstance().getInt("isshoushi", 1));

        GestureLockActivity auth = open("auth");
        draw(auth, 0, 1, 2, 5);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void shortPatternsAndMismatchesAreRefused() {
        GestureLockActivity add = open("add");
        draw(add, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", tip(add));
        draw(add, 0, 1, 2, 5);
        draw(add, 0, 3, 6, 7);
        assertEquals("两次绘制不一致，请重新绘制", tip(add));
        assertFalse(add.isFinishing());
    }

    @Test
    public void fiveWrongTriesGoBackToSignIn() {
        // Stores a value that no drawn pattern matches, so every try counts as wrong.
        SPUtils.getInstance().put(GestureLockActivity.KEY_GESTURE, "not a pattern hash");
        GestureLockActivity auth = open("auth");
        draw(auth, 0, 1, 2, 5);
        draw(auth, 0, 1, 2, 5);
        auth = open("auth"); // the screen made again keeps the count
        draw(auth, 0, 1, 2, 5);
        draw(auth, 0, 1, 2, 5);
        // Four wrong tries leave one, so the limit is five.
        assertEquals("手势密码错误，还可以输入1次", tip(auth));
        draw(auth, 0, 1, 2, 5);
        assertTrue(auth.isFinishing());
        // The default here is 0, so reading 1 shows the flag was set on lockout; the stored
        // pattern must be gone as well.
        assertEquals(1, SPUtils.getInstance().getInt("isshoushi", 0));
        assertFalse(SPUtils.getInstance().contains(GestureLockActivity.KEY_GESTURE));
    }

    private static GestureLockActivity open(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureLockActivity.class).putExtra("mode", mode);
        return Robolectric.buildActivity(GestureLockActivity.class, intent).setup().get();
    }

    private static String tip(GestureLockActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_gesture_tip)).getText().toString();
    }

    /** Touches the 3x3 nodes in order on a 300x300 lock view. */
    private static void draw(GestureLockActivity activity, int... nodes) {
        View lock = activity.findViewById(R.id.gesture_lock_view);
        // Gives the view a fixed 300x300 size so the computed centres fall on the nodes.
        lock.layout(0, 0, 300, 300);
        for (int i = 0; i < nodes.length; i++) {
            float x = 50 + 100 * (nodes[i] % 3);
            // Node n sits in column n % 3 and row n / 3, centred at 50 + 100 times each index;
            // node 5, for example, is at (250, 150).
            float y = 50 + 100 * (nodes[i] / 3);
            // The first node starts the gesture with DOWN and the rest extend it with MOVE; the UP
            // after the loop ends it.
            lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
