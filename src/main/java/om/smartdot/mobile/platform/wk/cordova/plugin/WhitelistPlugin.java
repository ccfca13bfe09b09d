/*
 * Routes JavaScript calls from the web view to presenters by action name and returns each
 * presenter's result to Cordova. Each call creates a new presenter, so no presenter state carries
 * over from one call to the next. Request and navigation checks answer true for any URL. Bridge
 * access returns null, which leaves that decision to other plugins. An action name with no branch
 * gets an error callback and a false return.
 */
package om.smartdot.mobile.platform.wk.cordova.plugin;

import om.smartdot.mobile.platform.wk.cordova.presenter.AddListenerNavigationBackBtnrPresenter;
import om.smartdot.mobile.platform.wk.cordova.presenter.ClearCookiesPresenter;
import om.smartdot.mobile.platform.wk.cordova.presenter.GetUserInfoPresenter;
import om.smartdot.mobile.platform.wk.cordova.presenter.GotoHomePagerPresenter;
import om.smartdot.mobile.platform.wk.cordova.presenter.ReceiveNavigationBackBtnActionPresenter;
import om.smartdot.mobile.platform.wk.cordova.presenter.RemoveListenerNavigationBackBtPresenter;
import om.smartdot.mobile.platform.wk.office.utils.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * path: om.smartdot.mobile.platform.wk.cordova.plugin
 * describe:接口采用统一插件实现
 */
public class WhitelistPlugin extends CordovaPlugin {

    @Override
    public Boolean shouldAllowRequest(String url) {
        return true;
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        return true;
    }

    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        return null;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Logs every incoming call, with its arguments and the callback's string form, before
        // dispatch.
        Logger.logD("WhitelistPlugin", "====action==" + action + "--args==" + args.toString() + "--callbackContext==" + callbackContext.toString());
        // Names are matched exactly and are case-sensitive. The two attentionMsgEventMonitor names
        // lead to the back-button listener presenters, not to a message presenter.
        if ("getUserInfo".equals(action)) {
            // 获取当前用户信息执行
            return new GetUserInfoPresenter().executeUserInfo(args, callbackContext);
        } else if ("clearCookies".equals(action)) {
            // 清楚cookies 信息
            return new ClearCookiesPresenter().executeClearCookies(args, callbackContext);
        } else if ("gotoHomePage".equals(action)) {
            // 返回首页
            return new GotoHomePagerPresenter().executeGotoHomePager(args, callbackContext);
        } else if ("attentionMsgEventMonitorStart".equals(action)) {
            // 注册禁用返回按钮
            return new AddListenerNavigationBackBtnrPresenter().executeAddListenerNavigationBackBtn(args, callbackContext);
        } else if ("attentionMsgEventMonitorStop".equals(action)) {
            // 删除禁用返回按钮
            return new RemoveListenerNavigationBackBtPresenter().executeRemoveListenerNavigationBackBt(args, callbackContext);
        } else if ("receiveNavigationBackBtnAction".equals(action)) {
            // 返回键处理逻辑
            return new ReceiveNavigationBackBtnActionPresenter().executeReceiveNavigationBackBtnAction(args, callbackContext);
        } else {
            // Cordova reads a false return as an unrecognised action. The message sent here is
            // what the page receives.
            callbackContext.error("发生异常，请检查API使用是否正确");
            return false;
        }
    }
}
