package cfca.sadk.lib.crypto.bcsoft;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM2Crypto;
import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.algorithm.sm2.SM2PublicKey;
import cfca.sadk.algorithm.sm2.SM3Digest;
import cfca.sadk.algorithm.util.BigIntegerUtil;
import cfca.sadk.algorithm.util.RSAAndItsCloseSymAlgUtil;
import cfca.sadk.algorithm.util.SM2AndItsCloseSymAlgUtil;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.org.bouncycastle.asn1.ASN1EncodableVector;
import cfca.sadk.org.bouncycastle.asn1.ASN1Integer;
import cfca.sadk.org.bouncycastle.asn1.ASN1OctetString;
import cfca.sadk.org.bouncycastle.asn1.ASN1Sequence;
import cfca.sadk.org.bouncycastle.asn1.DEROctetString;
import cfca.sadk.org.bouncycastle.asn1.DERSequence;
import cfca.sadk.org.bouncycastle.util.Arrays;
import cfca.sadk.system.Mechanisms;
import cfca.sadk.system.global.SM2ContextConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;

import javax.crypto.spec.SecretKeySpec;

/**
 * The pure-Java crypto library: SM2 (with the Z value) and RSA signatures, SM2 and RSA encryption, and
 * the SM4, DESede and RC4 ciphers. SM2 ciphertexts are DER SEQUENCE{x, y, C3, C2} (GM/T 0009); decryption
 * also takes 04||x||y||C3||C2 and the raw x||y||C3||C2.
 */
public class BCSoftLib implements Session {

    /**
     * Shared source of key bytes for generateKey.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public byte[] sign(Mechanism mechanism, PrivateKey key, byte[] data) throws PKIException {
        // The byte-array form wraps the data in a stream so both forms share one path.
        return sign(mechanism, key, new java.io.ByteArrayInputStream(data));
    }

    public byte[] sign(Mechanism mechanism, PrivateKey key, InputStream data) throws PKIException {
        try {
            // The caller's mechanism name is mapped to a signature mechanism; a null result means
            // the name is not supported.
            Mechanism sign = Mechanisms.signMechanismFrom(mechanism.getMechanismType());
            if (sign == null) {
                throw new PKIException(PKIException.SIGN, PKIException.NOT_SUP_DES + " " + mechanism);
            }
            byte[] buf = new byte[8192];
            int n;
            if (Mechanisms.isSM2WithSM3(sign)) {
                if (!(key instanceof SM2PrivateKey)) {
                    throw new PKIException(PKIException.SIGN, "SM2 private key expected");
                }
                SM2PrivateKey sm2 = (SM2PrivateKey) key;
                SM3Digest sm3 = new SM3Digest();
                // With the Z-value setting on, SM3 runs over Z from the signer's own public key
                // and then the data; with it off, over the data alone. A verifier must use the
                // same setting.
                if (SM2ContextConfig.isUseZValue()) {
                    byte[] z = sm2.getSM2PublicKey().getDefaultZ();
                    sm3.update(z, 0, z.length);
                }
                // Reading stops at the first read that returns 0 or -1.
                while ((n = data.read(buf)) > 0) {
                    sm3.update(buf, 0, n);
                }
                byte[] hash = new byte[32];
                sm3.doFinal(hash, 0);
                // The 32-byte digest and d go to BCSoftSM2.sign, which produces the signature
                // bytes.
                return BCSoftSM2.sign(hash, sm2.dBigInteger(), true);
            }
            // Other mechanisms use the JDK Signature named by the mapped mechanism type, so the
            // key must suit that algorithm.
            Signature signature = Signature.getInstance(sign.getMechanismType());
            signature.initSign(key);
            while ((n = data.read(buf)) > 0) {
                signature.update(buf, 0, n);
            }
            return signature.sign();
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            // Anything other than a PKIException, including a stream read error, becomes a SIGN
            // error.
            throw new PKIException(PKIException.SIGN, PKIException.SIGN_DES, e);
        }
    }

    public byte[] encrypt(Mechanism mechanism, Key key, byte[] data) throws PKIException {
        return crypt(true, mechanism, key, data);
    }

    public byte[] decrypt(Mechanism mechanism, Key key, byte[] data) throws PKIException {
        return crypt(false, mechanism, key, data);
    }

    public void encrypt(Mechanism mechanism, Key key, InputStream in, OutputStream out) throws PKIException {
        // The whole input is buffered before encryption, so memory grows with the size of the
        // stream.
        copy(encrypt(mechanism, key, readAll(in)), out);
    }

    public void decrypt(Mechanism mechanism, Key key, InputStream in, OutputStream out) throws PKIException {
        copy(decrypt(mechanism, key, readAll(in)), out);
    }

    /** A random secret key for SM4 (16 bytes), DESede (24) or RC4 (16). */
    public Key generateKey(Mechanism mechanism) throws PKIException {
        // Matching is by uppercased prefix, e.g. "sm4/cbc/pkcs7padding" gives a 16-byte SM4 key.
        String type = mechanism.getMechanismType().toUpperCase();
        int length;
        String name;
        if (type.startsWith("SM4")) {
            length = 16;
            name = "SM4";
        } else if (type.startsWith("DESEDE")) {
            length = 24;
            name = "DESede";
        } else if (type.startsWith("RC4")) {
            length = 16;
            name = "RC4";
        } else {
            throw new PKIException(PKIException.NOT_SUP_DES + " " + mechanism);
        }
        byte[] key = new byte[length];
        RANDOM.nextBytes(key);
        return new SecretKeySpec(key, name);
    }

    private byte[] crypt(boolean encrypt, Mechanism mechanism, Key key, byte[] data) throws PKIException {
        // Only the exact name "SM2" selects SM2 encryption; other names go by prefix in this
        // order, e.g. "DESede/CBC/PKCS7Padding" reaches the DESede/RC4 branch.
        String type = mechanism.getMechanismType().toUpperCase();
        if ("SM2".equals(type)) {
            return encrypt ? sm2Encrypt(key, data) : sm2Decrypt(key, data);
        }
        if (type.startsWith("RSA")) {
            return RSAAndItsCloseSymAlgUtil.rsaEncrypt(encrypt, key, data);
        }
        if (type.startsWith("SM4")) {
            // Symmetric keys are used through their encoded bytes, so getEncoded must return the
            // raw key.
            return SM2AndItsCloseSymAlgUtil.crypto(false, encrypt, key.getEncoded(), data, mechanism);
        }
        if (type.startsWith("DESEDE") || type.startsWith("RC4")) {
            return RSAAndItsCloseSymAlgUtil.crypto(false, encrypt, key.getEncoded(), data, mechanism);
        }
        throw new PKIException(PKIException.NOT_SUP_DES + " " + mechanism);
    }

    /** SM2-encrypts to DER SEQUENCE{x, y, C3, C2}. */
    public static byte[] sm2Encrypt(Key key, byte[] data) throws PKIException {
        if (!(key instanceof SM2PublicKey)) {
            throw new PKIException(PKIException.ENCRYPT, "SM2 public key expected");
        }
        SM2Crypto crypto = new SM2Crypto();
        crypto.initEncrypt(((SM2PublicKey) key).getQ());
        // The slicing reads c as 04||x||y||C3||C2 with 32-byte x, y and C3, and C2 holding the
        // rest. A 107-byte c therefore gives a 10-byte C2.
        byte[] c = crypto.encrypt(data);
        ASN1EncodableVector v = new ASN1EncodableVector();
        // x and y are read as unsigned, so the INTEGERs stay positive.
        v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 1, 33))));
        v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 33, 65))));
        v.add(new DEROctetString(Arrays.copyOfRange(c, 65, 97)));
        v.add(new DEROctetString(Arrays.copyOfRange(c, 97, c.length)));
        try {
            return new DERSequence(v).getEncoded("DER");
        } catch (IOException e) {
            throw new PKIException(PKIException.ENCRYPT, "SM2 encoding failure", e);
        }
    }

    private static byte[] sm2Decrypt(Key key, byte[] data) throws PKIException {
        if (!(key instanceof SM2PrivateKey)) {
            throw new PKIException(PKIException.DECRYPT, "SM2 private key expected");
        }
        try {
            // A leading 0x30 is first tried as DER; if that parse fails, the data falls through to
            // the raw forms.
            byte[] c = data.length > 0 && data[0] == 0x30 ? fromDer(data) : null;
            if (c == null) {
                // Data of at least 97 bytes that starts with 04 and whose first 65 bytes form a
                // valid point is used as is. Anything else is taken as x||y||C3||C2 and gets 04
                // put in front.
                c = data.length >= 97 && data[0] == 4 && isPoint(data) ? data : Arrays.concatenate(new byte[]{4}, data);
            }
            SM2Crypto crypto = new SM2Crypto();
            crypto.initDecrypt(((SM2PrivateKey) key).dBigInteger());
            return crypto.decrypt(c);
        } catch (RuntimeException e) {
            throw new PKIException(PKIException.DECRYPT, "SM2 decryption failure", e);
        }
    }

    /** 04||x||y||C3||C2 from DER SEQUENCE{x, y, C3, C2}, or null when the data is not that. */
    private static byte[] fromDer(byte[] data) {
        try {
            ASN1Sequence seq = ASN1Sequence.getInstance(data);
            // x and y are padded to 32 bytes each, so the rebuilt bytes have the fixed layout that
            // sm2Encrypt slices, whatever length the INTEGER encoding used.
            return Arrays.concatenate(new byte[]{4},
                    Arrays.concatenate(BigIntegerUtil.asUnsigned32ByteArray(ASN1Integer.getInstance(seq.getObjectAt(0)).getValue()),
                            BigIntegerUtil.asUnsigned32ByteArray(ASN1Integer.getInstance(seq.getObjectAt(1)).getValue())),
                    Arrays.concatenate(ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets(),
                            ASN1OctetString.getInstance(seq.getObjectAt(3)).getOctets()));
        } catch (RuntimeException e) {
            // Any parse or shape error means the data is not DER, which lets sm2Decrypt try the
            // raw layouts.
            return null;
        }
    }

    /** True when the first 65 bytes decode as a point (04||x||y). */
    private static boolean isPoint(byte[] data) {
        try {
            // Building a public key serves as the point test; any runtime exception means the
            // bytes are not a point.
            new SM2PublicKey(Arrays.copyOfRange(data, 0, 65));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Stops at the first read that returns 0 or -1; IO errors become a PKIException.
     */
    private static byte[] readAll(InputStream in) throws PKIException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new PKIException("read failure", e);
        }
    }

    /**
     * Flushes so the result reaches the underlying stream, which is left open for the caller.
     */
    private static void copy(byte[] data, OutputStream out) throws PKIException {
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            throw new PKIException("write failure", e);
        }
    }
}
