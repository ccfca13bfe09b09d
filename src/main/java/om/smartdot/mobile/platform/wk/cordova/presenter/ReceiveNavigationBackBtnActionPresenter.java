/*
 * Handles the page's answer to a back-button press. It reads the back flag from the first argument
 * and posts one of two back events on the event bus, carrying the callback context with the event.
 * It then forwards the call to an optional OnWebviewBackListener. The return value depends on
 * whether parsing failed and whether a listener is set.
 */
package om.smartdot.mobile.platform.wk.cordova.presenter;

import android.text.TextUtils;

import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.cordova.presenter.cordovainterface.OnWebviewBackListener;
import om.smartdot.mobile.platform.wk.office.Constants;
import om.smartdot.mobile.platform.wk.office.utils.EventMsg;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * path: om.smartdot.mobile.platform.wk.cordova.presenter
 */
public class ReceiveNavigationBackBtnActionPresenter {
    /**
     * Optional. It is null unless setListener was called on this instance.
     */
    private OnWebviewBackListener onWebviewBackListener;

    public void setListener(OnWebviewBackListener onWebviewBackListener) {
        this.onWebviewBackListener = onWebviewBackListener;
    }

    public boolean executeReceiveNavigationBackBtnAction(JSONArray data, CallbackContext callbackContext) {
        if (data!= null) {
            try {
                JSONObject msgData = data.getJSONObject(0);
                String flag = msgData.getString("back");

                // "0" 表示由h5处理返回
                if (!TextUtils.isEmpty(flag) && flag.equals("0")) {
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setData(Constants.EVENT_WEBVIEW_BACK_TYPE_H5);
                    // The callback context travels with the event, so the handler of the event can
                    // reply to the page.
                    eventMsg.setCallbackContext(callbackContext);
                    EventBusUtils.post(eventMsg);
                } else {
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setData(Constants.EVENT_WEBVIEW_BACK_TYPE);
                    eventMsg.setCallbackContext(callbackContext);
                    EventBusUtils.post(eventMsg);
                }

            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(e.toString());
                return true;
            }
        }
        // When data is null, parsing is skipped and only this step runs. Without a listener, the
        // method returns false even if an event was already posted.
        if (onWebviewBackListener != null) {
            onWebviewBackListener.OnListener(data, callbackContext);
            callbackContext.success();
            return true;
        }
        return false;
    }
}
