/*
 * Declares an empty public class with no fields or methods.
 */
package om.smartdot.mobile.platform.wk;

public class DataBindingInfo {
}
