/*
 * Posts an event whose data is Constants.EVENT_FINISH_ATY on the app event bus. It then reports
 * success at once, without waiting for any subscriber to act.
 */
package om.smartdot.mobile.platform.wk.cordova.presenter;

import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.office.Constants;
import om.smartdot.mobile.platform.wk.office.utils.EventMsg;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * path: om.smartdot.mobile.platform.wk.cordova.presenter
 */
public class GotoHomePagerPresenter {
    public boolean executeGotoHomePager(JSONArray args, CallbackContext callbackContext) {
        EventMsg eventMsg = new EventMsg();
        eventMsg.setData(Constants.EVENT_FINISH_ATY);
        EventBusUtils.post(eventMsg);
        callbackContext.success();
        return true;
    }
}
