/*
 * Static wrappers over the library Base64 codec that reject null input with
 * IllegalArgumentException before delegating; encode turns the encoded bytes into a String and
 * decode passes the text straight through.
 */
package cfca.sadk.cgb.toolkit;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.util.Base64;

/**
 * Base64编码工具包
 *
 */
public final class BASE64Toolkit {
    private BASE64Toolkit() {
    }

    /**
     * Base64编码
     * 
     * @param data
     *            数据
     * @return Base64编码文本
     * @exception PKIException
     */
    public static String encode(byte[] data) throws PKIException {

        if (data == null) {
            throw new IllegalArgumentException("null not allowed for data");
        }

        // The encoded bytes become text through the platform default charset, which leaves the
        // ASCII Base64 alphabet unchanged.
        return new String(Base64.encode(data));
    }

    /**
     * Base64解码
     * 
     * @param data
     *            Base64编码文本
     * @return 数据
     * @exception PKIException
     */
    public static byte[] decode(String data) throws PKIException {

        if (data == null) {
            throw new IllegalArgumentException("null not allowed for base64Text");
        }

        return Base64.decode(data);
    }

}
