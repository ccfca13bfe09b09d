/*
 * Declares two callback shapes for self-service requests: DataCallback, with one success and one
 * error method, and ResultCallback, whose four default methods forward to each other in pairs.
 */
package self;

/**
 * 自服务接口：请求结果回调的两种形式。ResultCallback的实现类用两套方法名之一，另一套转给它。
 */
public interface AccountApi {

    interface DataCallback {
        void onSuccess(Object data);

        void onError(String code, String message);
    }

    interface ResultCallback {
        /**
         * The two methods in each pair call each other, so an implementation must override at
         * least one of each pair. Overriding neither makes the call recurse until the stack
         * overflows.
         */
        default void onMessageSuccess(Object response, String code, String message) {
            onSuccessWithMessage(response, code, message);
        }

        default void onMessageError(String code, String message) {
            onError(code, message);
        }

        default void onSuccessWithMessage(Object response, String code, String message) {
            onMessageSuccess(response, code, message);
        }

        default void onError(String code, String message) {
            onMessageError(code, message);
        }
    }
}
