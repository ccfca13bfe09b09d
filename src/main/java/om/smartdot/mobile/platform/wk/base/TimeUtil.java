/*
 * Formats timestamps relative to today in the default time zone and locale, with daysAgo choosing
 * the branch for each of the three label styles.
 */
package om.smartdot.mobile.platform.wk.base;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天、会话列表和收藏里的时间文字
 */
public class TimeUtil {

    /** 聊天气泡上方：今天 HH:mm，昨天 "昨天 HH:mm"，今年 MM-dd HH:mm，更早 yyyy-MM-dd HH:mm */
    public static String chatTime(long time) {
        switch (daysAgo(time)) {
            case 0:
                return format("HH:mm", time);
            case 1:
                return "昨天 " + format("HH:mm", time);
            default:
                // Covers two or more days ago and also future times, whose day count is negative.
                return format(sameYear(time) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", time);
        }
    }

    /** 会话列表：今天 HH:mm，昨天 "昨天"，今年 MM-dd，更早 yyyy-MM-dd */
    public static String messageTime(long time) {
        switch (daysAgo(time)) {
            case 0:
                return format("HH:mm", time);
            case 1:
                return "昨天";
            default:
                return format(sameYear(time) ? "MM-dd" : "yyyy-MM-dd", time);
        }
    }

    public static String convertLongToString(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** 距今：一分钟内"刚刚"，一小时内"N分钟前"，今天"N小时前"，其余同 messageTime */
    public static String getInterval(long time) {
        // A future time gives a negative count and so reads 刚刚.
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (daysAgo(time) == 0) {
            // Integer division: 150 minutes reads 2小时前; a time before today's midnight falls
            // through to messageTime instead, e.g. 昨天.
            return minutes / 60 + "小时前";
        }
        return messageTime(time);
    }

    /** 小视频时长（秒）写成 mm:ss */
    public static String getSightDuration(int seconds) {
        // 125 gives 02:05; past 99 minutes the minutes field widens, e.g. 6000 gives 100:00.
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static String format(String pattern, long time) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static boolean sameYear(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 相隔的自然日数，今天为 0 */
    private static int daysAgo(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Both sides are set to local midnight; rounding absorbs days of 23 or 25 hours at
        // daylight saving changes, e.g. 23 h gives 0.958, which rounds to 1.
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / 86400000.0);
    }
}
