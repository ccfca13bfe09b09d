/*
 * Cordova plugin that allows every request and navigation URL, returns null on bridge access so
 * the choice is left to other plugins, and passes every call to a new PDFLoadAndPreviewPresenter.
 */
package om.smartdot.mobile.platform.wk.cordova.plugin;

import om.smartdot.mobile.platform.wk.cordova.presenter.PDFLoadAndPreviewPresenter;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PDFPlugin extends CordovaPlugin {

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
        // The action name is not checked here, so any action opens a preview from the arguments
        // alone.
        return new PDFLoadAndPreviewPresenter().executePDFLoadAndPreview(args,callbackContext);
    }
}
