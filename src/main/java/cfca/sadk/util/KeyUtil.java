/*
 * Loads private keys from PFX and .sm2 containers, reading files through CertUtil.read so that
 * unreadable files raise PKIException. For PFX, the bytes are loaded and then decrypted with the
 * password before the key is taken.
 */
package cfca.sadk.util;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.asn1.pkcs.PKCS12;
import cfca.sadk.asn1.pkcs.PKCS12_SM2;

import java.security.PrivateKey;

/**
 * Private keys from PFX and .sm2 files.
 */
public final class KeyUtil {

    private KeyUtil() {
    }

    public static PrivateKey getPrivateKeyFromPFX(String pfxPath, String password) throws PKIException {
        PKCS12 pfx = new PKCS12();
        pfx.load(CertUtil.read(pfxPath));
        pfx.decrypt(password.toCharArray());
        return pfx.getPrivateKey();
    }

    public static SM2PrivateKey getPrivateKeyFromSM2(String sm2Path, String password) throws PKIException {
        // The .sm2 container is built from the bytes alone and takes the password only when the
        // key is extracted.
        return new PKCS12_SM2(CertUtil.read(sm2Path)).getPrivateKey(password);
    }

    public static PrivateKey getPrivateKeyFromSM2(byte[] sm2Data, String password) throws PKIException {
        return new PKCS12_SM2(sm2Data).getPrivateKey(password);
    }
}
