/*
 * Reply with an isOK flag, a message and a list of punch-in places.
 */
package om.smartdot.mobile.platform.wk.office.entry;

import java.util.List;

public class SiteScope {
    public String isOK;
    public String msg;
    public List<ClockEnclosure> siteScope;
}
