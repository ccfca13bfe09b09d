package cfca.sadk.algorithm.sm2;

import cfca.sadk.algorithm.util.BigIntegerUtil;

import java.math.BigInteger;

/**
 * Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA) of GM/T 0003.2.
 */
public final class SM2HashZValue {

    /** The user id used when none is given. */
    static final byte[] DEFAULT_ID = "1234567812345678".getBytes();

    private SM2HashZValue() {
    }

    /** @param userId null for the default id, a byte[] or a String */
    public static byte[] getZa(BigInteger x, BigInteger y, Object userId) {
        byte[] id = userId == null ? DEFAULT_ID : userId instanceof byte[] ? (byte[]) userId : userId.toString().getBytes();
        SM3Digest sm3 = new SM3Digest();
        int bits = id.length * 8;
        sm3.update((byte) (bits >> 8));
        sm3.update((byte) bits);
        sm3.update(id, 0, id.length);
        update(sm3, SM2PublicKey.CURVE.getCurve().getA().toBigInteger());
        update(sm3, SM2PublicKey.CURVE.getCurve().getB().toBigInteger());
        update(sm3, SM2PublicKey.CURVE.getG().getAffineXCoord().toBigInteger());
        update(sm3, SM2PublicKey.CURVE.getG().getAffineYCoord().toBigInteger());
        update(sm3, x);
        update(sm3, y);
        byte[] z = new byte[32];
        sm3.doFinal(z, 0);
        return z;
    }

    private static void update(SM3Digest sm3, BigInteger v) {
        byte[] b = BigIntegerUtil.asUnsigned32ByteArray(v);
        sm3.update(b, 0, b.length);
    }
}
