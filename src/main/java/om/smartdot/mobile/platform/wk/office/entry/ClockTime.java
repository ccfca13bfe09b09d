package om.smartdot.mobile.platform.wk.office.entry;

/**
 * 打卡时间表（PunchTime.punchTime）里的一项；目前没有代码读取其内容
 */
public class ClockTime {
}
