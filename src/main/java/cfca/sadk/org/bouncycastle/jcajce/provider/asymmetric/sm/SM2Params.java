package cfca.sadk.org.bouncycastle.jcajce.provider.asymmetric.sm;

import cfca.sadk.org.bouncycastle.jce.spec.ECParameterSpec;
import cfca.sadk.org.bouncycastle.math.ec.ECCurve;

import java.math.BigInteger;

/**
 * SM2 parameters for the key agreement: the 256-bit prime test curve of the SM2 key exchange
 * examples (GM/T 0003.5), and hex helpers.
 */
public final class SM2Params {

    public static final BigInteger ONE = BigInteger.ONE;

    public static final ECParameterSpec sm2dhtest;

    static {
        BigInteger p = fromHex("8542D69E 4C044F18 E8B92435 BF6FF7DE 45728391 5C45517D 722EDB8B 08F1DFC3");
        BigInteger a = fromHex("787968B4 FA32C3FD 2417842E 73BBFEFF 2F3C848B 6831D7E0 EC65228B 3937E498");
        BigInteger b = fromHex("63E4C6D3 B23B0C84 9CF84241 484BFE48 F61D59A5 B16BA06E 6E12D1DA 27C5249A");
        BigInteger n = fromHex("8542D69E 4C044F18 E8B92435 BF6FF7DD 29772063 0485628D 5AE74EE7 C32E79B7");
        ECCurve curve = new ECCurve.Fp(p, a, b, n, ONE);
        sm2dhtest = new ECParameterSpec(curve, curve.createPoint(
                fromHex("421DEBD6 1B62EAB6 746434EB C3CC315E 32220B3B ADD50BDC 4C4E6C14 7FEDD43D"),
                fromHex("0680512B CBB42C07 D47349D2 153B70C4 E5D7FDFC BFA36EA1 A85841B9 E46E09A2")), n, ONE);
    }

    private SM2Params() {
    }

    /** A hex number that may hold spaces between its groups. */
    public static BigInteger fromHex(String hex) {
        return new BigInteger(hex.replace(" ", ""), 16);
    }
}
