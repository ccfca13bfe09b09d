/*
 * Converts between bytes and hexadecimal text. binary2hex and byte2hex write two lowercase digits
 * per byte, and hex2binary with hex2byte reads them back. bytes2hexStr with hex2Char writes
 * uppercase digits, bytesToString reads single-byte characters, and main round-trips a sample string.
 */
package com.lanvelix.baselib.crypto.util;

import java.io.ByteArrayOutputStream;

/**
 *
 * HexUtil, HexUtil turns a binary array into a printable string rep
 * using hex representations
 */
public class HexUtil {
    private static final String HEX_DIGITS = "0123456789abcdef";

    /**
     * turn an array of bytes into a string
     */
    public static String binary2hex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            buffer.append(byte2hex(bytes[i]));
        }

        return buffer.toString();
    }

    public static String byte2hex(byte in) {
        String sOut = "";
        // The mask undoes sign extension: byte -1 shifted right stays -1, and & 0x0F leaves 15, so
        // the output is ff.
        sOut += HEX_DIGITS.charAt((in >> 4) & 0x0F);
        sOut += HEX_DIGITS.charAt(in & 0x0F);
        return sOut;
    }

    public static byte hex2byte(String in) {
        int tmp = in.charAt(0);

        // Every character at or above 'A' takes this branch, and the & 0x0f below makes lowercase
        // work too: 'a' gives 97-65+10 = 42, and 42 & 15 = 10.
        if (tmp >= 'A') {
            tmp = tmp - 'A' + 10;
        } else {
            tmp -= '0';
        }

        byte ret = (byte) tmp;
        ret &= 0x0f;
        ret = (byte) (ret << 4);
        tmp = in.charAt(1);

        if (tmp >= 'A') {
            tmp = tmp - 'A' + 10;
        } else {
            tmp -= '0';
        }

        byte b1 = (byte) tmp;
        b1 &= 0x0f;
        ret |= b1;

        return ret;
    }

    public static byte[] hex2binary(String in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        for (int i = 0; i < in.length(); i += 2) {
            // substring(i) passes the rest of the string, and hex2byte reads only its first two
            // characters. The input must have even length, because a lone final digit makes
            // charAt(1) throw.
            out.write(hex2byte(in.substring(i)));
        }

        return out.toByteArray();
    }
    
    /**
     * 二进制数组转换为Hex格式字符串
     * @param byteRetrive 二进制数组
     * @return Hex格式字符串
     */
    public static String bytes2hexStr(byte[] byteRetrive) {
        byte[] tmpData = byteRetrive;
        int tmpDataLen = tmpData.length;
        byte[] tmpDataDec = new byte[2 * tmpDataLen];
        int hb = 0;
        int lb = 0;
        int ch = 0;
        int cl = 0;
        int k = 0;

        for (int i = 0; i < tmpDataLen; i++) {
            hb = tmpData[i] >> 4 & 0x0f;
            lb = tmpData[i] & 0x0f;

            // Nibbles here are always 0 to 15, so hex2Char never returns -1 in this loop. Values
            // 10 to 15 become 'A' to 'F'; for example 10 + 0x37 = 0x41, which is 'A'.
            ch = hex2Char((byte) hb);

            if (ch < 0) {
                return null;
            }

            cl = hex2Char((byte) lb);

            if (cl < 0) {
                return null;
            }

            k = 2 * i;
            tmpDataDec[k] = (byte) ch;
            tmpDataDec[k + 1] = (byte) cl;
        }

        String outStr = new String(tmpDataDec);

        return outStr;
    }

    /**
     * 半字节数值转换为Hex格式字符
     * @param ch 半字节数值
     * @return Hex格式字符，超出范围时返回-1
     */
    public static int hex2Char(byte ch) {
        if (ch < 0x0a) {
            return (ch + 0x30) & 0xff;
        } else if (ch < 0x11) {
            return (ch + 0x37) & 0xff;
        } else {
            return -1;
        }
    }

    /**
     * 单字节字符数组转换为字符串(ISO-8859-1)
     */
    public static String bytesToString(byte[] bytes) {
        return new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    public static void main(String[] arg) {
        // test
        String a = HexUtil.binary2hex(new String("hello, world!").getBytes());
        System.out.println(a);
        System.out.println(new String(HexUtil.hex2binary(a)));
    }
}
