/*
 * Checks a PKCS#1 v1.5 RSA signature over whole data through the JCA Signature engine.
 */
package cfca.sadk.signature.rsa;

import cfca.sadk.algorithm.common.PKIException;

import java.security.PublicKey;
import java.security.Signature;

/**
 * RSA (PKCS#1 v1.5) signature checks.
 */
public final class RSASignUtil {

    private RSASignUtil() {
    }

    /** @param digestAlgorithm "MD5", "SHA1", "SHA-256" or "SHA-512" */
    public static boolean verifySign(String digestAlgorithm, PublicKey publicKey, byte[] data, byte[] signature) throws PKIException {
        try {
            // Removing hyphens yields the JCA name, e.g. "SHA-256" becomes "SHA256withRSA".
            Signature verifier = Signature.getInstance(digestAlgorithm.replace("-", "") + "withRSA");
            verifier.initVerify(publicKey);
            verifier.update(data);
            return verifier.verify(signature);
        } catch (java.security.SignatureException e) {
            return false;
        } catch (Exception e) {
            throw new PKIException(PKIException.VERIFY_SIGN, PKIException.VERIFY_SIGN_DES, e);
        }
    }
}
