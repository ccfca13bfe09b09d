/*
 * Draws one month as a seven-column grid of day numbers and lets the user select a day that has a
 * message. setData stores a CalendarMonthData and requests a new layout when the object changes.
 * onMeasure then places one reusable DayItem per shown day, giving it a rectangle and its DayInfo,
 * and fixes the view height to the number of rows; onDraw paints those items. onTouchEvent treats
 * a down/up pair within the touch slop as a tap, moves the checked flag to the tapped day, redraws
 * and notifies the OnItemClickListener.
 */
package om.smartdot.mobile.platform.wk.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Locale;

public class CalendarMonthView extends View {
    private Paint paint;
    private Calendar calendar;
    /**
     * Cell height and the gap above each row, converted from 22 dp and 20 dp to pixels in init.
     */
    private float dayItemHeight;
    private float verticalSpace;

    /**
     * Fixed pool of 31 items reused across months; item i always shows day number i + 1 and is
     * bound to dayInfoList entry i.
     */
    private DayItem[] dayItemArray;
    private CalendarMonthData monthData;
    private OnItemClickListener itemClickListener;

    /**
     * Position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    private float downX;
    private float downY;

    public CalendarMonthView(Context context) {
        super(context);
        init();
    }

    public CalendarMonthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarMonthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Resources resources = getResources();
        float density = resources.getDisplayMetrics().density;
        this.dayItemHeight = density * 22;
        this.verticalSpace = density * 20;

        this.calendar = Calendar.getInstance(Locale.getDefault());
        long currentTimeMillis = System.currentTimeMillis();
        this.calendar.setTimeInMillis(currentTimeMillis);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 填充1个月所有天的每天的格子信息
        this.dayItemArray = new DayItem[31];
        for (int index = 0; index < this.dayItemArray.length; index++) {
            DayItem dayItem = new DayItem(index, density);
            this.dayItemArray[index] = dayItem;
        }
    }

    /**
     * A different object needs a new layout because cell positions and height depend on the month;
     * the same object is only redrawn, e.g. after its checked flags or messages changed.
     */
    public void setData(CalendarMonthData monthData) {
        boolean needRequestLayout = this.monthData != monthData;
        this.monthData = monthData;
        if (needRequestLayout) {
            requestLayout();
        }
        invalidate();
    }

    public CalendarMonthData getData() {
        return this.monthData;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Cell for one day index: onMeasure sets its rectangle and DayInfo, and draw paints the
     * number, selection circle and today label from them.
     */
    public static class DayItem {
        // 格子索引 - [0, 30]
        private final int index;
        private final float density;
        private final Paint.FontMetrics fontMetrics;

        // 格子区域
        private final RectF rectF = new RectF();
        public CalendarMonthData.DayInfo dayInfo;

        private DayItem(int index, float density) {
            this.index = index;
            this.density = density;
            this.fontMetrics = new Paint.FontMetrics();
        }

        /**
         * Font top is negative and bottom positive relative to the baseline, so this midpoint
         * subtracted from the cell centre centres the text; e.g. top -20, bottom 6 gives -7, and
         * centre y 50 puts the baseline at 57.
         */
        private float getBaseline(Paint paint) {
            paint.getFontMetrics(this.fontMetrics);
            return (this.fontMetrics.bottom + this.fontMetrics.top) * 0.5F;
        }

        private void draw(Canvas canvas, Paint paint) {
            // 文字大小为格子高度的80%
            paint.setTextSize(this.rectF.height() * 0.8F);
            float baseline = getBaseline(paint);
            String text = String.valueOf(index + 1);
            // 该字体下文字的宽度
            float textWidth = paint.measureText(text);
            // 文字居中绘制的距离左侧的距离
            float textStart = this.rectF.centerX() - textWidth * 0.5F;
            // 文字居中绘制的位置的高度
            float textTop = (this.rectF.bottom + this.rectF.top) * 0.5F - baseline;
            // 选中及今日样式半径为格子宽度的30%
            float radius = this.rectF.width() * 0.3F;

            // Checked wins over the message colour; the circle is drawn before the text so the
            // white number lands on top of it.
            if (this.dayInfo.checked) {
                // 当前选中格子
                paint.setColor(0xff3295f9);
                canvas.drawCircle(this.rectF.centerX(), this.rectF.centerY(), radius, paint);
                paint.setColor(Color.WHITE);
            } else {
                // 有消息的日期颜色
                if (this.dayInfo.hasMessage()) {
                    paint.setColor(0xff333333);
                } else {
                    // 普通（无消息颜色）
                    paint.setColor(0xffc0c0c0);
                }
            }

            canvas.drawText(text, textStart, textTop, paint);

            // The label's baseline sits one radius plus one text size below the cell centre, so it
            // clears the selection circle.
            if (this.dayInfo.isToday) {
                float todayTextSize = 12 * density;
                paint.setTextSize(todayTextSize);
                // 今天的颜色
                paint.setColor(0xff3295f9);
                String todayText = "今天";
                float todayTextLen = paint.measureText(todayText);
                float start = this.rectF.centerX() - todayTextLen * 0.5F;
                float top = this.rectF.centerY() + radius + todayTextSize;
                canvas.drawText(todayText, start, top, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each column is one seventh of the given width; the height spec is replaced at the end.
        float dayItemWidth = MeasureSpec.getSize(widthMeasureSpec) / 7f;
        // With no data yet the current month is used, so drawing and touch always find a month
        // after measuring.
        if (this.monthData == null) {
            this.monthData = CalendarMonthData.getCurrent();
        }
        int startYIndex = 0;
        // 每月第一天所在的列（0 为星期日）
        int startDayOfWeek = (this.monthData.dayInfoList.get(0).dayOfWeek + 6) % 7;
        float verticalSpace = this.verticalSpace;
        int size = this.monthData.getShowDayCount();
        for (int index = 0; index < size; index++) {
            DayItem dayItem = this.dayItemArray[index];

            // 列为星期几，行为第几周
            int indexOfX = (startDayOfWeek) % 7;
            int indexOfY = (startDayOfWeek) / 7;

            float translateX = indexOfX * dayItemWidth;
            // Every row is preceded by one gap: row r starts at (r + 1) * verticalSpace + r *
            // dayItemHeight.
            float translateY = (indexOfY + 1) * verticalSpace + (indexOfY * this.dayItemHeight);
            dayItem.rectF.set(translateX, translateY, translateX + dayItemWidth, translateY + this.dayItemHeight);
            // Only the shown days are rebound; later items keep their old DayInfo but are never
            // drawn or hit-tested.
            dayItem.dayInfo = this.monthData.dayInfoList.get(index);

            // 最后一个格子所在的行
            startYIndex = indexOfY;
            startDayOfWeek++;
        }

        // Rows times cell height plus a gap above each row and one below the last; e.g. 5 rows of
        // 22 dp cells with 20 dp gaps give 5 * 22 + 6 * 20 = 230 dp.
        int height = (int) ((startYIndex + 1) * this.dayItemHeight + (startYIndex + 2) * this.verticalSpace);

        // The computed height is forced as EXACTLY, overriding the parent's height spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only shown days are drawn, so in the current month the days after today stay blank.
        int size = this.monthData.getShowDayCount();
        for (int index = 0; index < size; index++) {
            DayItem dayItem = this.dayItemArray[index];
            dayItem.draw(canvas, this.paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.downX = event.getX();
            this.downY = event.getY();
            // 返回 true 才能接收 MotionEvent.ACTION_UP
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            float upX = event.getX();
            float upY = event.getY();
            ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
            int touchSlop = configuration.getScaledTouchSlop();
            // Straight-line distance between down and up, compared with the system touch slop.
            double diff = Math.sqrt((upX - this.downX) * (upX - this.downX) + (upY - this.downY) * (upY - this.downY));
            if (diff > touchSlop) {
                // 不符合点击标准
                return false;
            }
            DayItem actionDayItem = null;
            int size = this.monthData.getShowDayCount();
            for (int index = 0; index < size; index++) {
                DayItem dayItem = this.dayItemArray[index];
                // The already checked cell is skipped, so tapping the current selection changes
                // nothing.
                if (dayItem.rectF.contains(upX, upY) && !dayItem.dayInfo.checked) {
                    actionDayItem = dayItem;
                    break;
                }
            }
            // Days without a message cannot be selected; every shown day's flag is rewritten so
            // exactly the tapped one stays checked.
            if (actionDayItem != null && actionDayItem.dayInfo.hasMessage()) {
                for (int index = 0; index < size; index++) {
                    DayItem dayItem = this.dayItemArray[index];
                    dayItem.dayInfo.checked = actionDayItem == dayItem;
                }
                invalidate();
                if (this.itemClickListener != null) {
                    this.itemClickListener.onItemClick(this, this.monthData, actionDayItem.dayInfo);
                }
            }
        }
        // Other actions and completed taps are consumed even when no day was selected.
        return true;
    }

    /**
     * Called after the redraw is requested, with the newly checked day and the month it belongs
     * to.
     */
    public interface OnItemClickListener {
        void onItemClick(CalendarMonthView monthView, CalendarMonthData monthData, CalendarMonthData.DayInfo dayInfo);
    }
}
