/*
 * Request codes for user selection; the two values must stay different.
 */
package om.smartdot.mobile.platform.wk.work;

public  interface RequestCode {
    int SELECTUSER=369;
    int SELECTUSERS=370;

}
