/*
 * Callbacks for two requests, each with a success and an error path: the list of allowed clock-in
 * enclosures, and the punch-time data.
 */
package om.smartdot.mobile.platform.wk.office.map.view;

import java.util.List;

import om.smartdot.mobile.platform.wk.office.entry.ClockEnclosure;
import om.smartdot.mobile.platform.wk.office.entry.PunchTime;

/**
 拍照打卡相关回调
 1.验证是否在地理位置圆心范围内回调
 */
public interface GeoFenceRoundView {

    void onReqSiteScopeSuccess(List<ClockEnclosure> mlist);

    void onReqSiteScopeError(String msg);

    void opReqPunchTimeSuccess(PunchTime data);

    void opReqPunchTimeError(String msg);

}
