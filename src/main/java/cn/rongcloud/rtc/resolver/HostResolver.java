/*
 * Turns a server host into a host list by calling solveServerHosts on the IMLibRTCClient singleton
 * through reflection, and that method reports back through the caller's callback. If the method is
 * missing, cannot be accessed or throws, the callback gets onError with RC_OPERATION_BLOCKED at
 * once on the calling thread.
 */
package cn.rongcloud.rtc.resolver;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.RongIMClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class HostResolver {
    /**
     * INSTANCE is created only when getInstance first runs, and class initialization makes that
     * happen once.
     */
    private static class HostResolverHolder {
        private static final HostResolver INSTANCE = new HostResolver();
    }

    public static HostResolver getInstance() {
        return HostResolverHolder.INSTANCE;
    }

    public void resolveHosts(String serverHost, RongIMClient.ResultCallback<List<String>> callback) {
        // solveServerHosts 通过反射调用
        Method solveServerHost;
        try {
            solveServerHost = IMLibRTCClient.getInstance().getClass().getMethod("solveServerHosts", String.class, RongIMClient.ResultCallback.class);
            solveServerHost.invoke(IMLibRTCClient.getInstance(), serverHost, callback);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            // Every reflection failure maps to the same error code, so a caller cannot tell which
            // step failed.
            callback.onError(RongIMClient.ErrorCode.RC_OPERATION_BLOCKED);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            callback.onError(RongIMClient.ErrorCode.RC_OPERATION_BLOCKED);
        } catch (InvocationTargetException e) {
            callback.onError(RongIMClient.ErrorCode.RC_OPERATION_BLOCKED);
            e.printStackTrace();
        }
    }

}
