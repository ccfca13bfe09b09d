/*
 * LockView records which of nine dots a finger crosses and, on release, passes their indices as a
 * digit string to onPattern. onPattern rejects short patterns and then routes by mode. Set-up
 * keeps the first drawing in memory and saves only after a matching second one; verification
 * compares hashes with the stored value. The hash and the failure count live in SPUtils, so the
 * count carries over between openings of the page until a success, a new set-up or a lockout
 * clears it.
 */
package om.smartdot.mobile.platform.wk.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.AppManager;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.login.UserEntry;

/**
 * 手势密码。mode 为 "add"：画两次相同的图案（至少连 4 个点）后保存，并开启手势解锁（isshoushi = 0）；
 * mode 为 "auth"：画出已保存的图案通过验证，连错 5 次清除手势密码并回到登录页。
 * 只保存 SHA-256(用户 mId + ":" + 图案)，图案是按顺序连过的点号（0-8）
 */
@Route(path = "/home/GestureLockActivity")
public class GestureLockActivity extends BaseActivity<BasePresenter> {
    /**
     * SPUtils key for the stored hash; lockout removes it.
     */
    static final String KEY_GESTURE = "gesture_password";
    /**
     * Compared with the pattern string's length, which equals the number of dots joined because
     * each dot adds one digit: "0124" passes and "012" does not.
     */
    static final int MIN_POINTS = 4;
    /**
     * The tip counts down 4, 3, 2, 1 remaining tries over the first four failures; the fifth
     * failure triggers lockout.
     */
    static final int MAX_ERRORS = 5;
    /**
     * SPUtils key for the failure count; initView reads it, so closing the page does not reset the
     * count.
     */
    static final String KEY_ERRORS = "gesture_errors";
    private TextView tvTip;
    private String mode;
    /**
     * First drawing in add mode, held only in memory; null means the next pattern is treated as
     * the first.
     */
    private String firstPattern;
    private int errors;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gesture_lock;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        // Any mode other than "add", including a missing extra, is verified by onPattern, while
        // onBackPressed blocks back only for exactly "auth".
        mode = getIntent().getStringExtra("mode");
        errors = SPUtils.getInstance().getInt(KEY_ERRORS, 0);
        tvTip = findViewById(R.id.tv_gesture_tip);
        FrameLayout container = findViewById(R.id.fl_gesture_lock);
        // LockView casts its context to GestureLockActivity, so it must be created with this
        // activity as its context.
        LockView lockView = new LockView(this);
        lockView.setId(R.id.gesture_lock_view);
        container.addView(lockView);
        tvTip.setText("add".equals(mode) ? "请绘制手势密码" : "请绘制手势密码解锁");
    }

    void onPattern(String pattern) {
        // A short pattern neither counts as a failure nor becomes the first drawing; the user
        // simply redraws.
        if (pattern.length() < MIN_POINTS) {
            tvTip.setText("至少连接" + MIN_POINTS + "个点，请重新绘制");
        } else if ("add".equals(mode)) {
            addPattern(pattern);
        } else {
            checkPattern(pattern);
        }
    }

    private void addPattern(String pattern) {
        if (firstPattern == null) {
            firstPattern = pattern;
            tvTip.setText("请再次绘制手势密码");
        } else if (firstPattern.equals(pattern)) {
            SPUtils.getInstance().put(KEY_GESTURE, hash(pattern));
            SPUtils.getInstance().remove(KEY_ERRORS);
            SPUtils.getInstance().put("isshoushi", 0);
            showtoast("手势密码设置成功");
            finish();
        } else {
            // A mismatch discards the first drawing, so set-up restarts with two fresh drawings.
            firstPattern = null;
            tvTip.setText("两次绘制不一致，请重新绘制");
        }
    }

    private void checkPattern(String pattern) {
        if (hash(pattern).equals(SPUtils.getInstance().getString(KEY_GESTURE))) {
            SPUtils.getInstance().remove(KEY_ERRORS);
            finish();
            return;
        }
        // Each failure is saved at once, so leaving and reopening the page keeps the count.
        errors++;
        SPUtils.getInstance().put(KEY_ERRORS, errors);
        if (errors < MAX_ERRORS) {
            tvTip.setText("手势密码错误，还可以输入" + (MAX_ERRORS - errors) + "次");
            return;
        }
        // Lockout removes the hash and the count, sets isshoushi to 1, closes every activity
        // through AppManager and opens the login route.
        SPUtils.getInstance().remove(KEY_GESTURE);
        SPUtils.getInstance().remove(KEY_ERRORS);
        SPUtils.getInstance().put("isshoushi", 1);
        showtoast("手势密码错误次数过多，请重新登录");
        AppManager.getInstance().finishAllActivity();
        ARouter.getInstance().build("/login/loginactivity").navigation();
    }

    private static String hash(String pattern) {
        UserEntry me = BaseUtils.getMeInfo();
        // Prefixes the pattern with the user's mId and a colon; for example, mId u1 and pattern
        // 0148 hash the text u1:0148. A stored hash matches only for the same user.
        return EncryptUtils.encryptSHA256ToString((me == null ? "" : me.getMId()) + ":" + pattern);
    }

    @Override
    public void onBackPressed() {
        // In verify mode back does nothing, so the lock screen cannot be left by backing out.
        if (!"auth".equals(mode)) {
            super.onBackPressed();
        }
    }

    /** 3x3 的点阵，按住依次划过的点连成图案，抬起时交给页面 */
    static class LockView extends View {
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Dot indices 0-8 in the order crossed; onDraw also uses this list for highlights and
         * lines.
         */
        private final List<Integer> selected = new ArrayList<>();

        LockView(Context context) {
            super(context);
            dotPaint.setColor(Color.GRAY);
            linePaint.setColor(0xFF3A92D7);
            linePaint.setStrokeWidth(8);
        }

        private float cell() {
            // Cell side comes from the shorter view side, so the grid is square and anchored
            // top-left; in a 900x1200 view each cell is 300.
            return Math.min(getWidth(), getHeight()) / 3f;
        }

        private float centerX(int node) {
            // The column is node % 3 and the row is node / 3, so with 300-pixel cells node 5 is
            // centred at (750, 450).
            return cell() * (node % 3) + cell() / 2;
        }

        private float centerY(int node) {
            return cell() * (node / 3) + cell() / 2;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new press always starts a new pattern and drops anything left over.
                    selected.clear();
                    select(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    select(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    // Each node is one digit, so the string is the visiting order; for example,
                    // the top row followed by the centre gives 0124.
                    StringBuilder pattern = new StringBuilder();
                    for (int node : selected) {
                        pattern.append(node);
                    }
                    // Cleared before onPattern is called, so no dots stay highlighted after
                    // invalidate, even if onPattern finishes the activity.
                    selected.clear();
                    ((GestureLockActivity) getContext()).onPattern(pattern.toString());
                    break;
                default:
                    break;
            }
            invalidate();
            // Returning true for every action keeps MOVE and UP events coming to this view after
            // DOWN.
            return true;
        }

        /** 落在某个点的半径内（格宽的 1/3）就连上这个点，每个点只连一次 */
        private void select(float x, float y) {
            // Only nodes whose hit circle contains a sampled touch point are added; nodes passed
            // between two samples are not filled in.
            for (int node = 0; node < 9; node++) {
                // The hit radius is cell/3, about 100 px for 300 px cells, so neighbouring circles
                // 300 px apart never overlap and one point selects at most one node.
                if (!selected.contains(node) && Math.hypot(x - centerX(node), y - centerY(node)) < cell() / 3) {
                    selected.add(node);
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int node = 0; node < 9; node++) {
                dotPaint.setColor(selected.contains(node) ? 0xFF3A92D7 : Color.GRAY);
                // The dot radius is cell/8, 37.5 px for 300 px cells, smaller than the 100 px hit
                // radius.
                canvas.drawCircle(centerX(node), centerY(node), cell() / 8, dotPaint);
            }
            // Starts at 1 to join each node to the one before it; fewer than two nodes draw no
            // line.
            for (int i = 1; i < selected.size(); i++) {
                canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                        centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
            }
        }
    }
}
