/*
 * Route path constants; LoginActivityTwo registers under LOGINACTIVITYTWO, and the other strings
 * are path destinations for navigation.
 */
package om.smartdot.mobile.platform.wk.office;

public interface CommonAouter {

    String OFFICEWEBVIEWACTIVITY = "/office/OfficeWebViewActivity";

    String CORDOVAWEBVIEWACTIVITY = "/cordova/CordovaWebViewActivity";

    String LOGINACTIVITYTWO = "/login/LoginActivityTwo";
    String GEO_FENCE_ROUND_ACTIVITY = "/office/map/GeoMapActivity";

}
