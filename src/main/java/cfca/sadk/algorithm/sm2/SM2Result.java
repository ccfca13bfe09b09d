package cfca.sadk.algorithm.sm2;

import java.math.BigInteger;

/**
 * The (r, s) pair of an SM2 signature.
 */
public class SM2Result {
    public BigInteger r;
    public BigInteger s;
}
