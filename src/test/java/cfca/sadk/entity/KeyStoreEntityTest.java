/*
 * Writes an RSA key to JKS and PKCS#12 files, and an SM2 key to a .sm2 file, with the Fixtures
 * helpers. It then checks that the matching entity reader returns the same private key and
 * certificate. A PKCS#12 file opened with the wrong password must be refused.
 */
package cfca.sadk.entity;

import cfca.sadk.Fixtures;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.entity.asn1.PFXEntity;
import cfca.sadk.entity.asn1.SM2Entity;
import cfca.sadk.x509.certificate.X509Cert;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.security.KeyPair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The key store readers: JKS, PFX and .sm2. */
public class KeyStoreEntityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsKeysAndCertificatesFromJksPfxAndSm2Files() throws Exception {
        KeyPair rsa = Fixtures.rsa();
        X509Cert rsaCert = Fixtures.selfSigned("CN=rsa", rsa);
        File jks = Fixtures.keyStore(tmp.getRoot(), "JKS", rsaCert, rsa.getPrivate(), "storepass");
        // JKS lookups go by alias, and Fixtures.keyStore always stores the entry under "key".
        JKSEntity jksEntity = new JKSEntity(jks.getPath(), "storepass");
        assertEquals(rsa.getPrivate(), jksEntity.getPrivateKey("key"));
        assertEquals(rsaCert, jksEntity.getCert("key"));

        File pfx = Fixtures.keyStore(tmp.getRoot(), "PKCS12", rsaCert, rsa.getPrivate(), "pfxpass");
        // PFXEntity takes no alias; the single certificate stored by keyStore is expected first in
        // getCerts.
        PFXEntity pfxEntity = new PFXEntity(pfx.getPath(), "pfxpass");
        assertEquals(rsa.getPrivate(), pfxEntity.getPrivateKey());
        assertEquals(rsaCert, pfxEntity.getCerts()[0]);

        KeyPair sm2 = Fixtures.sm2();
        X509Cert sm2Cert = Fixtures.selfSigned("CN=sm2", sm2);
        File sm2File = Fixtures.sm2File(tmp.getRoot(), sm2Cert, sm2.getPrivate(), "sm2pass");
        SM2Entity sm2Entity = new SM2Entity(sm2File.getPath(), "sm2pass");
        assertEquals(sm2.getPrivate(), sm2Entity.getPrivateKey());
        assertEquals(sm2Cert, sm2Entity.getCerts()[0]);
    }

    @Test
    public void refusesAWrongPassword() throws Exception {
        KeyPair rsa = Fixtures.rsa();
        File pfx = Fixtures.keyStore(tmp.getRoot(), "PKCS12", Fixtures.selfSigned("CN=rsa", rsa), rsa.getPrivate(), "pfxpass");
        try {
            // The constructor itself must throw PKIException when the password is wrong.
            new PFXEntity(pfx.getPath(), "guess");
            fail("wrong password");
        } catch (PKIException expected) {
        }
    }
}
