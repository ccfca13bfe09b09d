/*
 * Checks SM2 signatures over whole messages. The data is hashed with SM3, prefixed by the signer's
 * Z value when SM2ContextConfig asks for it, and the digest goes to BCSoftSM2.verify. If that
 * check fails and CompatibleAlgorithm allows it, the check is repeated over the message alone.
 */
package cfca.sadk.signature.sm2;

import cfca.sadk.algorithm.sm2.SM2HashZValue;
import cfca.sadk.algorithm.sm2.SM2PublicKey;
import cfca.sadk.algorithm.sm2.SM3Digest;
import cfca.sadk.lib.crypto.bcsoft.BCSoftSM2;
import cfca.sadk.system.CompatibleAlgorithm;
import cfca.sadk.system.global.SM2ContextConfig;

import java.security.PublicKey;

/**
 * SM2 signature checks over whole messages.
 */
public final class SM2SignUtil {

    private SM2SignUtil() {
    }

    /**
     * @param userId the signer's id for Z (null: the default id)
     * @param signature DER SEQUENCE{r, s} or r||s
     */
    public static boolean verify(byte[] data, Object userId, byte[] signature, PublicKey publicKey) {
        // Only SM2PublicKey instances carry the coordinates needed for Z; any other key gives a
        // plain false.
        if (!(publicKey instanceof SM2PublicKey)) {
            return false;
        }
        SM2PublicKey key = (SM2PublicKey) publicKey;
        boolean useZ = SM2ContextConfig.isUseZValue();
        if (BCSoftSM2.verify(hash(data, useZ ? SM2HashZValue.getZa(key.getPubXByInt(), key.getPubYByInt(), userId) : null),
                signature, key.getQ())) {
            return true;
        }
        // The second try without Z runs only when Z was used first, so the same digest is never
        // checked twice.
        return useZ && CompatibleAlgorithm.isCompatibleSM2WithoutZ() && BCSoftSM2.verify(hash(data, null), signature, key.getQ());
    }

    private static byte[] hash(byte[] data, byte[] z) {
        // Z, when given, is fed before the data, giving SM3(Z||M); null gives SM3(M).
        SM3Digest sm3 = new SM3Digest();
        if (z != null) {
            sm3.update(z, 0, z.length);
        }
        sm3.update(data, 0, data.length);
        byte[] out = new byte[32];
        sm3.doFinal(out, 0);
        return out;
    }
}
