package com.lanvelix.baselib.crypto.util;

/**
 * Base64 coding of byte arrays; decode skips white space such as the line breaks of key files.
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.encode(data);
    }

    public static byte[] decode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }
}
