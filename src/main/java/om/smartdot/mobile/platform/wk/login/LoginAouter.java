/*
 * ARouter path constants; LoginActivity registers under LOGINACIVITY and navigates to MAINACIVITY
 * after login.
 */
package om.smartdot.mobile.platform.wk.login;

public interface LoginAouter {
    String LOGINACIVITY = "/login/loginactivity";
    String MAINACIVITY = "/login/mainactivity";
    String SPLASHACTIVITY = "/login/SplashActivity";
    String GestureLockActivity = "/home/GestureLockActivity";
}
