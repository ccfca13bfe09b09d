/*
 * Checks that EnvelopeUtil builds CMS enveloped data that listed recipients can open, both for
 * messages and for files. The first test envelopes one message for two SM2 certificates and opens
 * it with the second key. The second streams a file of about 300 KiB to an SM2 recipient and to an
 * RSA recipient, using the BCSoftLib and JNISoftLib sessions. The third writes envelopes with the
 * bundled BouncyCastle CMS stream generator, so EnvelopeUtil must open content it did not produce
 * and must close the file once done.
 */
package cfca.sadk.util;

import cfca.sadk.Fixtures;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;
import cfca.sadk.lib.crypto.jni.JNISoftLib;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import cfca.sadk.org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator;
import cfca.sadk.org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import cfca.sadk.org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import cfca.sadk.org.bouncycastle.jce.provider.BouncyCastleProvider;
import cfca.sadk.x509.certificate.X509Cert;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** CMS envelopes: several recipients, and big files streamed in and out. */
public class EnvelopeUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void envelopesAMessageForSeveralRecipients() throws Exception {
        Session session = new BCSoftLib();
        KeyPair a = Fixtures.sm2();
        KeyPair b = Fixtures.sm2();
        X509Cert certA = Fixtures.selfSigned("CN=a", a);
        X509Cert certB = Fixtures.selfSigned("CN=b", b);
        // This key pair is thrown away at once; the certificate only serves to ask isRecipient
        // about someone who is not in the envelope.
        X509Cert stranger = Fixtures.selfSigned("CN=c", Fixtures.sm2());

        byte[] env = EnvelopeUtil.envelopeMessage("to a and b".getBytes(), "SM4/ECB/PKCS7Padding", new X509Cert[]{certA, certB}, session);
        // Opening with b, the second listed recipient, shows that each certificate gets its own
        // entry and that opening is not limited to the first.
        assertArrayEquals("to a and b".getBytes(), EnvelopeUtil.openEvelopedMessage(env, b.getPrivate(), certB, session));
        assertTrue(EnvelopeUtil.isRecipient(certA, env));
        assertFalse(EnvelopeUtil.isRecipient(stranger, env));
    }

    @Test
    public void envelopesBigFilesForSm2AndRsaRecipients() throws Exception {
        // The data is 300 * 1024 + 5 = 307205 bytes, not a multiple of the 16-byte SM4 block or
        // the 8-byte DESede block, so the last block needs padding; the fixed seed 7 makes the
        // data the same on every run.
        byte[] data = new byte[300 * 1024 + 5];
        new Random(7).nextBytes(data);
        File src = tmp.newFile("big.bin");
        Files.write(src.toPath(), data);

        KeyPair sm2 = Fixtures.sm2();
        X509Cert sm2Cert = Fixtures.selfSigned("CN=sm2 reader", sm2);
        File sm2Env = new File(tmp.getRoot(), "big.sm2env");
        File sm2Out = new File(tmp.getRoot(), "big.sm2out");
        // This overload takes no session, and the file is opened with a new BCSoftLib, so writing
        // and reading need not share one session.
        EnvelopeUtil.envelopeFile(src.getPath(), sm2Env.getPath(), "SM4/CBC/PKCS7Padding", new X509Cert[]{sm2Cert});
        EnvelopeUtil.openEnvelopedFile(sm2Env.getPath(), sm2Out.getPath(), sm2.getPrivate(), sm2Cert, new BCSoftLib());
        assertArrayEquals(data, Files.readAllBytes(sm2Out.toPath()));

        KeyPair rsa = Fixtures.rsa();
        X509Cert rsaCert = Fixtures.selfSigned("CN=rsa reader", rsa);
        File rsaEnv = new File(tmp.getRoot(), "big.rsaenv");
        File rsaOut = new File(tmp.getRoot(), "big.rsaout");
        Session jni = new JNISoftLib();
        // Here a single JNISoftLib session both writes and opens the RSA envelope.
        EnvelopeUtil.envelopeFile(src.getPath(), rsaEnv.getPath(), "DESede/CBC/PKCS7Padding", new X509Cert[]{rsaCert}, jni);
        EnvelopeUtil.openEnvelopedFile(rsaEnv.getPath(), rsaOut.getPath(), rsa.getPrivate(), rsaCert, jni);
        assertArrayEquals(data, Files.readAllBytes(rsaOut.toPath()));
    }

    @Test
    public void opensRsaFileEnvelopesWithContentInChunksAndClosesThem() throws Exception {
        KeyPair rsa = Fixtures.rsa();
        X509Cert cert = Fixtures.selfSigned("CN=rsa reader", rsa);
        byte[] data = new byte[5000];
        new Random(7).nextBytes(data);
        // RC4 is a stream cipher and DES-EDE3-CBC a block cipher, so the opener is tried with
        // content encrypted each way.
        for (ASN1ObjectIdentifier alg : new ASN1ObjectIdentifier[]{PKCSObjectIdentifiers.rc4, PKCSObjectIdentifiers.des_EDE3_CBC}) {
            CMSEnvelopedDataStreamGenerator generator = new CMSEnvelopedDataStreamGenerator();
            generator.setBufferSize(1000); // the content is written in chunks of 1000 bytes
            // The X509Cert is parsed again from its DER encoding into a JDK X509Certificate, the
            // type the JCE recipient generator takes.
            generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator((X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(cert.getEncoded()))).setProvider(new BouncyCastleProvider()));
            File env = tmp.newFile();
            OutputStream out = new FileOutputStream(env);
            // The stream returned by open encrypts whatever is written to it; closing it writes
            // the rest of the envelope to out, so content must be closed while out is still open.
            OutputStream content = generator.open(out, new JceCMSContentEncryptorBuilder(alg).setProvider(new BouncyCastleProvider()).build());
            content.write(data);
            content.close();
            out.close();
            File opened = tmp.newFile();
            EnvelopeUtil.openEnvelopedFile(env.getPath(), opened.getPath(), rsa.getPrivate(), cert, new BCSoftLib());
            assertArrayEquals(data, Files.readAllBytes(opened.toPath()));
            // /proc/self/fd lists this process's open descriptors as links, and their canonical
            // paths name the open files, so none of them may resolve to the envelope.
            for (File fd : new File("/proc/self/fd").listFiles()) { // the envelope is closed once read
                assertFalse(fd.getCanonicalPath(), fd.getCanonicalPath().equals(env.getCanonicalPath()));
            }
        }
    }
}
