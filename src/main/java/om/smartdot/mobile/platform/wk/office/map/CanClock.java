/*
 * Pairs a fence identifier with whether clocking in is allowed there.
 */
package om.smartdot.mobile.platform.wk.office.map;

public class CanClock {
    String fenceId;

    public CanClock(String fenceId, boolean canClock) {
        this.fenceId = fenceId;
        this.canClock = canClock;
    }

    boolean canClock;

}
