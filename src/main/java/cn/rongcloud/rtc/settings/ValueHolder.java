/*
 * Wraps one mutable setting value and records whether set() has been called, so a value supplied
 * through setIfAbsent cannot replace one a caller set explicitly. Instances come only from of or
 * empty, because the constructor is private.
 */
package cn.rongcloud.rtc.settings;

import android.util.Log;

public class ValueHolder<T> {
    private static final String TAG = "c";
    /**
     * Becomes true only in set(). setIfAbsent never changes it, so repeated setIfAbsent calls keep
     * replacing the value until set() runs.
     */
    private boolean valueSet = false;
    T value;

    private ValueHolder(T value) {
        this.value = value;
    }

    public static <E> ValueHolder of(E value) {
        return new ValueHolder(value);
    }

    public static ValueHolder empty() {
        return new ValueHolder(null);
    }

    public T get() {
        return value;
    }

    public boolean isValueSet() {
        return valueSet;
    }

    public synchronized void set(T value) {
        valueSet = true;
        this.value = value;
    }

    public synchronized void setIfAbsent(T value) {
        // Once set() has run, the new value is dropped and only a warning is logged.
        if (!valueSet) {
            this.value = value;
        } else {
            Log.w(TAG, "local value has already set " + value);
        }
    }
}
