/*
 * Declares an empty class with no fields or methods.
 */
package om.smartdot.mobile.platform.wk.my;

public class PhotoOpinion {
}
