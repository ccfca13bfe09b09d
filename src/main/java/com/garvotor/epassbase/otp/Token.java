/*
 * Models a TOTP token read from an otpauth URI and computes its one-time codes. The constructor
 * parses the issuer, label, secret and options, and it checks the secret's Base32 early.
 * generateCodes takes the current time window and calls code, which runs HMAC with dynamic
 * truncation to produce a zero-padded code. base32 turns the secret text into key bytes.
 */
package com.garvotor.epassbase.otp;

import android.net.Uri;

import java.nio.ByteBuffer;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 一个TOTP令牌（otpauth://totp/issuer:label?secret=BASE32&algorithm=&digits=&period=），按RFC 6238生成口令
 */
public class Token {
    public String issuer;
    public String label;
    public String secret;
    /**
     * The defaults sha1, 6 digits and 30 seconds stay in place when the URI omits those query
     * parameters.
     */
    public String algorithm = "sha1";
    public int digits = 6;
    public int period = 30;

    /**
     * The no-argument form lets JSON parsing in TokenPersistence rebuild stored tokens.
     */
    public Token() {
    }

    public Token(String uri) {
        Uri u = Uri.parse(uri);
        // The scheme must be otpauth and the host must be totp. Anything else, such as an hotp
        // URI, throws IllegalArgumentException.
        if (!"otpauth".equals(u.getScheme()) || !"totp".equals(u.getAuthority())) {
            throw new IllegalArgumentException("not a totp uri: " + uri);
        }
        // Strips the leading slash of the path, so "/ISS:user" becomes "ISS:user".
        String path = u.getPath() == null ? "" : u.getPath().replaceFirst("^/", "");
        int colon = path.indexOf(':');
        issuer = colon < 0 ? "" : path.substring(0, colon);
        // "ISS:user" gives issuer "ISS" and label "user". A path with no colon, such as "user",
        // gives an empty issuer and label "user". Only the first colon splits the two parts.
        label = colon < 0 ? path : path.substring(colon + 1);
        secret = u.getQueryParameter("secret");
        if (secret == null || secret.isEmpty()) {
            throw new IllegalArgumentException("no secret: " + uri);
        }
        // The result is discarded. The call is made only so that a bad Base32 character throws
        // IllegalArgumentException here and not later in code.
        base32(secret);
        if (u.getQueryParameter("algorithm") != null) algorithm = u.getQueryParameter("algorithm");
        // A non-numeric value makes parseInt throw NumberFormatException, which is an
        // IllegalArgumentException, so addWithToast also catches it.
        if (u.getQueryParameter("digits") != null) digits = Integer.parseInt(u.getQueryParameter("digits"));
        if (u.getQueryParameter("period") != null) period = Integer.parseInt(u.getQueryParameter("period"));
    }

    public String getId() {
        return issuer + ":" + label;
    }

    /** 当前时间窗的口令 */
    public TokenCode generateCodes() {
        long now = System.currentTimeMillis();
        // Both divisions are integer divisions. For example, now = 95000 ms and period 30 give 95
        // / 30 = counter 3.
        long counter = now / 1000 / period;
        // The window ends at the next boundary. With counter 3 and period 30 that is 4 * 30 * 1000
        // = 120000 ms.
        long until = (counter + 1) * period * 1000L;
        return new TokenCode(code(counter), until);
    }

    public final String code(long counter) {
        try {
            // "sha1" becomes "HmacSHA1". An unknown name throws, and the catch below rethrows it
            // as IllegalStateException.
            Mac mac = Mac.getInstance("Hmac" + algorithm.toUpperCase(Locale.US));
            mac.init(new SecretKeySpec(base32(secret), "RAW"));
            // ByteBuffer writes big-endian by default, so the counter becomes the 8-byte
            // big-endian message.
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            // The low four bits of the last byte choose an offset from 0 to 15. The four bytes
            // read from there fit in any hash of at least 19 bytes.
            int offset = hash[hash.length - 1] & 0x0f;
            // Masking the first byte with 0x7f keeps the 31-bit value non-negative, so the
            // remainder below is never negative.
            int bin = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            int mod = (int) Math.pow(10, digits);
            // With 6 digits the modulus is 1000000. A value of 1234567890 gives "567890", and a
            // remainder of 42 is padded to "000042".
            return String.format(Locale.US, "%0" + digits + "d", bin % mod);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RFC 4648 Base32 */
    public static byte[] base32(String s) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        // Padding '=' and spaces are removed and the text is upper-cased, so lower-case secrets
        // decode as well.
        String clean = s.replace("=", "").replace(" ", "").toUpperCase(Locale.US);
        // The output holds floor(n * 5 / 8) bytes. For example, 16 characters give 10 bytes, and
        // leftover bits shorter than 8 are dropped.
        ByteBuffer out = ByteBuffer.allocate(clean.length() * 5 / 8);
        int buffer = 0, bits = 0;
        for (char c : clean.toCharArray()) {
            int v = alphabet.indexOf(c);
            if (v < 0) throw new IllegalArgumentException("not base32: " + c);
            // Each character adds 5 bits. Older bits fall off the top of the int, but only the low
            // 13 bits are ever read.
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                // Emits the 8 bits just above the unread remainder. The byte cast keeps only those
                // 8 bits.
                out.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        return out.array();
    }
}
