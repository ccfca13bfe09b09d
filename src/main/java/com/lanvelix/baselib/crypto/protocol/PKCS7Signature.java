/*
 * Signs byte messages into PKCS#7 signed-data envelopes and verifies them. RSA material goes
 * through Bouncy Castle's CMS classes, and SM2 material goes through the SADK PKCS7SignedData and
 * Signature helpers. A static initializer registers the BC provider and creates one BCSoftLib
 * session that every SM2 path shares. The static sign methods take the key and certificate as
 * arguments, while the instance signWithSM2Crt uses the ones stored earlier by setPrivateKey and
 * setCertificate. Verifiers pick a branch from each signer's encryption algorithm OID and report
 * every failure as PKCS7SignatureException, and helper methods extract the signer certificate or
 * the embedded content.
 */
package com.lanvelix.baselib.crypto.protocol;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKCS7SignedData;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;
import cfca.sadk.system.global.SM2ContextConfig;
import cfca.sadk.util.Signature;
import cfca.sadk.x509.certificate.X509Cert;

import com.lanvelix.baselib.crypto.exception.PKCS7SignatureException;
import com.lanvelix.baselib.crypto.util.Base64;
import com.lanvelix.baselib.crypto.util.CryptUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSSignedDataParser;
import org.bouncycastle.cms.CMSTypedStream;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * PKCS#7数字签名处理类
 *
 */
public class PKCS7Signature {

    /**
     * Shared SADK crypto session, created once when the class loads; every SM2 sign, package and
     * verify call in this class passes it in.
     */
    private static Session session;

    /**
     * Signing key for the instance signWithSM2Crt. It stays null until setPrivateKey succeeds.
     */
    private PrivateKey privateKey = null;
    /**
     * Certificate placed as the only chain entry by the instance signWithSM2Crt. It stays null
     * until setCertificate succeeds.
     */
    private X509Cert certificate = null;

    static {
        // Registers Bouncy Castle under the name "BC" only if it is absent, because the CertStore
        // and CMS calls below ask for provider "BC" by name.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        // The session is assigned null and then tested, so the test always passes and a new
        // BCSoftLib becomes the session.
        session = null;
        if (session == null) {
            session = new BCSoftLib();
        }
    }

    /**
     * 传入加密的私钥并解密保存，供签名使用
     *
     * @param base64Pfx Base64编码的加密私钥
     * @param password  私钥密码
     */
    public void setPrivateKey(final String base64Pfx, String password) {
        try {
            // Base64-decodes the encrypted key and decrypts it with the password. If either step
            // throws, the field keeps its previous value and the caller gets an
            // IllegalArgumentException.
            privateKey = CryptUtil.decryptPrivateKey(Base64.decode(base64Pfx.getBytes()), password.toCharArray());
        } catch (Exception e) {
            throw new IllegalArgumentException("私钥解密失败", e);
        }
    }

    /**
     * Parses a Base64-encoded certificate into an SADK X509Cert for the instance SM2 signer. A
     * parse failure leaves the field unchanged and surfaces as IllegalArgumentException.
     */
    public void setCertificate(String base64Certificate) {
        try {
            certificate = new X509Cert(Base64.decode(base64Certificate.getBytes()));
        } catch (Exception e) {
            throw new IllegalArgumentException("证书解析失败", e);
        }
    }


    /**
     * 用PKCS7标准进行签名
     *
     * @param message                   待签名的消息
     * @param signerPrivateKey          签名私钥
     * @param signerCertificate         签名证书
     * @param signerCertificateIntermed 签名证书链
     * @param attach                    是否需要加入原文(true：是 false：否)
     * @return 签名后的PKCS7格式的信封
     * @throws PKCS7SignatureException
     */
    public static byte[] sign(byte[] message,
                              PrivateKey signerPrivateKey,
                              java.security.cert.X509Certificate signerCertificate,
                              java.security.cert.X509Certificate[] signerCertificateIntermed,
                              boolean attach) throws PKCS7SignatureException {
        // Both null checks sit outside the try, so these two exceptions reach the caller without
        // the wrapping message added below.
        if (null == signerCertificate) {
            throw new PKCS7SignatureException("F<sign> parameter signerCertificate is null");
        }

        if (null == signerPrivateKey) {
            throw new PKCS7SignatureException("F<sign> parameter signerPrivatekey is null");
        }

        byte[] signature = null;
        try {

            //按证书签名算法选择签名方式
            String algorithm = signerCertificate.getSigAlgName();
            // The branch is chosen by substring position in the certificate's signature algorithm
            // name. For example, "SHA1withRSA" has "RSA" at index 8 and takes the CMS path, and
            // "SM3withSM2" has "SM2" at index 7 and takes the SADK path.
            if (algorithm.indexOf("RSA") > 0) {
                CMSSignedDataGenerator cmsdg = new CMSSignedDataGenerator();
                cmsdg.addSigner(signerPrivateKey, signerCertificate, CMSSignedDataGenerator.DIGEST_SHA1);

                List certList = new ArrayList();
                // Adds the signer certificate unless the intermediates already contain it, so it
                // appears once. Intermediates [A] give [signer, A], [A, signer] gives [A, signer],
                // and null gives [signer].
                if (null == signerCertificateIntermed || !Arrays.asList(signerCertificateIntermed).contains(signerCertificate)) {
                    certList.add(signerCertificate);
                }
                // Intermediates are appended in the order given, after the signer when it was
                // added separately.
                if (null != signerCertificateIntermed) {
                    for (int i = 0; i < signerCertificateIntermed.length; i++) {
                        certList.add(signerCertificateIntermed[i]);
                    }
                }
                // Wraps the list in a Collection CertStore from provider BC, so every listed
                // certificate is embedded in the envelope.
                cmsdg.addCertificatesAndCRLs(CertStore.getInstance("Collection", new CollectionCertStoreParameters(certList), "BC"));
                // With attach true the message bytes are encapsulated in the envelope; with false
                // only digest and signature are stored, and verifiers must get the original
                // separately.
                CMSSignedData cmsdata = cmsdg.generate(new CMSProcessableByteArray(message), attach, "BC");
                signature = cmsdata.getEncoded();

            } else if (algorithm.indexOf("SM2") > 0) {
                // The SM2 envelope carries a one-element chain holding only the signer's
                // certificate.
                X509Cert[] chain = new X509Cert[1];
                // The SADK packager needs an X509Cert, which only the unqualified X509Certificate
                // type can supply through getX509Certificate(); any other certificate object is
                // rejected here.
                if (!(signerCertificate instanceof X509Certificate)) {
                    throw new PKCS7SignatureException(
                            "F<sign> parameter signerCertificate is not a valid certificate");
                }
                chain[0] = ((X509Certificate) signerCertificate).getX509Certificate();
                PKCS7SignedData pk7SignedData = new PKCS7SignedData(session);
                cfca.sadk.algorithm.common.Mechanism mech = new cfca.sadk.algorithm.common.Mechanism(
                        "sm3WithSM2Encryption");
                // Produces the raw sm3WithSM2Encryption signature over the message using the
                // shared session. The next call wraps this value in PKCS#7 rather than signing
                // again.
                byte[] sigValue = session.sign(mech, signerPrivateKey, message);
                signature = pk7SignedData.packageSM2SignedData(attach, null, message, sigValue, chain);
            } else {
                // Any signature algorithm name that matches neither substring test ends up here.
                // The catch block below wraps this exception as well.
                throw new PKCS7SignatureException("F<sign> unsupported certificate algorithm: " + algorithm);
            }

        } catch (Exception e) {
            // Every failure inside the try, including the checks thrown there, is rewrapped with
            // this message. Appending the byte array prints its identity string, not its contents.
            String exmsg = "";
            exmsg += "消息签名失败" + "\n";
            exmsg += "message:" + message + "\n";
            exmsg += "attach:" + attach + "\n";
            throw new PKCS7SignatureException(exmsg, e);
        }
        return signature;
    }

    /**
     * 用PKCS7标准进行签名
     *
     * @param message                    待签名的消息
     * @param signerPrivateKey           签名私钥
     * @param base64EncodedSignerCert    Base64编码的签名证书
     * @param withOriginalMessageContent 是否需要加入原文(true：是 false：否)
     * @return 签名后的PKCS7格式的信封
     * @throws PKCS7SignatureException
     */
    public static byte[] signWithSM2Crt(byte[] message, PrivateKey signerPrivateKey, byte[] base64EncodedSignerCert, boolean withOriginalMessageContent) throws PKCS7SignatureException {
        // The null checks are inside the try, so even they reach the caller wrapped in the generic
        // SM2 failure message.
        try {
            if (null == signerPrivateKey) {
                throw new PKCS7SignatureException("入参签名私钥signerPrivatekey不能为空");
            }
            if (null == base64EncodedSignerCert) {
                throw new PKCS7SignatureException("base64EncodedSignerCertificate");
            }
            X509Cert[] chain = new X509Cert[1];
            // The certificate argument is Base64 text as bytes. It is decoded here and becomes the
            // only chain entry.
            chain[0] = new X509Cert(Base64.decode(base64EncodedSignerCert));
            // 使用Base64编码的签名证书进行签名/验签时, 需设置SM2ContextConfig.setUseZValue(true)
            cfca.sadk.system.global.SM2ContextConfig.setUseZValue(true);
            PKCS7SignedData pk7SignedData = new PKCS7SignedData(session);
            cfca.sadk.algorithm.common.Mechanism mech = new cfca.sadk.algorithm.common.Mechanism(
                    "sm3WithSM2Encryption");
            // Raw SM2 signature first; packageSM2SignedData then builds the envelope around it
            // with the same message and chain.
            byte[] sigValue = session.sign(mech, signerPrivateKey, message);
            // Unlike sign(), this result is Base64-encoded, so callers receive text bytes rather
            // than DER.
            return Base64.encode(pk7SignedData.packageSM2SignedData(withOriginalMessageContent, null, message, sigValue, chain));
        } catch (Exception e) {
            String exmsg = "";
            exmsg += "SM2签名失败" + ":\n";
            exmsg += "message:" + message + "\n";
            exmsg += "signerCertificate:" + ((null == base64EncodedSignerCert) ? null : new String(base64EncodedSignerCert)) + "\n";
            exmsg += "attach:" + withOriginalMessageContent + "\n";
            throw new PKCS7SignatureException(exmsg, e);
        }
    }


    /**
     * 用PKCS7标准进行SM2签名
     *
     * @param message          待签名的消息
     * @param messageWithOrNot 是否需要加入原文(true:是 false：否)
     * @return PKCS7信封（Base64编码）
     * @throws PKCS7SignatureException the pk cs7 signature exception
     */

    public byte[] signWithSM2Crt(byte[] message, boolean messageWithOrNot) throws PKCS7SignatureException {
        try {
            X509Cert[] chain = new X509Cert[1];
            // Uses the certificate stored by setCertificate, so setCertificate and setPrivateKey
            // must both have run before this method is called.
            chain[0] = certificate;
            // Sets the same static Z-value flag as the static overload before signing.
            SM2ContextConfig.setUseZValue(true);
            PKCS7SignedData pk7SignedData = new PKCS7SignedData(session);
            cfca.sadk.algorithm.common.Mechanism mech = new Mechanism("sm3WithSM2Encryption");
            // Signs with the key decrypted by setPrivateKey through the shared session.
            byte[] sigValue = session.sign(mech, privateKey, message);
            // Returns the envelope Base64-encoded, in the same form as the static signWithSM2Crt.
            return Base64.encode(pk7SignedData.packageSM2SignedData(messageWithOrNot, null, message, sigValue, chain));
        } catch (Exception e) {
            String exmsg = "";
            exmsg += "SM2签名失败" + ":\n";
            exmsg += "message:" + message + "\n";
            exmsg += "attach:" + messageWithOrNot + "\n";
            throw new PKCS7SignatureException(exmsg, e);
        }
    }


    /**
     * 用PKCS7标准验证带原文的消息签名
     *
     * @param signedMessage     签名消息
     * @param signerCertificate 签名公钥(如果传入null，则使用签名中自带的证书链进行验签)
     * @throws PKCS7SignatureException
     */
    public static void verifyAttachedSignature(byte[] signedMessage, PublicKey signerCertificate) throws PKCS7SignatureException {
        // A null envelope is reported directly. Every later failure is wrapped by the catch block
        // with the envelope shown in Base64.
        if (null == signedMessage) {
            throw new PKCS7SignatureException("消息签名不能为空");
        }
        try {
            // Parses the DER envelope. Content must be encapsulated, because no separate original
            // is supplied to this method.
            CMSSignedData cmsdata = new CMSSignedData(signedMessage);
            // Certificates embedded in the envelope. They are used to find each RSA signer's
            // certificate when no public key is passed in.
            CertStore certs = cmsdata.getCertificatesAndCRLs("Collection", "BC");
            // Each signer must pass; the method returns normally only when there is at least one
            // signer and none of them throws.
            Iterator iter = cmsdata.getSignerInfos().getSigners().iterator();
            if (!iter.hasNext()) {
                throw new PKCS7SignatureException("消息签名中没有签名者信息");
            }
            while (true == iter.hasNext()) {
                SignerInformation si = (SignerInformation) iter.next();
                String algOID = si.getEncryptionAlgOID();

                // The rsaEncryption OID. RSA signers are checked with Bouncy Castle, using the
                // embedded certificate matched by signer ID or the caller's key.
                if ("1.2.840.113549.1.1.1".equals(algOID)) {
                    if (null == signerCertificate) {
                        // Only the first certificate matching the signer's issuer and serial is
                        // used for verification.
                        Collection signerCerts = certs.getCertificates(si.getSID());
                        Iterator signerCertsIt = signerCerts.iterator();
                        if (false == signerCertsIt.hasNext()) {
                            throw new PKCS7SignatureException("消息签名中没有包含签名证书！");
                        }
                        java.security.cert.X509Certificate signerCertificateCert = (java.security.cert.X509Certificate) signerCertsIt.next();
                        if (false == si.verify(signerCertificateCert.getPublicKey(), "BC")) {
                            throw new PKCS7SignatureException("使用消息签名中自带的证书链进行验签失败！");
                        }
                    } else if (false == si.verify(signerCertificate, "BC")) {
                        throw new PKCS7SignatureException("使用传入的公钥验签失败");
                    }
                } else if ("1.2.156.10197.1.301.1".equals(algOID)) {
                    // For an SM2 signer the SADK verifier checks the whole envelope, not just this
                    // signer entry.
                    Signature sig = new Signature();
                    // The envelope is re-verified once for each SM2 signer found in it.
                    if (false == sig.p7VerifyMessageAttach(signedMessage, session)) {
                        throw new PKCS7SignatureException("调用p7VerifyMessageAttach接口返回FALSE.");
                    }
                    // Compares the encoded caller key with the encoded public key of the signer
                    // certificate that the SADK verifier reports. Any byte difference is treated
                    // as a mismatch.
                    if (null != signerCertificate
                            && false == Arrays.equals(signerCertificate.getEncoded(), sig.getSignerCert()
                            .getPublicKey().getEncoded())) {
                        throw new PKCS7SignatureException("SM2验签失败，入参公钥和签名中的证书公钥签名证书不匹配");
                    }
                } else {
                    // Signers with any other algorithm OID fail the whole verification.
                    throw new PKCS7SignatureException("不支持的签名算法: " + algOID);
                }
            }

        } catch (Exception e) {
            // The rewrapped message Base64-encodes the envelope and the caller key so binary data
            // stays readable.
            String exmsg = "";
            exmsg += "验证带原文的消息签名失败" + ":\n";
            exmsg += "signedMessage:" + new String(Base64.encode(signedMessage)) + "\n";
            exmsg += "signerCertificate:" + ((null == signerCertificate) ? null : new String(Base64.encode(signerCertificate.getEncoded()))) + "\n";
            throw new PKCS7SignatureException(exmsg, e);
        }
    }

    /**
     * 验证带原文的SM2消息签名
     *
     * @param signedMessage     签名数据
     * @param signerCertificate 签名证书
     * @return 验签结果 true:成功 false:失败
     * @throws PKCS7SignatureException the pkcs7 signature exception
     */
    public static boolean verifyAttachedSM2Signature(byte[] signedMessage, byte[] signerCertificate) throws PKCS7SignatureException {
        // Accepts one attached SM2 envelope in the encoding p7VerifyMessageAttach takes. The
        // optional certificate is Base64 text.
        if (null == signedMessage) {
            throw new PKCS7SignatureException("消息签名不能为空");
        }
        try {

            Signature sig = new Signature();
            // A false result is turned into an exception inside the try, and the catch wraps it,
            // so this method returns only true.
            boolean result = sig.p7VerifyMessageAttach(signedMessage, session);
            if (false == result) {
                throw new PKCS7SignatureException("调用p7VerifyMessageAttach接口返回FALSE.");
            } else {
                // When a certificate is supplied, it is Base64-decoded and its full DER encoding
                // must equal the signer certificate the SADK verifier reports.
                if (null != signerCertificate
                        && false == Arrays.equals(new X509Cert(Base64.decode(signerCertificate)).getEncoded(), sig
                        .getSignerCert().getEncoded())) {
                    throw new PKCS7SignatureException("签名证书不匹配");
                }
                // Always true here; every failed check has already thrown.
                return result;
            }
        } catch (Exception e) {
            String exmsg = "";
            exmsg += "验证带原文的SM2消息签名失败" + ":\n";
            exmsg += "signedMessage:" + new String(signedMessage) + "\n";
            exmsg += "signerCertificate:" + ((null == signerCertificate) ? null : new String(signerCertificate)) + "\n";
            throw new PKCS7SignatureException(exmsg, e);
        }
    }

    /**
     * 验证不带原文的SM2消息签名
     *
     * @param msgContent        原文数据
     * @param signedMessage     签名数据
     * @param signerCertificate 签名证书
     * @return 验签结果 true:成功 false:失败
     * @throws PKCS7SignatureException the pkcs7 signature exception
     */
    public static boolean verifyDetachedSM2Signature(byte[] msgContent, byte[] signedMessage, byte[] signerCertificate) throws PKCS7SignatureException {
        if (null == signedMessage) {
            throw new PKCS7SignatureException("消息签名不能为空");
        }
        try {

            Signature sig = new Signature();
            // Detached form: the original content and the envelope go to the SADK verifier
            // separately.
            boolean result = sig.p7VerifyMessageDetach(msgContent, signedMessage, session);
            if (false == result) {
                throw new PKCS7SignatureException("调用p7VerifyMessageDetach接口返回FALSE");
            } else {
                // Unlike the attached variant, the certificate bytes go straight to X509Cert
                // without Base64 decoding, so callers pass whatever form that constructor parses.
                if (null != signerCertificate
                        && false == Arrays.equals(new X509Cert(signerCertificate).getEncoded(), sig.getSignerCert()
                        .getEncoded())) {
                    throw new PKCS7SignatureException("签名证书不匹配");
                }
                // Returns only true; a false result or a certificate mismatch is thrown and then
                // wrapped by the catch.
                return result;
            }
        } catch (Exception e) {
            String exmsg = "";
            exmsg += "验证带不带原文的SM2消息签名失败" + ":\n";
            exmsg += "sourceMessage:" + new String(msgContent) + "\n";
            exmsg += "signedMessage:" + new String(signedMessage) + "\n";
            exmsg += "signerCertificate:" + ((null == signerCertificate) ? null : new String(signerCertificate)) + "\n";
            throw new PKCS7SignatureException(exmsg, e);
        }
    }

    /**
     * Accepts the envelope and the optional certificate as Base64 text. It decodes them and
     * delegates to the PublicKey overload; a null certificate leaves the key null, so the embedded
     * certificates are used.
     */
    public static boolean verifyDetachedSignature(byte[] sourceMessage, byte[] base64EncodedSignedMessage, byte[] base64EncodedSignerCert) throws PKCS7SignatureException {
        PublicKey verificationKey = null;
        try {
            // Only the certificate is parsed inside this try, so only a certificate error is
            // reported with the certificate-parsing message.
            if (base64EncodedSignerCert != null) {
                verificationKey = CryptUtil.generateX509Certificate(Base64.decode(base64EncodedSignerCert)).getPublicKey();
            }
        } catch (Exception e) {
            throw new PKCS7SignatureException("签名证书解析失败", e);
        }
        // The envelope is decoded outside any try here. Verification results and errors come from
        // the overload below.
        return verifyDetachedSignature(sourceMessage, Base64.decode(base64EncodedSignedMessage), verificationKey);
    }

    /**
     * 用PKCS7标准验证消息签名
     *
     * @param sourceMessage     签名的原文数据
     * @param signedMessage     签名消息
     * @param signerCertificate 签名公钥(如果传入null，则使用签名中自带的证书链进行验签)
     * @throws PKCS7SignatureException
     */
    public static boolean verifyDetachedSignature(byte[] sourceMessage, byte[] signedMessage, PublicKey signerCertificate) throws PKCS7SignatureException {

        // A missing original or envelope returns false instead of throwing. This is the only path
        // that returns false.
        if (null == sourceMessage) {
            return false;
        }
        if (null == signedMessage) {
            return false;
        }
        try {

            // The original content is wrapped as a CMSTypedStream so the streaming parser can
            // digest it against the detached envelope.
            InputStream sourceMessageStrem = new ByteArrayInputStream(sourceMessage);
            CMSTypedStream cmsTypedStream = new CMSTypedStream(sourceMessageStrem);

            CMSSignedDataParser cmsParser = new CMSSignedDataParser(cmsTypedStream, signedMessage);
            // Reads the content to its end so that Bouncy Castle computes the digests; the signer
            // checks below depend on those digests.
            cmsParser.getSignedContent().drain();

            CertStore certs = cmsParser.getCertificatesAndCRLs("Collection", "BC");


            // An envelope with no signers is rejected rather than treated as verified.
            Collection<SignerInformation> signers = cmsParser.getSignerInfos().getSigners();
            if (signers.isEmpty()) {
                throw new PKCS7SignatureException("消息签名中没有签名者信息");
            }

            // Each signer is checked by algorithm OID, with the same RSA/SM2 split as the attached
            // verifier. The first failure throws.
            for (SignerInformation si : signers) {

                String algOID = si.getEncryptionAlgOID();

                if ("1.2.840.113549.1.1.1".equals(algOID)) {
                    if (null == signerCertificate) {

                        // Without a caller key, the first embedded certificate matching the signer
                        // ID supplies the public key; if none matches, verification fails.
                        Iterator signerCertsIt = certs.getCertificates(si.getSID()).iterator();
                        if (!signerCertsIt.hasNext()) {
                            throw new PKCS7SignatureException("使用消息签名中自带的证书链进行验签失败");
                        }
                        java.security.cert.X509Certificate signerCertificateCert = (java.security.cert.X509Certificate) signerCertsIt.next();
                        if (!si.verify(signerCertificateCert.getPublicKey(), "BC")) {
                            throw new PKCS7SignatureException("使用消息签名中自带的证书链进行验签失败");
                        }
                    } else {
                        if (!si.verify(signerCertificate, "BC")) {
                            throw new PKCS7SignatureException("使用传入的公钥验签失败");
                        }
                    }
                } else if ("1.2.156.10197.1.301.1".equals(algOID)) {
                    // The SM2 branch ignores the parsed stream and re-verifies the original and
                    // the envelope through the SADK detached verifier.
                    Signature sig = new Signature();
                    if (!sig.p7VerifyMessageDetach(sourceMessage, signedMessage, session)) {
                        throw new PKCS7SignatureException("调用p7VerifyMessageDetach接口返回FALSE");
                    }
                    // With a caller key, its encoding must equal the encoded public key of the
                    // signer certificate that SADK reports.
                    if ((null != signerCertificate) &&
                            (!Arrays.equals(signerCertificate.getEncoded(), sig.getSignerCert().getPublicKey().getEncoded()))) {
                        throw new PKCS7SignatureException("SM2验签失败，入参公钥和签名中的证书公钥签名证书不匹配");
                    }
                } else {
                    throw new PKCS7SignatureException("不支持的签名算法: " + algOID);
                }
            }

        } catch (Exception e) {

            String exmsg = "";
            exmsg += "验证带不带原文的消息签名失败" + ":\n";
            exmsg += "sourceMessage:" + new String(sourceMessage) + "\n";
            exmsg += "signedMessage:" + new String(Base64.encode(signedMessage)) + "\n";
            exmsg += "signerCertificate:" + ((null == signerCertificate) ? null : new String(Base64.encode(signerCertificate.getEncoded()))) + "\n";
            throw new PKCS7SignatureException(exmsg, e);
        }
        // Reached only when there was at least one signer and every signer passed.
        return true;
    }

    /**
     * 从PKCS#7消息签名中获取证书
     *
     * @param signedMessageWithMessageContent 从PKCS7消息签名中获取证书
     * @return 从信封中取出的证书
     * @throws PKCS7SignatureException
     */
    public static java.security.cert.X509Certificate getSingerCertificate(byte[] signedMessageWithMessageContent) throws PKCS7SignatureException {

        // Parses a DER CMS envelope with Bouncy Castle and returns a standard JCA certificate.
        // This differs from getSignerCrt, which loads Base64 through SADK.
        try {
            //使用 SignedData解析复合结构
            CMSSignedData cmsdData = new CMSSignedData(signedMessageWithMessageContent);
            //从SignedData结构中取出证书
            CertStore certs = cmsdData.getCertificatesAndCRLs("Collection", "BC");
            Iterator signerIT = cmsdData.getSignerInfos().getSigners().iterator();

            // Only the first signer is inspected; any further signers are ignored.
            if (signerIT.hasNext()) {
                // 仅输出第一份证书
                SignerInformation si = (SignerInformation) signerIT.next();
                // Takes the first embedded certificate whose issuer and serial match that signer.
                Iterator signerCertsIt = certs.getCertificates(si.getSID()).iterator();
                if (true == signerCertsIt.hasNext()) {
                    java.security.cert.X509Certificate certificateCert = (java.security.cert.X509Certificate) signerCertsIt.next();
                    return certificateCert;

                }
            }
            // null means there was no signer or no matching embedded certificate. Parse errors
            // throw instead.
            return null;
        } catch (Exception e) {
            throw new PKCS7SignatureException("从消息签名中获取证书失败", e);
        }
    }

    /**
     * 获取公钥证书
     *
     * @param signedMessage 消息签名
     * @return 签名证书，SM2证书时返回null
     * @throws PKCS7SignatureException
     */
    public static java.security.cert.X509Certificate getCertification(byte[] signedMessage) throws PKCS7SignatureException {
        try {
            // Obtains the signer certificate through the SADK Base64 loader, so the input must be
            // a Base64 envelope.
            X509Cert cert = new X509Cert(getSignerCrt(signedMessage));
            // The comparison ignores case. Only certificates whose signature algorithm name is not
            // SM3withSM2 are converted to a JCA certificate by CryptUtil.
            if (!"SM3withSM2".equalsIgnoreCase(cert.getSignatureAlgName())) {
                return CryptUtil.generateX509Certificate(cert.getEncoded());
            }
        } catch (Exception e) {
            throw new PKCS7SignatureException("从消息签名中获取证书失败", e);
        }
        // Reached only for SM3withSM2 certificates, which this method reports as null rather than
        // converting.
        return null;
    }

    /**
     * 从PKCS#7消息签名中获取证书
     *
     * @param signedMessageWithMessageContent 带原文的PKCS#7消息
     * @return 消息中的证书
     * @throws PKCS7SignatureException
     */
    public static byte[] getSignerCrt(byte[] signedMessageWithMessageContent) throws PKCS7SignatureException {
        try {
            // Uses the shared session so the SADK parser can handle the envelope.
            PKCS7SignedData pkcSignedData = new PKCS7SignedData(session);
            // The input must be Base64 text bytes; raw DER goes to getSingerCertificate instead.
            pkcSignedData.loadBase64(signedMessageWithMessageContent);
            // Returns the signer certificate's encoded bytes, not a certificate object.
            // getCertification parses these bytes again.
            return pkcSignedData.getSignerX509Cert().getEncoded();

        } catch (Exception e) {
            String exmsg = "";
            exmsg += "从PKCS#7消息签名中获取证书失败" + ":\n";
            exmsg += "signedMessage:" + new String(signedMessageWithMessageContent) + "\n";
            throw new PKCS7SignatureException(exmsg, e);
        }
    }


    /**
     * 从带原文的SM2消息签名中获取消息原文
     *
     * @param signedMessage 带原文的sm2消息全文
     * @return 消息原文
     * @throws PKCS7SignatureException the pkcs7 signature exception
     */
    public static byte[] getSourceMessage(byte[] signedMessage) throws PKCS7SignatureException {
        try {
            Signature sig = new Signature();
            // Returns the content embedded in an attached envelope as parsed by the SADK helper.
            // Any error is wrapped with the envelope printed as a string.
            return sig.getContentFromP7SignData(signedMessage);
        } catch (Exception e) {
            String exmsg = "";
            exmsg += "从SM2消息签名中获取消息原文失败" + ":\n";
            exmsg += "signedMessage:" + new String(signedMessage) + "\n";
            throw new PKCS7SignatureException(exmsg, e);
        }
    }

}
