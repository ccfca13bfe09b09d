/*
 * Pairs one code with the time in milliseconds when it stops being valid.
 */
package com.garvotor.epassbase.otp;

/**
 * 一个口令及其失效时刻
 */
public class TokenCode {
    public final String code;
    public final long until;

    public TokenCode(String code, long until) {
        this.code = code;
        this.until = until;
    }

    public String getCurrentCode() {
        return code;
    }

    /** 距失效的秒数 */
    public long getCurrentSecond() {
        // The remainder is rounded up, so 1500 ms left shows 2 seconds. Once the end time has
        // passed the result is held at 0.
        return Math.max(0, (until - System.currentTimeMillis() + 999) / 1000);
    }
}
