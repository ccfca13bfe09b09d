/*
 * Builds and opens SM2 digital envelopes. One random symmetric key and IV are made per envelope,
 * and the content is encrypted under an SM4 mechanism. The key is SM2-encrypted separately for
 * each receiver certificate, and each receiver is identified by its subject key identifier. The
 * file path hands the source file to SM2EncryptedInputStream and writes a DER ContentInfo to disk,
 * while the message path encrypts a byte array in memory and returns Base64 of the DER encoding.
 * Opening a file finds the recipient entry matching the user certificate, recovers the key with
 * the private key, and block-decrypts the content into the destination file.
 */
package cfca.sadk.envelope.sm2;

import cfca.sadk.algorithm.common.CBCParam;
import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKCS7EnvelopedData;
import cfca.sadk.algorithm.common.PKCSObjectIdentifiers;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM4Engine;
import cfca.sadk.algorithm.util.BigFileCipherUtil;
import cfca.sadk.algorithm.util.SM2AndItsCloseSymAlgUtil;
import cfca.sadk.asn1.parser.ASN1Node;
import cfca.sadk.asn1.parser.ASN1Parser;
import cfca.sadk.asn1.parser.EnvelopFileParser;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.lib.crypto.jni.JNISoftLib;
import cfca.sadk.org.bouncycastle.asn1.ASN1Encodable;
import cfca.sadk.org.bouncycastle.asn1.ASN1EncodableVector;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.ASN1OctetString;
import cfca.sadk.org.bouncycastle.asn1.ASN1Sequence;
import cfca.sadk.org.bouncycastle.asn1.ASN1Set;
import cfca.sadk.org.bouncycastle.asn1.BEROctetString;
import cfca.sadk.org.bouncycastle.asn1.DERNull;
import cfca.sadk.org.bouncycastle.asn1.DEROctetString;
import cfca.sadk.org.bouncycastle.asn1.DEROutputStream;
import cfca.sadk.org.bouncycastle.asn1.DERSet;
import cfca.sadk.org.bouncycastle.asn1.cms.ContentInfo;
import cfca.sadk.org.bouncycastle.asn1.cms.EncryptedContentInfo;
import cfca.sadk.org.bouncycastle.asn1.cms.EnvelopedData;
import cfca.sadk.org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import cfca.sadk.org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import cfca.sadk.org.bouncycastle.asn1.cms.RecipientIdentifier;
import cfca.sadk.org.bouncycastle.asn1.cms.RecipientInfo;
import cfca.sadk.org.bouncycastle.asn1.x500.X500Name;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cfca.sadk.org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import cfca.sadk.org.bouncycastle.cms.CMSEnvelopedData;
import cfca.sadk.util.Base64;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.PrivateKey;

/**
 * All public entry points are static, and each call generates its own key and IV.
 */
public class SM2EnvelopeUtil {

    private static byte[] IV_16 =
            new byte[] {
                    '2', '3', '4', '5', '6', '7', '8', '9', '8', '7', '6', '5', '4', '3', '2', '1'
            };

    /**
     * Passes a null session, so key wrapping uses sm2Encrypt and the JNI flag passed to the
     * content stream stays false.
     */
    public static final void envelopeFile(
            String srcFile, String encryptFile, String algorithm, X509Cert[] receiverCerts)
            throws Exception {
        envelopeFile_Session(srcFile, encryptFile, algorithm, receiverCerts, null);
    }

    /**
     * Only a JNISoftLib session changes behaviour; any other Session type is treated like null.
     */
    public static final void envelopeFile(
            String srcFile,
            String encryptFile,
            String algorithm,
            X509Cert[] receiverCerts,
            Session session)
            throws Exception {
        envelopeFile_Session(srcFile, encryptFile, algorithm, receiverCerts, session);
    }

    /**
     * Recipient infos are built before the output file is touched, so a receiver certificate
     * without a subject key identifier aborts before anything is created or truncated.
     */
    private static final void envelopeFile_Session(
            String srcFile,
            String encryptFile,
            String algorithm,
            X509Cert[] receiverCerts,
            Session session)
            throws Exception {
        // Every receiver gets this same key wrapped under its own public key, so any one of them
        // can open the envelope. An empty certificate array yields an empty recipient set without
        // error.
        byte[] secretKey = SM2AndItsCloseSymAlgUtil.generateSecretKey();
        byte[] iv = SM2AndItsCloseSymAlgUtil.generateIV();
        ASN1EncodableVector recipientInfo = new ASN1EncodableVector();
        for (int i = 0; i < receiverCerts.length; i++) {
            recipientInfo.add(toRecipientInfo(receiverCerts[i], secretKey, session));
        }

        Mechanism mechanism = null;
        // This match is case-sensitive while getAlgorithmIdentifier upper-cases the name. For
        // example, "SM4/CBC/PKCS7Padding" gets a CBCParam holding the fresh IV, but "sm4/cbc/..."
        // gets no parameter here and then makes getAlgorithmIdentifier throw
        // NULL_P7_ENVELOP_CBC_ERR.
        if (algorithm.indexOf("CBC") != -1) {
            CBCParam param = new CBCParam(iv);
            mechanism = new Mechanism(algorithm, param);
        } else {
            mechanism = new Mechanism(algorithm);
        }
        // MECH_OID is keyed by the exact algorithm string. The IV ends up in the
        // AlgorithmIdentifier parameters, which is where openEnvelopFile_ASN1Node reads it back.
        ASN1ObjectIdentifier oid =
                (ASN1ObjectIdentifier) PKCS7EnvelopedData.MECH_OID.get(algorithm);
        AlgorithmIdentifier encryption =
                getAlgorithmIdentifier(mechanism, oid);
        boolean isJNI = false;
        if (session != null && session instanceof JNISoftLib) {
            isJNI = true;
        }
        // The source is passed as a File together with the key and mechanism; this method never
        // reads the content itself.
        SM2EncryptedInputStream esm =
                new SM2EncryptedInputStream(isJNI, new File(srcFile), secretKey, mechanism);
        SM2EncryptedContentInfo enccinfo =
                new SM2EncryptedContentInfo(PKCSObjectIdentifiers.sm2Data, encryption, esm);
        SM2EnvelopedData se =
                new SM2EnvelopedData(null, new DERSet(recipientInfo), enccinfo, null);
        // Uses the SM2-specific sm2Data and sm2EnvelopedData content types rather than the generic
        // PKCS#7 ones.
        ContentInfo result =
                new ContentInfo(PKCSObjectIdentifiers.sm2EnvelopedData, se);
        File ef = new File(encryptFile);
        if (!ef.exists()) {
            ef.createNewFile();
        }
        // FileOutputStream opens without append, so an existing output file is overwritten from
        // the start.
        FileOutputStream fos = new FileOutputStream(ef);
        DEROutputStream der = new DEROutputStream(fos);
        try {
            der.writeObject(result);
        } finally {
            // Closing in finally releases the stream even when writeObject throws, which can leave
            // a partially written file.
            der.close();
        }
    }

    public static final void openEnvelopedFile(
            String enveFile, String destPath, PrivateKey priKey, X509Cert userCert)
            throws Exception {
        // parser() must run before the node getters; it splits the envelope into the
        // recipient-info set and the encrypted-content-info node.
        EnvelopFileParser pp = new EnvelopFileParser(new File(enveFile));
        pp.parser();
        openEnvelopFile_ASN1Node(
                pp.getReceiver_node(), pp.getEncrypted_node(), priKey, userCert, destPath);
    }

    /**
     * Returns true when the recipient identifier equals the subject key identifier or the
     * issuer-and-serial pair, checked in that order. A null keyIdentifier leaves only the
     * issuer-and-serial comparison. Envelopes made by toRecipientInfo always use the key
     * identifier form.
     */
    private static boolean hasRecipent_file(
            KeyTransRecipientInfo info, byte[] keyIdentifier, X500Name issuer, BigInteger serial) {
        RecipientIdentifier r = info.getRecipientIdentifier();
        DEROctetString subjectKeyIdentifier =
                keyIdentifier == null ? null : new DEROctetString(keyIdentifier);
        IssuerAndSerialNumber isserialnumber = new IssuerAndSerialNumber(issuer, serial);
        if (subjectKeyIdentifier != null
                && r.getId().toASN1Primitive().asn1Equals(subjectKeyIdentifier)) {
            return true;
        } else if (r.getId().toASN1Primitive().asn1Equals(isserialnumber.toASN1Primitive())) {
            return true;
        }
        return false;
    }

    private static void openEnvelopFile_ASN1Node(
            ASN1Node receiverInfos,
            ASN1Node encryptedContentInfo,
            PrivateKey priKey,
            X509Cert user,
            String destPath)
            throws Exception {

        ASN1OctetString asn1os = null;
        AlgorithmIdentifier encryptionAlg = null;
        X500Name userIssuer;
        BigInteger userCertSerial;
        byte[] userSki;
        FileOutputStream result = null;
        try {
            // The certificate's identifiers are read once and reused for every recipient entry in
            // the loop.
            userIssuer = user.getIssuerX500Name();
            userCertSerial = user.getSerialNumber();
            SubjectKeyIdentifier userSkiExt = user.getSubjectKeyIdentifier();
            userSki = userSkiExt == null ? null : userSkiExt.getKeyIdentifier();

            ASN1Set derSet;
            int size;
            RecipientInfo recipientInfo;
            KeyTransRecipientInfo ktInfo;

            derSet = ASN1Set.getInstance(receiverInfos.getData());
            size = derSet.size();
            // The first matching key-transport entry wins. Recipient entries of any other kind are
            // skipped.
            for (int i = 0; i < size; i++) {
                recipientInfo = RecipientInfo.getInstance(derSet.getObjectAt(i));
                if (recipientInfo.getInfo() instanceof KeyTransRecipientInfo) {
                    ktInfo = KeyTransRecipientInfo.getInstance(recipientInfo.getInfo());

                    if (hasRecipent_file(ktInfo, userSki, userIssuer, userCertSerial)) {
                        asn1os = ktInfo.getEncryptedKey();
                        encryptionAlg = ktInfo.getKeyEncryptionAlgorithm();
                        break;
                    }
                }
            }

            // Without a match the method throws before the destination file is created.
            if (asn1os == null || encryptionAlg == null) {
                throw new Exception("can not find the receiver!!!");
            }

            byte[] encryptedKeyBytes = asn1os.getOctets();
            // The false flag selects decryption; this path always uses the Java implementation
            // because no session is taken.
            byte[] decryptedKeyBytes =
                    SM2AndItsCloseSymAlgUtil.sm2Encrypt(false, priKey, encryptedKeyBytes);
            // In the encrypted content info, child 1 is the content-encryption algorithm
            // identifier and child 2 the encrypted content.
            AlgorithmIdentifier algId =
                    AlgorithmIdentifier.getInstance(
                            ASN1Sequence.getInstance(
                                    ((ASN1Node) encryptedContentInfo.childNodes.get(1)).getData()));
            String mechType =
                    (String) PKCS7EnvelopedData.OID_MECH.get(algId.getAlgorithm());
            Mechanism mech = null;
            // The IV is taken from the algorithm parameters as an OCTET STRING, mirroring
            // getAlgorithmIdentifier. Only the exact name "SM4/CBC/PKCS7Padding" produces a
            // mechanism, so other CBC names end with mech still null.
            if (mechType.indexOf("CBC") != -1) {
                DEROctetString der = (DEROctetString) algId.getParameters();
                byte[] iv = der.getOctets();
                CBCParam cbcParam = new CBCParam(iv);
                if (mechType.equals("SM4/CBC/PKCS7Padding")) {
                    mech = new Mechanism("SM4/CBC/PKCS7Padding", cbcParam);
                }
            } else if (mechType.indexOf("ECB") != -1) {
                mech = new Mechanism("SM4/ECB/PKCS7Padding");
            }

            if (mech == null) {
                throw new PKIException(
                        PKIException.UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR,
                        PKIException.UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR_DES
                                + "Algorithm is:"
                                + mechType);
            }

            // The output file is only created after the key has been recovered and the algorithm
            // accepted.
            File file = new File(destPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            result = new FileOutputStream(file);
            ASN1Node encryptedNode = (ASN1Node) encryptedContentInfo.childNodes.get(2);
            // When the content node has exactly one child, that child is decrypted; with zero or
            // several children the node itself is passed on.
            encryptedNode =
                    encryptedNode.childNodes.size() == 1
                            ? (ASN1Node) encryptedNode.childNodes.get(0)
                            : encryptedNode;
            BigFileCipherUtil.bigFileBlockDecrypt(
                    decryptedKeyBytes,
                    new SM4Engine(),
                    (CBCParam) mech.getParam(),
                    encryptedNode,
                    result);

        } finally {
            // The stream is null if a failure happened before the output file was opened, so only
            // an opened stream is closed.
            if (result != null) {
                result.close();
            }
        }
    }

    public static final byte[] envelopeMessage(
            byte[] srcData, String algorithm, X509Cert[] receiverCerts) throws Exception {
        // The DER envelope is returned Base64-encoded, not as raw bytes.
        return Base64.encode(envelopMessage_None64(srcData, algorithm, receiverCerts, null));
    }

    public static final byte[] envelopeMessage(
            byte[] srcData, String algorithm, X509Cert[] receiverCerts, Session session)
            throws Exception {
        return Base64.encode(envelopMessage_None64(srcData, algorithm, receiverCerts, session));
    }

    /**
     * Mirrors envelopeFile_Session, but encrypts the whole input in memory and returns DER bytes
     * instead of writing a file.
     */
    private static byte[] envelopMessage_None64(
            byte[] srcData, String algorithm, X509Cert[] receiverCerts, Session session)
            throws Exception {
        byte[] secretKey = SM2AndItsCloseSymAlgUtil.generateSecretKey();
        byte[] iv = SM2AndItsCloseSymAlgUtil.generateIV();
        ASN1EncodableVector recipientInfo = new ASN1EncodableVector();
        for (int i = 0; i < receiverCerts.length; i++) {
            recipientInfo.add(toRecipientInfo(receiverCerts[i], secretKey, session));
        }

        Mechanism mechanism = null;
        if (algorithm.indexOf("CBC") != -1) {
            CBCParam param = new CBCParam(iv);
            mechanism = new Mechanism(algorithm, param);
        } else {
            mechanism = new Mechanism(algorithm);
        }
        boolean isJNI = false;
        if (session != null && session instanceof JNISoftLib) {
            isJNI = true;
        }
        // The true flag selects encryption with the same key that was wrapped for every receiver.
        byte[] encryptedContent =
                SM2AndItsCloseSymAlgUtil.crypto(isJNI, true, secretKey, srcData, mechanism);
        ASN1OctetString encryptedContentOctetString = new BEROctetString(encryptedContent);

        ASN1ObjectIdentifier oid =
                (ASN1ObjectIdentifier) PKCS7EnvelopedData.MECH_OID.get(algorithm);
        AlgorithmIdentifier encryption = getAlgorithmIdentifier(mechanism, oid);

        EncryptedContentInfo enccinfo =
                new EncryptedContentInfo(
                        PKCSObjectIdentifiers.sm2Data,
                        encryption,
                        encryptedContentOctetString);

        EnvelopedData se =
                new EnvelopedData(
                        null,
                        new DERSet(recipientInfo),
                        enccinfo,
                        (ASN1Set) null);

        ContentInfo result =
                new ContentInfo(PKCSObjectIdentifiers.sm2EnvelopedData, se);
        // The ContentInfo is wrapped in CMSEnvelopedData and its ASN.1 structure serialized to
        // bytes.
        byte[] bRet = ASN1Parser.parseDERObj2Bytes((new CMSEnvelopedData(result)).toASN1Structure());
        return bRet;
    }

    /**
     * Non-CBC mechanisms get NULL parameters. For CBC, matched case-insensitively, the IV becomes
     * an OCTET STRING parameter, for example a 16-byte IV giving an OCTET STRING of 16 bytes.
     */
    private static AlgorithmIdentifier getAlgorithmIdentifier(
            Mechanism mechanism, ASN1ObjectIdentifier oid) throws PKIException {
        ASN1Encodable param = null;
        AlgorithmIdentifier encryption = new AlgorithmIdentifier(oid, DERNull.INSTANCE);
        if (mechanism.getMechanismType().toUpperCase().indexOf("CBC") != -1) {
            Object paramObj = mechanism.getParam();
            if (paramObj == null) {
                // A CBC mechanism without a CBCParam cannot be encoded, so this fails instead of
                // emitting an envelope with no IV.
                throw new PKIException(
                        PKIException.NULL_P7_ENVELOP_CBC_ERR,
                        PKIException.NULL_P7_ENVELOP_CBC_ERR_DES);
            }
            CBCParam mechParam = (CBCParam) paramObj;
            byte[] iv = mechParam.getIv();
            param = new DEROctetString(iv);
            encryption = new AlgorithmIdentifier(oid, param);
        }
        return encryption;
    }

    /**
     * SM2-encrypts the symmetric key with the certificate's public key and wraps it as a
     * key-transport recipient. The key encryption algorithm is SM2_pubKey_encrypt with NULL
     * parameters.
     */
    private static RecipientInfo toRecipientInfo(
            X509Cert cert, byte[] secretKey, Session session) throws Exception {
        byte[] encryptedKeyBytes = null;
        // A JNISoftLib session selects sm2EncryptByJNI; any other session, or null, uses
        // sm2Encrypt.
        if (session != null && session instanceof JNISoftLib) {
            encryptedKeyBytes =
                    SM2AndItsCloseSymAlgUtil.sm2EncryptByJNI(true, cert.getPublicKey(), secretKey);
        } else {
            encryptedKeyBytes =
                    SM2AndItsCloseSymAlgUtil.sm2Encrypt(true, cert.getPublicKey(), secretKey);
        }
        ASN1OctetString encryptedKey = new DEROctetString(encryptedKeyBytes);
        SubjectKeyIdentifier ski = cert.getSubjectKeyIdentifier();
        // The recipient is identified only by subject key identifier, so a certificate without
        // that extension cannot be a receiver and fails the whole envelope.
        if (ski == null) {
            throw new Exception(
                    "the cert has no extension data with SubjectKeyIdentifier,can not create envelope data");
        }
        AlgorithmIdentifier keyEncAlg =
                new AlgorithmIdentifier(PKCSObjectIdentifiers.SM2_pubKey_encrypt, DERNull.INSTANCE);

        KeyTransRecipientInfo info =
                new KeyTransRecipientInfo(
                        new RecipientIdentifier(new DEROctetString(ski.getKeyIdentifier())),
                        keyEncAlg,
                        encryptedKey);
        RecipientInfo recipientInfo = new RecipientInfo(info);
        return recipientInfo;
    }
}
