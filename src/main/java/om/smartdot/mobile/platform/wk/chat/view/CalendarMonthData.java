/*
 * Builds one calendar month. For a year and zero-based month, the constructor computes the month's
 * millisecond span in the default time zone and one DayInfo per day with its span, weekday and
 * whether it contains the current time. Views read dayInfoList and getShowDayCount, which stops at
 * today when the month includes it. Callers attach a Message to a DayInfo and change its checked
 * flag. Both types compare equal by time span only.
 */
package om.smartdot.mobile.platform.wk.chat.view;

import io.rong.imlib.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class CalendarMonthData {
    /**
     * One entry per day in order, index 0 being day 1; its size equals the month's day count.
     */
    public final List<DayInfo> dayInfoList;

    public final int year;
    public final int month;
    /**
     * Zero-based index of today in dayInfoList, or -1 when the current time lies outside the
     * month.
     */
    public final int indexOfToday;
    /**
     * Midnight starting day 1; endTimeMillis is the exclusive midnight after the last day.
     */
    public final long beginTimeMillis;
    public final long endTimeMillis;
    public boolean hasMsg;
    public boolean hasDealAllDay;

    public static CalendarMonthData getCurrent() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        return get(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
    }

    /**
     * month is zero-based as in Calendar.MONTH; out-of-range values roll over because Calendar is
     * lenient, e.g. get(2024, 12) covers January 2025 while the month field stays 12.
     */
    public static CalendarMonthData get(int year, int month) {
        return new CalendarMonthData(year, month);
    }

    /**
     * One day's span, weekday and selection state; checked starts true only for today and
     * otherwise changes only through callers.
     */
    public static class DayInfo {
        public final int day;
        /**
         * 0 = Saturday, 1 = Sunday up to 6 = Friday, as derived in the month constructor.
         */
        public final int dayOfWeek;
        public final long beginTimeMillis;
        public final long endTimeMillis;
        public final boolean isToday;
        public boolean checked;

        /**
         * A null message means the day has none, which is what hasMessage reports.
         */
        public Message message;

        public boolean hasMessage() {
            return message != null;
        }

        public DayInfo(int day, int dayOfWeek, long beginTimeMillis, long endTimeMillis, boolean isToday) {
            this.day = day;
            this.dayOfWeek = dayOfWeek;
            this.beginTimeMillis = beginTimeMillis;
            this.endTimeMillis = endTimeMillis;
            this.isToday = isToday;
            if (isToday) {
                this.checked = true;
            }
        }

        /**
         * Half-open test, so the end instant belongs to the next day.
         */
        public boolean container(long time) {
            return this.beginTimeMillis <= time && time < this.endTimeMillis;
        }

        @Override
        public String toString() {
            if (this.format == null) {
                this.format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            }
            return "DayInfo[" + format.format(this.beginTimeMillis) + " -> " + this.format.format(this.endTimeMillis) + "]";
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj instanceof CalendarMonthData.DayInfo) {
                DayInfo info = (DayInfo) obj;
                // checked and message are ignored: two days match when both bounds match.
                return this.beginTimeMillis == info.beginTimeMillis && this.endTimeMillis == info.endTimeMillis;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.beginTimeMillis, this.endTimeMillis);
        }

        private SimpleDateFormat format;
    }

    private CalendarMonthData(int year, int month) {
        this.year = year;
        this.month = month;
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Cleared first because set(year, month, day, hour, minute, second) leaves milliseconds
        // unchanged; without it every boundary would carry the current millisecond.
        calendar.set(Calendar.MILLISECOND, 0);
        // 月份的起始日期，每月第一天
        calendar.set(year, month, 1, 0, 0, 0);
        this.beginTimeMillis = calendar.getTimeInMillis();
        // 每月第一天是星期几
        int monthStartDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // 每个月的最后一天
        int maxDayInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Hour 24 rolls over to 00:00 of the next day, so for January 2024 (31 days) the end is 1
        // February 00:00.
        calendar.set(year, month, maxDayInMonth, 24, 0, 0);
        this.endTimeMillis = calendar.getTimeInMillis();
        // 当前日期情况
        long now = System.currentTimeMillis();
        int indexOfToday = -1;

        // 构建每个月的日期信息
        this.dayInfoList = new ArrayList<>(maxDayInMonth);
        for (int day = 0; day < maxDayInMonth; day++) {
            // 实际 day 的起始日期
            calendar.set(year, month, day + 1, 0, 0, 0);
            long beginTimeMillis = calendar.getTimeInMillis();
            // 实际 day 的结束日期
            calendar.set(year, month, day + 1, 24, 0, 0);
            long endTimeMillis = calendar.getTimeInMillis();
            boolean isToday;
            // The assignment inside the condition stores isToday for the DayInfo and records the
            // index when now falls in this day.
            if (isToday = (beginTimeMillis <= now && now < endTimeMillis)) {
                indexOfToday = day;
            }
            // 第一天开始
            int actualDayIndex = day + 1;
            // 星期几
            int actualDayOfWeek = (day + monthStartDayOfWeek) % 7;
            DayInfo dayInfo = new DayInfo(actualDayIndex, actualDayOfWeek, beginTimeMillis, endTimeMillis, isToday);
            this.dayInfoList.add(dayInfo);
        }
        // 当前日期所在的 index
        this.indexOfToday = indexOfToday;
    }

    /**
     * Example: a 30-day month whose today is the 12th has indexOfToday 11 and shows 12 days; a
     * month without today shows all 30.
     */
    public int getShowDayCount() {
        // 如果本月包含今天，便只显示到今天为止
        return this.indexOfToday >= 0 ? this.indexOfToday + 1 : this.dayInfoList.size();
    }

    public boolean container(long time) {
        return this.beginTimeMillis <= time && time < this.endTimeMillis;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof CalendarMonthData) {
            CalendarMonthData info = (CalendarMonthData) obj;
            // year and month are not compared, so get(2024, 12) equals get(2025, 0).
            return this.beginTimeMillis == info.beginTimeMillis
                    && this.endTimeMillis == info.endTimeMillis;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.beginTimeMillis, this.endTimeMillis);
    }

    @Override
    public String toString() {
        if (null == this.format) {
            this.format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
        return "MonthInfo("+this.endTimeMillis+")[" + format.format(this.beginTimeMillis) + " -> " + this.format.format(this.endTimeMillis) + "]";
    }

    private SimpleDateFormat format;
}
