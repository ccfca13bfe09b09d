/*
 * Event with an int code and a typed payload, both final. The one-argument constructor leaves data
 * null, so code-only events carry no data.
 */
package om.smartdot.mobile.platform.wk.base;

/**
 * EventBus 事件：一个事件码和它带的数据
 */
public class EventMessage<T> {
    private final int code;
    private final T data;

    public EventMessage(int code) {
        this(code, null);
    }

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
