/*
 * Encrypts and decrypts with SM2 public-key encryption. initEncrypt or initDecrypt must be called
 * first, because encrypt needs the point q and decrypt needs the scalar d; one instance can hold
 * both. encrypt picks a random k, publishes kG as C1, and derives the shared point kQ. That
 * point's coordinates feed the KDF, whose output masks the message, and an SM3 check value over
 * them is added. decrypt rebuilds the same point as d·C1, unmasks C2 and accepts the result only
 * if its recomputed C3 matches.
 */
package cfca.sadk.algorithm.sm2;

import cfca.sadk.algorithm.util.BigIntegerUtil;
import cfca.sadk.org.bouncycastle.math.ec.ECPoint;
import cfca.sadk.org.bouncycastle.util.Arrays;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 public-key encryption (GM/T 0003.4). The ciphertext is C1||C3||C2: C1 = 04||x1||y1 (65 bytes),
 * C3 = SM3(x2||M||y2) (32 bytes), C2 = M xor KDF(x2||y2).
 */
public class SM2Crypto {

    /**
     * One generator is shared by every instance and supplies each encryption's ephemeral k.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private ECPoint q;
    private BigInteger d;

    public void initEncrypt(ECPoint publicPoint) {
        this.q = publicPoint;
    }

    public void initDecrypt(BigInteger privateKey) {
        this.d = privateKey;
    }

    public byte[] encrypt(byte[] data) {
        if (q == null) {
            throw new IllegalStateException("not initialised for encryption");
        }
        BigInteger n = SM2PublicKey.DOMAIN.getN();
        while (true) {
            // Drawing bitLength(n) random bits and rejecting 0 and values of n or more leaves k
            // uniform in [1, n-1].
            BigInteger k = new BigInteger(n.bitLength(), RANDOM);
            if (k.signum() == 0 || k.compareTo(n) >= 0) {
                continue;
            }
            // C1 is kG in uncompressed form: 0x04, then x and y, 65 bytes in all.
            byte[] c1 = SM2PublicKey.DOMAIN.getG().multiply(k).normalize().getEncoded(false);
            ECPoint s = q.multiply(k).normalize();
            // Fixing both coordinates at 32 bytes keeps the KDF input at 64 bytes and the C3
            // layout fixed even when a coordinate has leading zero bytes.
            byte[] x2 = BigIntegerUtil.asUnsigned32ByteArray(s.getAffineXCoord().toBigInteger());
            byte[] y2 = BigIntegerUtil.asUnsigned32ByteArray(s.getAffineYCoord().toBigInteger());
            byte[] t = kdf(Arrays.concatenate(x2, y2), data.length);
            // An all-zero key stream would leave C2 equal to the plaintext, so a new k is drawn.
            // Empty data gives an empty stream and is let through, which yields a 97-byte
            // ciphertext.
            if (data.length > 0 && allZero(t)) {
                continue;
            }
            byte[] c2 = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                c2[i] = (byte) (data[i] ^ t[i]);
            }
            // The output length is 65 + 32 + data.length.
            return Arrays.concatenate(c1, hash(x2, data, y2), c2);
        }
    }

    public byte[] decrypt(byte[] cipher) {
        if (d == null) {
            throw new IllegalStateException("not initialised for decryption");
        }
        // 97 bytes is C1 (65) plus C3 (32) with an empty C2. A first byte other than 4 rejects
        // compressed or otherwise tagged C1 encodings.
        if (cipher.length < 97 || cipher[0] != 4) {
            throw new IllegalArgumentException("bad SM2 ciphertext");
        }
        ECPoint c1 = SM2PublicKey.CURVE.getCurve().decodePoint(Arrays.copyOfRange(cipher, 0, 65));
        ECPoint s = c1.multiply(d).normalize();
        byte[] x2 = BigIntegerUtil.asUnsigned32ByteArray(s.getAffineXCoord().toBigInteger());
        byte[] y2 = BigIntegerUtil.asUnsigned32ByteArray(s.getAffineYCoord().toBigInteger());
        // Everything after byte 96 is C2, so the plaintext length equals cipher.length - 97.
        byte[] c2 = Arrays.copyOfRange(cipher, 97, cipher.length);
        byte[] t = kdf(Arrays.concatenate(x2, y2), c2.length);
        byte[] m = new byte[c2.length];
        for (int i = 0; i < c2.length; i++) {
            m[i] = (byte) (c2[i] ^ t[i]);
        }
        // The check uses a constant-time comparison, and the unmasked bytes are returned only
        // after it passes.
        if (!Arrays.constantTimeAreEqual(hash(x2, m, y2), Arrays.copyOfRange(cipher, 65, 97))) {
            throw new IllegalArgumentException("SM2 ciphertext check (C3) failed");
        }
        return m;
    }

    /**
     * Computes C3 = SM3(x2 || m || y2); x2 and y2 are always the 32-byte forms built by the
     * callers.
     */
    private static byte[] hash(byte[] x2, byte[] m, byte[] y2) {
        SM3Digest sm3 = new SM3Digest();
        sm3.update(x2, 0, 32);
        sm3.update(m, 0, m.length);
        sm3.update(y2, 0, 32);
        byte[] out = new byte[32];
        sm3.doFinal(out, 0);
        return out;
    }

    /** KDF of GM/T 0003.4 with SM3. */
    private static byte[] kdf(byte[] z, int length) {
        // Hashes z with a 4-byte big-endian counter starting at 1, once per 32-byte block. For
        // example, length 40 takes all of block ct=1 and the first 8 bytes of block ct=2. Length 0
        // runs no rounds and returns an empty array.
        byte[] out = new byte[length];
        byte[] block = new byte[32];
        int ct = 1;
        for (int off = 0; off < length; off += 32, ct++) {
            SM3Digest sm3 = new SM3Digest();
            sm3.update(z, 0, z.length);
            sm3.update((byte) (ct >> 24));
            sm3.update((byte) (ct >> 16));
            sm3.update((byte) (ct >> 8));
            sm3.update((byte) ct);
            sm3.doFinal(block, 0);
            System.arraycopy(block, 0, out, off, Math.min(32, length - off));
        }
        return out;
    }

    /**
     * An empty array counts as all zero, which is why encrypt also checks data.length.
     */
    private static boolean allZero(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            if (b[i] != 0) {
                return false;
            }
        }
        return true;
    }
}
