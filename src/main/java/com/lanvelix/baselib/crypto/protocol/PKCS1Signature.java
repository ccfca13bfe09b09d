/*
 * Verifies a signature over content using the public key taken from an X.509 certificate, with the
 * algorithm looked up in the BouncyCastle provider that the static block registers.
 */
package com.lanvelix.baselib.crypto.protocol;

import java.io.ByteArrayInputStream;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class PKCS1Signature {
    /**
     * 确保在使用之前已把 BouncyCastle 作为一个 security provider 加入；
     */
    static {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * Every failure, including unreadable certificate bytes, an unknown algorithm or a malformed
     * signature, returns false, the same as a mismatch.
     */
    public static boolean verify(byte[] content, byte[] signature, String digest, byte[] cert) {
        boolean pass = false;
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            java.security.cert.X509Certificate x509Cert = (java.security.cert.X509Certificate) factory.generateCertificate(new ByteArrayInputStream(cert));

            // digest must name a full signature algorithm such as "SHA256withRSA", not a bare
            // digest.
            Signature sig = Signature.getInstance(digest, "BC");
            sig.initVerify(x509Cert.getPublicKey());
            sig.update(content);
            pass = sig.verify(signature);
        } catch (Exception e) {
            pass = false;
        }
        return pass;
    }
}
