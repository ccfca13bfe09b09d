/*
 * Makes and checks SM2 signatures on sm2p256v1 over a digest the caller has already computed. The
 * static sign and verify wrap the instance methods, which carry r and s in an SM2Result. Static
 * sign encodes the pair as DER or as a fixed 64-byte r||s, and static verify parses either form
 * through ASN1SM2Signature before checking. Instances hold no state, so a new one per call is
 * enough; the curve and the random source are shared statics.
 */
package cfca.sadk.lib.crypto.bcsoft;

import cfca.sadk.algorithm.sm2.SM2Result;
import cfca.sadk.algorithm.util.BigIntegerUtil;
import cfca.sadk.org.bouncycastle.asn1.gm.GMNamedCurves;
import cfca.sadk.org.bouncycastle.asn1.sm2.ASN1SM2Signature;
import cfca.sadk.org.bouncycastle.asn1.x9.X9ECParameters;
import cfca.sadk.org.bouncycastle.math.ec.ECAlgorithms;
import cfca.sadk.org.bouncycastle.math.ec.ECPoint;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 signatures (GM/T 0003.2) over a 32-byte digest e (SM3 of Z||M, computed by the caller).
 */
public class BCSoftSM2 {

    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** @return DER SEQUENCE{r, s} when asn1, else r||s (64 bytes) */
    public static byte[] sign(byte[] hash, BigInteger d, boolean asn1) {
        SM2Result result = new SM2Result();
        new BCSoftSM2().sign(hash, d, result);
        if (asn1) {
            try {
                return new ASN1SM2Signature(result.r, result.s).getEncoded("DER");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // r fills bytes 0–31 and s fills bytes 32–63 of the raw form.
        byte[] out = new byte[64];
        System.arraycopy(BigIntegerUtil.asUnsigned32ByteArray(result.r), 0, out, 0, 32);
        System.arraycopy(BigIntegerUtil.asUnsigned32ByteArray(result.s), 0, out, 32, 32);
        return out;
    }

    /** @param signature DER SEQUENCE{r, s} or r||s (64 bytes) */
    public static boolean verify(byte[] hash, byte[] signature, ECPoint q) {
        ASN1SM2Signature sig;
        try {
            // Any parse failure, including a DER sequence whose size is not 2, ends as a false
            // result rather than an exception.
            sig = ASN1SM2Signature.getInstance(signature);
        } catch (RuntimeException e) {
            return false;
        }
        SM2Result result = new SM2Result();
        result.r = sig.getR().getValue();
        result.s = sig.getS().getValue();
        return new BCSoftSM2().verify(hash, q, result);
    }

    public void sign(byte[] hash, BigInteger d, SM2Result result) {
        BigInteger n = CURVE.getN();
        BigInteger e = new BigInteger(1, hash);
        while (true) {
            // Draws k with as many bits as n and discards 0 and values ≥ n, so k stays in [1,
            // n-1]; the loop also restarts on any rejected r or s below.
            BigInteger k = new BigInteger(n.bitLength(), RANDOM);
            if (k.signum() == 0 || k.compareTo(n) >= 0) {
                continue;
            }
            BigInteger x1 = CURVE.getG().multiply(k).normalize().getAffineXCoord().toBigInteger();
            BigInteger r = e.add(x1).mod(n);
            // r = (e + x1) mod n; r = 0 or r + k = n makes the signature unusable, so a fresh k is
            // drawn.
            if (r.signum() == 0 || r.add(k).equals(n)) {
                continue;
            }
            // s = (1 + d)^-1 · (k − r·d) mod n; the final mod keeps the result in [0, n-1] even
            // when k − r·d is negative.
            BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            if (s.signum() == 0) {
                continue;
            }
            result.r = r;
            result.s = s;
            return;
        }
    }

    public boolean verify(byte[] hash, ECPoint q, SM2Result result) {
        BigInteger n = CURVE.getN();
        BigInteger r = result.r;
        BigInteger s = result.s;
        // Both values must lie in [1, n-1]; anything else fails before any point arithmetic.
        if (r == null || s == null || r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0) {
            return false;
        }
        // t = (r + s) mod n; with t = 0 the combined point would not depend on q at all, so it is
        // rejected.
        BigInteger t = r.add(s).mod(n);
        if (t.signum() == 0) {
            return false;
        }
        // Computes s·G + t·q in one pass; the point at infinity has no x coordinate and fails the
        // check.
        ECPoint point = ECAlgorithms.sumOfTwoMultiplies(CURVE.getG(), s, q, t).normalize();
        if (point.isInfinity()) {
            return false;
        }
        // The signature is valid when (e + x1) mod n reproduces r.
        return new BigInteger(1, hash).add(point.getAffineXCoord().toBigInteger()).mod(n).equals(r);
    }
}
