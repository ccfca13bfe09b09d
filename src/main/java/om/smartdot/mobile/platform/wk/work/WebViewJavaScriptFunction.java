/*
 * Callback invoked with a tag string when a JavaScript function is called.
 */
package om.smartdot.mobile.platform.wk.work;

public abstract interface WebViewJavaScriptFunction {
    public abstract void onJsFunctionCalled(String tag);
}
