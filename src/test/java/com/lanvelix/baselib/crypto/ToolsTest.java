/*
 * Runs the crypto command-line tools through their main methods and checks the keys, certificate
 * requests, certificates, password files and PFX files they write into a per-test temporary
 * folder, reading each back with the library's own parsers. Each key flow works the same way: a
 * server tool self-signs, a client tool writes a key and a request, the test signs that request
 * with the server's key as the issuing side, and the client tool converts key plus certificate
 * into a PFX. The console and demo mains run with System.in and System.out swapped by run and
 * captured, and both are restored afterwards.
 */
package com.lanvelix.baselib.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvelix.baselib.crypto.algorithm.DESede;
import com.lanvelix.baselib.crypto.algorithm.RSAPublicKeyCoder;
import com.lanvelix.baselib.crypto.processor.CSMPCryptoProcessor;
import com.lanvelix.baselib.crypto.util.Base64;
import com.lanvelix.baselib.crypto.util.ClientUtil;
import com.lanvelix.baselib.crypto.util.CryptUtil;
import com.lanvelix.baselib.crypto.util.ECClientUtil;
import com.lanvelix.baselib.crypto.util.ECServerUtil;
import com.lanvelix.baselib.crypto.util.FileUtil;
import com.lanvelix.baselib.crypto.util.HexUtil;
import com.lanvelix.baselib.crypto.util.SM2CrtUtil;
import com.lanvelix.baselib.crypto.util.ServerUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.NoSuchElementException;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The command-line tools, run through their main methods with files in a temporary folder. */
public class ToolsTest {

    /**
     * A new folder is made for each test and deleted after it, so the tests can reuse the same
     * file names without clashing.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void ecServerSelfSignsAndEcClientRequestsAndConverts() throws Exception {
        ECServerUtil.main(new String[]{"pki", "selfsign", "-subject=CN=ecserver,C=CN", "-strength=1024",
                "-serial=1", "-validity=30", "-password=server-pass", "-privatekeyFile=" + path("ecserver.key"),
                "-certificateFile=" + path("ecserver.cer"), "-passwordFile=" + path("ecserver.pwd"),
                "-pfxfile=" + path("ecserver.pfx")});
        // The certificate file is parsed as read, while the key file is Base64-decoded and then
        // decrypted with the password that the tool wrote to its password file.
        X509Certificate serverCert = CryptUtil.generateX509Certificate(read("ecserver.cer"));
        PrivateKey serverKey = CryptUtil.decryptPrivateKey(Base64.decode(read("ecserver.key")),
                new String(read("ecserver.pwd")).toCharArray());
        // The PFX is opened with the -password value given above and must hold exactly the
        // certificate from the .cer file.
        assertArrayEquals(serverCert.getEncoded(), CryptUtil.getCertFromRSAPfx(read("ecserver.pfx"),
                "server-pass".toCharArray()));

        ECClientUtil.main(new String[]{"pki", "request", "-subject=CN=ecclient,C=CN", "-privatekeyFile="
                + path("ecclient.key"), "-crtquestFile=" + path("ecclient.csq"), "-passwordFile=" + path("ecclient.pwd")});
        // The request file is Base64 text, so it is decoded before it is parsed.
        PKCS10CertificationRequest request = CryptUtil.generatePKCS10CertificateRequest(Base64.decode(read("ecclient.csq")));
        assertEquals(2048, ((RSAPublicKey) request.getPublicKey("BC")).getModulus().bitLength()); // the default key and signature
        // The signature algorithm's object identifier is compared with a fixed value, so changing
        // the client tool's default signature breaks this assertion.
        assertEquals("1.2.840.113549.1.1.11", request.getSignatureAlgorithm().getObjectId().getId());
        // The test acts as the issuer here: it signs the request's public key under the server
        // certificate and key, with serial "2" and a validity of 30.
        X509Certificate clientCert = CryptUtil.generateX509Certificate("CN=ecclient,C=CN", request, serverCert,
                serverKey, "2", 30, "BC");
        // The certificate is saved as Base64, which is the form the convert command reads from
        // -certificateFile.
        FileUtil.save2file(Base64.encode(clientCert.getEncoded()), path("ecclient.cer"));

        ECClientUtil.main(new String[]{"pki", "convert", "-privatekeyFile=" + path("ecclient.key"), "-certificateFile="
                + path("ecclient.cer"), "-passwordFile=" + path("ecclient.pwd"), "-pfxFile=" + path("ecclient.pfx")});
        assertArrayEquals(clientCert.getEncoded(), CryptUtil.getCertFromRSAPfx(Base64.decode(read("ecclient.pfx")),
                new String(read("ecclient.pwd")).toCharArray()));
    }

    @Test
    public void sm2ServerSelfSignsAndClientRequestsAndConverts() throws Exception {
        ServerUtil.main(new String[]{"pki", "selfsign", "-keyAlgorithm=SM2", "-subject=CN=SM2 Server,C=CN",
                "-signatureAlgorithm=sm3WithSM2Encryption", "-serial=11", "-validity=30", "-password=sm2-server-pass",
                "-privatekeyFile=" + path("server.key"), "-certificateFile=" + path("server.cer"),
                "-passwordFile=" + path("server.pwd"), "-pfxfile=" + path("server.pfx")});
        X509Certificate serverCert = SM2CrtUtil.generateSM2Certificate(new String(read("server.cer")));
        PrivateKey serverKey = SM2CrtUtil.decryptedSM2PrivateKey(new String(read("server.key")), "sm2-server-pass");
        // The key inside the PFX must equal the key decrypted from the separate key file under the
        // same password.
        assertEquals(serverKey, SM2CrtUtil.getPrivatekeyFromSM2PFX(read("server.pfx"), "sm2-server-pass".toCharArray()));

        ClientUtil.main(new String[]{"pki", "request", "-keyAlgorithm=SM2", "-subject=CN=SM2 Client,C=CN",
                "-privatekeyFile=" + path("client.key"), "-crtquestFile=" + path("client.csq"),
                "-passwordFile=" + path("client.pwd")});
        // This is the request class from the cfca-packaged BouncyCastle, written fully qualified
        // because the imported PKCS10CertificationRequest is a different class.
        cfca.sadk.org.bouncycastle.pkcs.PKCS10CertificationRequest request =
                new cfca.sadk.org.bouncycastle.pkcs.PKCS10CertificationRequest(Base64.decode(read("client.csq")));
        long now = System.currentTimeMillis();
        // The certificate is valid from now until 86,400,000 ms later, which is one day.
        byte[] clientCert = SM2CrtUtil.generateSM2Certificate("CN=SM2 Server,C=CN", "CN=SM2 Client,C=CN",
                com.lanvelix.baselib.crypto.algorithm.SM2.generatePublicKey(request.getSubjectPublicKeyInfo().getEncoded()),
                serverKey, "sm3WithSM2Encryption", "12", new Date(now), new Date(now + 86400000L));
        // verify throws if the signature does not check out under the server's public key, and
        // that exception fails the test.
        CryptUtil.generateX509Certificate(clientCert).verify(serverCert.getPublicKey());
        FileUtil.save2file(Base64.encode(clientCert), path("client.cer"));

        ClientUtil.main(new String[]{"pki", "convert", "-keyAlgorithm=SM2", "-privatekeyFile=" + path("client.key"),
                "-certificateFile=" + path("client.cer"), "-passwordFile=" + path("client.pwd"),
                "-pfxFile=" + path("client.pfx"), "-encodeType=DER"});
        assertArrayEquals(clientCert, SM2CrtUtil.getCertFromSM2PFX(read("client.pfx"), null));

        // The same ClientUtil without -keyAlgorithm must produce an RSA key and request, as the
        // next two assertions check.
        ClientUtil.main(new String[]{"pki", "request", "-subject=CN=RSA Client,C=CN", "-privatekeyFile=" + path("rsa.key"),
                "-crtquestFile=" + path("rsa.csq"), "-passwordFile=" + path("rsa.pwd")}); // the default key and signature
        PKCS10CertificationRequest rsaRequest = CryptUtil.generatePKCS10CertificateRequest(Base64.decode(read("rsa.csq")));
        assertEquals(2048, ((RSAPublicKey) rsaRequest.getPublicKey("BC")).getModulus().bitLength());
        assertEquals("1.2.840.113549.1.1.11", rsaRequest.getSignatureAlgorithm().getObjectId().getId());
    }

    @Test
    public void csmpConsoleMergesAZoneMasterKeyIntoItsStore() throws Exception {
        String store = path("store.key");
        String zmk = "0123456789ABCDEFFEDCBA9876543210";
        // These are scripted console answers: the store path, the password twice and the ZMK hex,
        // among other lines. The console keeps asking until its input runs out, which run expects.
        run("6\n" + store + "\nkm-pass\nkm-pass\n1\n1\n" + zmk + "\n00000000000000000000000000000000\n");
        // a PIK sent under that ZMK imports with its check value
        byte[] pik = HexUtil.hex2binary("11111111111111112222222222222222");
        // The 16-byte PIK is encrypted under the ZMK with triple DES in ECB mode and no padding,
        // which works because the key is exactly two 8-byte blocks.
        String encrypted = HexUtil.binary2hex(DESede.encrypt(pik, HexUtil.hex2binary(zmk), "DESede/ECB/NoPadding", null));
        // The check value is the PIK's encryption of an eight-byte block of zeros, under the same
        // mode.
        String check = HexUtil.binary2hex(DESede.encrypt(new byte[8], pik, "DESede/ECB/NoPadding", null));
        // A new processor opens the store with the same password, so the import can only succeed
        // if the console saved the ZMK there. The test passes as long as no exception is thrown.
        new CSMPCryptoProcessor(store, "km-pass").importEncryptedKey("PIK_DES", encrypted, check, null);
    }

    @Test
    public void hexAndPublicKeyCoderDemos() throws Exception {
        String out = captured(() -> HexUtil.main(new String[0]));
        // The captured output is passed as the assertion message, so a failure shows what the demo
        // actually printed.
        assertTrue(out, out.contains("68656c6c6f2c20776f726c6421") && out.contains("hello, world!"));
        out = captured(() -> RSAPublicKeyCoder.main(new String[0]));
        // Only the exponent line and the start of the DER public-key line are checked.
        assertTrue(out, out.contains("exponent:03") && out.contains("DER PUBLIC KEY:308201080282010100df79227e"));
    }

    private void run(String input) throws Exception {
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        try {
            // The console's output is captured and discarded, so that it does not clutter the test
            // log.
            captured(() -> CSMPCryptoProcessor.main(new String[0]));
            // fail throws an AssertionError, which the catch below does not take, so a console
            // that returns normally fails the test. Running out of scripted input is the only
            // accepted ending.
            fail("the console reads until its input ends");
        } catch (NoSuchElementException expected) {
        } finally {
            // System.in is restored even when the console fails, so later tests read the real
            // input.
            System.setIn(in);
        }
    }

    /**
     * This works like Runnable but may throw checked exceptions, so mains declared with throws
     * Exception can be passed as lambdas.
     */
    private interface Main {
        void run() throws Exception;
    }

    private static String captured(Main main) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            main.run();
        } finally {
            // System.out is restored in finally, so a main that throws does not leave later output
            // going to this buffer.
            System.setOut(out);
        }
        return buffer.toString("UTF-8");
    }

    private String path(String name) {
        // Every file name resolves inside the test's temporary folder.
        return new File(tmp.getRoot(), name).getPath();
    }

    private byte[] read(String name) throws Exception {
        return FileUtil.read4file(path(name));
    }
}
