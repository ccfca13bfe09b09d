/*
 * Builds the JSON envelope sent to the backend: fixed client fields plus per-call values. The
 * first form returns plain JSON; the second returns the JSON encoded with the client secret key.
 */
package om.smartdot.mobile.platform.wk.office;

import com.blankj.utilcode.util.GsonUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import om.smartdot.mobile.platform.wk.office.utils.ThreeDES;

public class EncryptionTool {

    /**
     * 设置请求参数
     */
    public static String setRequestBody(String appCode, String business, String methodName, String eName) throws Exception {
        // ConcurrentHashMap rejects null values, so a null appCode, business, methodName or eName
        // throws NullPointerException. Key order in the JSON follows the hash map, not the order
        // of the puts.
        ConcurrentHashMap requestBodyMap = new ConcurrentHashMap();
        requestBodyMap.put("clientVersion", "1.0");
        requestBodyMap.put("clientType", "Phone");
        requestBodyMap.put("clientSysType", "ios");
        requestBodyMap.put("deviceId", "");
        requestBodyMap.put("deviceName", "unknown");
        requestBodyMap.put("app_code", appCode);
        requestBodyMap.put("business", business);
        requestBodyMap.put("method_Name", methodName);
        requestBodyMap.put("app_code", eName);
        return GsonUtils.toJson(requestBodyMap);
    }

    /**
     * 设置新请求参数
     */
    public static String setRequestBody(String methodName, HashMap params, String clientSecretKeys) throws Exception {
        ConcurrentHashMap requestBodyMap = new ConcurrentHashMap();

        requestBodyMap.put("clientVersion", "1.0");
        requestBodyMap.put("clientType", "Phone");
        requestBodyMap.put("clientSysType", "android");
        requestBodyMap.put("deviceId", "");
        requestBodyMap.put("deviceName", "unknown");
        requestBodyMap.put("method_Name", methodName);
        // params becomes a JSON string nested in the envelope, so basic_Data arrives as a quoted
        // string, not an object.
        requestBodyMap.put("basic_Data", GsonUtils.toJson(params));
        // The whole envelope goes through ThreeDES.encode with the given key, and its result is
        // returned instead of the plain JSON.
        return ThreeDES.encode(clientSecretKeys, GsonUtils.toJson(requestBodyMap));
    }


}
