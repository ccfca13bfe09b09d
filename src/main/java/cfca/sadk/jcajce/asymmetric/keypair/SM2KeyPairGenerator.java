/*
 * Generates SM2 key pairs by drawing a random private scalar d below a fixed bound N and deriving
 * the public key from it through SM2PrivateKey.
 */
package cfca.sadk.jcajce.asymmetric.keypair;

import cfca.sadk.algorithm.sm2.SM2PrivateKey;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.SecureRandom;

/**
 * SM2 key pairs on sm2p256v1.
 */
public class SM2KeyPairGenerator {

    private static final BigInteger N = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);

    private SecureRandom random = new SecureRandom();

    /** @param keySize 256, the only SM2 size */
    public void initialize(int keySize, SecureRandom random) {
        if (keySize != 256) {
            throw new IllegalArgumentException("SM2 keys are 256 bits");
        }
        // Null keeps the current generator, which is the default SecureRandom unless it was
        // replaced earlier.
        if (random != null) {
            this.random = random;
        }
    }

    public KeyPair generateKeyPair() {
        BigInteger d;
        do {
            d = new BigInteger(256, random);
        } while (d.signum() == 0 || d.compareTo(N.subtract(BigInteger.ONE)) >= 0);
        SM2PrivateKey privateKey = new SM2PrivateKey(d);
        return new KeyPair(privateKey.getSM2PublicKey(), privateKey);
    }
}
