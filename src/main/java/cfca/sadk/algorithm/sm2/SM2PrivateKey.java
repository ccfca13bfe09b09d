/*
 * Holds an SM2 private scalar d, which the constructor keeps in [1, n-1] for the sm2p256v1 order
 * n. getInstance tells its input formats apart by length, and then by ASN.1 shape. The public key
 * is not stored: each call that needs it multiplies G by d again. getEncoded wraps d and that
 * derived point in PKCS#8, and equality depends on d alone.
 */
package cfca.sadk.algorithm.sm2;

import cfca.sadk.algorithm.util.BigIntegerUtil;
import cfca.sadk.org.bouncycastle.asn1.ASN1Primitive;
import cfca.sadk.org.bouncycastle.asn1.ASN1Sequence;
import cfca.sadk.org.bouncycastle.asn1.DERBitString;
import cfca.sadk.org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import cfca.sadk.org.bouncycastle.asn1.sec.ECPrivateKey;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;

/**
 * An SM2 private key: the scalar d on sm2p256v1.
 */
public class SM2PrivateKey implements PrivateKey {

    private static final long serialVersionUID = -5210915766385311367L;

    private final BigInteger d;

    public SM2PrivateKey(BigInteger d) {
        // Zero, negative values and values of n or more are rejected, so every instance holds a
        // usable scalar.
        if (d.signum() <= 0 || d.compareTo(SM2PublicKey.DOMAIN.getN()) >= 0) {
            throw new IllegalArgumentException("SM2 private key out of range");
        }
        this.d = d;
    }

    /**
     * From d (up to 33 bytes), d||x||y (96 bytes), a DER ECPrivateKey or a PKCS#8 PrivateKeyInfo.
     */
    public static PrivateKey getInstance(byte[] data) {
        // Up to 33 bytes are read as an unsigned scalar, which allows a 32-byte d with a leading
        // 0x00 sign byte.
        if (data.length <= 33) {
            return new SM2PrivateKey(new BigInteger(1, data));
        }
        // 96 bytes are taken as d||x||y only if rebuilding the triple from the first 32 bytes
        // reproduces the input exactly; otherwise parsing falls through to DER.
        if (data.length == 96) {
            // d||x||y when x,y is d's public point (a DER key may start with 0x30 too)
            SM2PrivateKey raw = new SM2PrivateKey(new BigInteger(1, java.util.Arrays.copyOfRange(data, 0, 32)));
            if (java.util.Arrays.equals(raw.getDByBytesWithPublicKey(), data)) {
                return raw;
            }
        }
        ASN1Sequence seq = ASN1Sequence.getInstance(data);
        // A PrivateKeyInfo has an AlgorithmIdentifier SEQUENCE at index 1, so it is unwrapped to
        // its inner key. In an ECPrivateKey that slot is an OCTET STRING, so such input goes
        // straight to the last step.
        if (seq.size() >= 3 && seq.getObjectAt(1) instanceof ASN1Sequence) {
            try {
                seq = ASN1Sequence.getInstance(PrivateKeyInfo.getInstance(seq).parsePrivateKey());
            } catch (IOException e) {
                throw new IllegalArgumentException("bad SM2 private key", e);
            }
        }
        return new SM2PrivateKey(ECPrivateKey.getInstance(seq).getKey());
    }

    /**
     * dBigInteger and getDByInt return the same scalar.
     */
    public BigInteger dBigInteger() {
        return d;
    }

    public BigInteger getDByInt() {
        return d;
    }

    /** d||x||y, 32 bytes each. */
    public byte[] getDByBytesWithPublicKey() {
        // Each call does a scalar multiplication through getSM2PublicKey.
        SM2PublicKey pub = getSM2PublicKey();
        byte[] out = new byte[96];
        System.arraycopy(BigIntegerUtil.asUnsigned32ByteArray(d), 0, out, 0, 32);
        System.arraycopy(BigIntegerUtil.asUnsigned32ByteArray(pub.getPubXByInt()), 0, out, 32, 32);
        System.arraycopy(BigIntegerUtil.asUnsigned32ByteArray(pub.getPubYByInt()), 0, out, 64, 32);
        return out;
    }

    public SM2PublicKey getSM2PublicKey() {
        // A new public key object is built on every call; nothing is cached.
        return new SM2PublicKey(SM2PublicKey.DOMAIN.getG().multiply(d));
    }

    public String getAlgorithm() {
        return "SM2";
    }

    public String getFormat() {
        return "PKCS#8";
    }

    /** PKCS#8 PrivateKeyInfo holding an ECPrivateKey with the public point. */
    public byte[] getEncoded() {
        try {
            // The 256-bit order length makes d encode as 32 bytes. The uncompressed public point
            // goes in the optional field, and the parameters are left out because the curve is
            // named in ALGORITHM.
            ASN1Primitive key = new ECPrivateKey(256, d, new DERBitString(getSM2PublicKey().getQ().getEncoded(false)), null)
                    .toASN1Primitive();
            return new PrivateKeyInfo(SM2PublicKey.ALGORITHM, key).getEncoded("DER");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keys with the same d are equal, and hashCode follows d to match.
     */
    public boolean equals(Object o) {
        return o instanceof SM2PrivateKey && ((SM2PrivateKey) o).d.equals(d);
    }

    public int hashCode() {
        return d.hashCode();
    }
}
