/*
 * Reply with an isOK flag, a message and a list of ClockTime entries, which is null if the reply
 * omits punchTime.
 */
package om.smartdot.mobile.platform.wk.office.entry;

import java.util.ArrayList;

/**
 * @Description: 打卡时间实体类
 */
public class PunchTime {

    public String isOK;
    public String msg;

    private ArrayList<ClockTime> punchTime;

    public ArrayList<ClockTime> getPunchTime() {
        return punchTime;
    }

    public void setPunchTime(ArrayList<ClockTime> punchTime) {
        this.punchTime = punchTime;
    }

}
