/*
 * Loads certificates from PFX (PKCS#12) and .sm2 containers and tells whether a certificate is
 * SM2. Files are read through read, which turns I/O errors into PKIException. KeyUtil uses the
 * same helper, so both classes report unreadable files the same way.
 */
package cfca.sadk.util;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.util.SM2OIDUtil;
import cfca.sadk.asn1.pkcs.PKCS12;
import cfca.sadk.asn1.pkcs.PKCS12_SM2;
import cfca.sadk.org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cfca.sadk.system.FileHelper;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.IOException;

/**
 * Certificates from PFX and .sm2 files, and their key type.
 */
public final class CertUtil {

    private CertUtil() {
    }

    /** The certificate of the PFX file's private key. */
    public static X509Cert getCertFromPFX(String pfxPath, String password) throws PKIException {
        PKCS12 pfx = new PKCS12();
        // The PFX bytes must be loaded before decrypt can open them with the password.
        pfx.load(read(pfxPath));
        pfx.decrypt(password.toCharArray());
        // Returns the first certificate of the decrypted set.
        return pfx.getCerts()[0];
    }

    public static X509Cert getCertFromSM2(String sm2Path) throws PKIException {
        return getCertFromSM2(read(sm2Path));
    }

    public static X509Cert getCertFromSM2(byte[] sm2Data) throws PKIException {
        return new PKCS12_SM2(sm2Data).getPublicCert()[0];
    }

    /** True when the certificate holds an SM2 key or is signed with SM3withSM2. */
    public static boolean isSM2Cert(X509Cert cert) {
        // Any one of three checks is enough: the key parameters name sm2p256v1, the key algorithm
        // itself is sm2p256v1, or the certificate is signed with SM3withSM2.
        AlgorithmIdentifier key = cert.getCertStructure().getSubjectPublicKeyInfo().getAlgorithm();
        return GMObjectIdentifiers.sm2p256v1.equals(key.getParameters()) || GMObjectIdentifiers.sm2p256v1.equals(key.getAlgorithm())
                || SM2OIDUtil.isSm3WithSM2Encryption(cert.getCertStructure().getSignatureAlgorithm().getAlgorithm());
    }

    /**
     * Package-private so KeyUtil can share it; the path is kept in the error message.
     */
    static byte[] read(String path) throws PKIException {
        try {
            return FileHelper.read(path);
        } catch (IOException e) {
            throw new PKIException(PKIException.DATA_LOAD_FAIL, "cannot read " + path, e);
        }
    }
}
