/*
 * Reads and writes the password-protected SM2 key file. load parses and checks the outer sequence.
 * getPrivateKey and decrypt derive an SM4 key from the password with keyOf and use it to decrypt
 * d. getPublicCert reads the certificate with no password. generateSM2Data builds the same
 * three-part structure, so its output can be passed straight to load. load must run first; the
 * readers check this through checkLoaded.
 */
package cfca.sadk.asn1.pkcs;

import cfca.sadk.algorithm.common.CBCParam;
import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKCSObjectIdentifiers;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.algorithm.sm2.SM3Digest;
import cfca.sadk.algorithm.util.BigIntegerUtil;
import cfca.sadk.algorithm.util.SM2AndItsCloseSymAlgUtil;
import cfca.sadk.org.bouncycastle.asn1.ASN1EncodableVector;
import cfca.sadk.org.bouncycastle.asn1.ASN1Integer;
import cfca.sadk.org.bouncycastle.asn1.ASN1OctetString;
import cfca.sadk.org.bouncycastle.asn1.ASN1Sequence;
import cfca.sadk.org.bouncycastle.asn1.DEROctetString;
import cfca.sadk.org.bouncycastle.asn1.DERSequence;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cfca.sadk.util.Base64;
import cfca.sadk.x509.certificate.X509Cert;

import java.math.BigInteger;
import java.security.PrivateKey;

/**
 * The .sm2 key file: Base64 of the DER
 * <pre>
 * SEQUENCE {
 *   version INTEGER (1),
 *   SEQUENCE { sm2Data OID, AlgorithmIdentifier { SM4-CBC, iv OCTET STRING }, encryptedKey OCTET STRING },
 *   SEQUENCE { data OID, certificate OCTET STRING } }
 * </pre>
 * The private key d (32 bytes) is SM4-CBC encrypted with the first 16 bytes of SM3(password) as its key.
 * The certificate is readable without the password.
 */
public class PKCS12_SM2 {

    /**
     * Written as the first INTEGER by generateSM2Data and required by load.
     */
    private static final int VERSION = 1;

    /**
     * The checked outer sequence, set by load and read by index in every getter.
     */
    private ASN1Sequence file;
    /**
     * Set only by decrypt; getPrivateKey(String) does not store its result.
     */
    private SM2PrivateKey privateKey;

    public PKCS12_SM2() {
    }

    public PKCS12_SM2(byte[] data) throws PKIException {
        load(data);
    }

    /** Takes the file as Base64 text or as DER. */
    public void load(byte[] data) throws PKIException {
        try {
            // A leading 0x30 (the SEQUENCE tag) means DER; anything else is taken as Base64 text.
            // Empty input throws an index error that ends up as "invalid SM2 file".
            ASN1Sequence seq = ASN1Sequence.getInstance(data[0] == 0x30 ? data : Base64.decode(new String(data, "ISO-8859-1").trim()));
            // Both the version and exactly three elements are required, because the readers index
            // elements 1 and 2 directly.
            if (ASN1Integer.getInstance(seq.getObjectAt(0)).getValue().intValue() != VERSION || seq.size() != 3) {
                throw new PKIException(PKIException.DATA_LOAD_FAIL, "unknown SM2 file version");
            }
            this.file = seq;
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException(PKIException.DATA_LOAD_FAIL, "invalid SM2 file", e);
        }
    }

    /** Opens the private key with the password. */
    public void decrypt(String password) throws PKIException {
        // A failed open throws and leaves any previously opened key in place.
        this.privateKey = getPrivateKey(password);
    }

    public SM2PrivateKey getPrivateKey(String password) throws PKIException {
        checkLoaded();
        try {
            ASN1Sequence key = ASN1Sequence.getInstance(file.getObjectAt(1));
            AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(key.getObjectAt(1));
            // The IV sits in the AlgorithmIdentifier parameters as an OCTET STRING, where
            // generateSM2Data writes it.
            byte[] iv = ASN1OctetString.getInstance(alg.getParameters()).getOctets();
            // A wrong password gives a different SM4 key; the resulting padding or decoding
            // failure ends as a DECRYPT error.
            byte[] d = SM2AndItsCloseSymAlgUtil.crypto(false, false, keyOf(password),
                    ASN1OctetString.getInstance(key.getObjectAt(2)).getOctets(), new Mechanism("SM4/CBC/PKCS7Padding", new CBCParam(iv)));
            // Signum 1 reads the bytes as unsigned, so a high first bit does not make d negative.
            return new SM2PrivateKey(new BigInteger(1, d));
        } catch (Exception e) {
            throw new PKIException(PKIException.DECRYPT, "SM2 private key not opened (wrong password?)", e);
        }
    }

    /** The key opened by {@link #decrypt}. */
    public PrivateKey getPrivateKey() throws PKIException {
        if (privateKey == null) {
            throw new PKIException(PKIException.DECRYPT, "SM2 file not decrypted");
        }
        return privateKey;
    }

    public X509Cert[] getPublicCert() throws PKIException {
        checkLoaded();
        // Element 1 of the certificate part is the DER certificate inside an OCTET STRING; no
        // password is needed.
        ASN1Sequence cert = ASN1Sequence.getInstance(file.getObjectAt(2));
        return new X509Cert[]{new X509Cert(ASN1OctetString.getInstance(cert.getObjectAt(1)).getOctets())};
    }

    /** The .sm2 file (Base64 text) holding the certificate and the private key under the password. */
    public static byte[] generateSM2Data(X509Cert cert, PrivateKey key, String password) throws PKIException {
        // Only an SM2PrivateKey exposes d, and an empty password is refused.
        if (!(key instanceof SM2PrivateKey)) {
            throw new PKIException(PKIException.ENCRYPT, "SM2 private key expected");
        }
        if (password == null || password.length() == 0) {
            throw new PKIException(PKIException.ENCRYPT, "password required");
        }
        try {
            // A fresh IV is made for each file and stored beside the ciphertext, so the reader can
            // use it.
            byte[] iv = SM2AndItsCloseSymAlgUtil.generateIV();
            // d is written as 32 bytes with leading zeros kept, so PKCS#7 padding adds one full
            // block and the ciphertext is 48 bytes.
            byte[] encrypted = SM2AndItsCloseSymAlgUtil.crypto(false, true, keyOf(password),
                    BigIntegerUtil.asUnsigned32ByteArray(((SM2PrivateKey) key).dBigInteger()),
                    new Mechanism("SM4/CBC/PKCS7Padding", new CBCParam(iv)));
            // The element order must match the indexes getPrivateKey reads: OID, algorithm with
            // IV, ciphertext.
            ASN1EncodableVector keyPart = new ASN1EncodableVector();
            keyPart.add(PKCSObjectIdentifiers.sm2Data);
            keyPart.add(new AlgorithmIdentifier(PKCSObjectIdentifiers.SM4_CBC, new DEROctetString(iv)));
            keyPart.add(new DEROctetString(encrypted));
            ASN1EncodableVector certPart = new ASN1EncodableVector();
            certPart.add(PKCSObjectIdentifiers.data);
            certPart.add(new DEROctetString(cert.getEncoded()));
            ASN1EncodableVector all = new ASN1EncodableVector();
            all.add(new ASN1Integer(VERSION));
            all.add(new DERSequence(keyPart));
            all.add(new DERSequence(certPart));
            // The Base64 output takes load's text branch when it is read back.
            return Base64.encode(new DERSequence(all).getEncoded("DER"));
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException(PKIException.ENCRYPT, "SM2 file not written", e);
        }
    }

    private void checkLoaded() throws PKIException {
        if (file == null) {
            throw new PKIException(PKIException.DATA_LOAD_FAIL, "SM2 file not loaded");
        }
    }

    /**
     * Writer and reader both derive the key this way, so the same password yields the same 16-byte
     * SM4 key: UTF-8 bytes, SM3 to 32 bytes, first 16 kept.
     */
    private static byte[] keyOf(String password) throws Exception {
        byte[] pwd = password.getBytes("UTF-8");
        SM3Digest sm3 = new SM3Digest();
        sm3.update(pwd, 0, pwd.length);
        byte[] hash = new byte[32];
        sm3.doFinal(hash, 0);
        byte[] key = new byte[16];
        System.arraycopy(hash, 0, key, 0, 16);
        return key;
    }
}
