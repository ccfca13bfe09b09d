/*
 * Reads fileName, type and url from the first argument object and starts PreviewActivity with them
 * from the application context. Only parse failures are answered through the callback.
 */
package om.smartdot.mobile.platform.wk.cordova.presenter;

import om.smartdot.mobile.platform.wk.base.SmartDotApplication;
import om.smartdot.mobile.platform.wk.office.preview.PreviewActivity;
import om.smartdot.mobile.platform.wk.office.utils.Logger;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * path: om.smartdot.mobile.platform.wk.cordova.presenter
 */

public class PDFLoadAndPreviewPresenter {
    public boolean executePDFLoadAndPreview(JSONArray args, CallbackContext callbackContext) {
        // With null args, no preview starts and no callback is sent, but true is still returned.
        if (args!= null) {
            JSONObject msgData = null;
            try {
                // If the first element is not an object or a key is missing, JSONException is
                // thrown and its message goes to the error callback.
                msgData = args.getJSONObject(0);
                String fileName = msgData.getString("fileName");
                String fileType = msgData.getString("type");
                String fileUrl =msgData.getString("url");

                Logger.logD("executePDFLoadAndPreview", "====" + fileName + "---" + fileType + "----" + fileUrl);
                PreviewActivity.startPreViewActivity(SmartDotApplication.getAppLocationContext(),fileType,fileUrl,fileName);
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }

        }
        // Returns true on every path, including after a parse error, so Cordova always treats the
        // action as handled.
        return true;
    }
}
