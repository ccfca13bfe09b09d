/*
 * Builds PKCS#7/CMS enveloped data for RSA recipients. A fresh symmetric key encrypts the content,
 * and that key is RSA-encrypted once for each recipient certificate. envelopeMessage encrypts a
 * byte array in memory and returns the DER envelope in Base64. envelopeFile encrypts a source file
 * through RSAEncryptedInputStream and writes the DER envelope to a destination file. Both use
 * toRecipientInfo for each recipient and getAlgorithmIdentifier for the content algorithm. A
 * session that is a JNISoftLib switches key wrapping and the content cipher to the native code,
 * and a null or other session uses the Java code.
 */
package cfca.sadk.envelope.rsa;

import cfca.sadk.algorithm.common.CBCParam;
import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKCS7EnvelopedData;
import cfca.sadk.algorithm.common.PKCSObjectIdentifiers;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.util.RSAAndItsCloseSymAlgUtil;
import cfca.sadk.asn1.parser.ASN1Parser;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.lib.crypto.jni.JNISoftLib;
import cfca.sadk.org.bouncycastle.asn1.ASN1EncodableVector;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.ASN1Set;
import cfca.sadk.org.bouncycastle.asn1.BEROctetString;
import cfca.sadk.org.bouncycastle.asn1.DERNull;
import cfca.sadk.org.bouncycastle.asn1.DEROctetString;
import cfca.sadk.org.bouncycastle.asn1.DEROutputStream;
import cfca.sadk.org.bouncycastle.asn1.DERSet;
import cfca.sadk.org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import cfca.sadk.org.bouncycastle.asn1.cms.ContentInfo;
import cfca.sadk.org.bouncycastle.asn1.cms.EncryptedContentInfo;
import cfca.sadk.org.bouncycastle.asn1.cms.EnvelopedData;
import cfca.sadk.org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import cfca.sadk.org.bouncycastle.asn1.cms.RecipientIdentifier;
import cfca.sadk.org.bouncycastle.asn1.cms.RecipientInfo;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cfca.sadk.org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import cfca.sadk.org.bouncycastle.cms.CMSEnvelopedData;
import cfca.sadk.util.Base64;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.File;
import java.io.FileOutputStream;

public class RSAEnvelopeUtil {

	private static byte[] IV_8 = new byte[] { 0x32, 0x33, 0x34, 0x35, 0x36,
			0x37, 0x38, 0x39 };

	/**
	 * 对称加密算法 公钥加密对称密钥 对称加密成密文 输出Base64编码
	 * 
	 * @param plainData 原始数据
	 * @param symId 加密算法标识
	 * @param cert 用户证书
	 * @return 信封
	 * @throws Exception 异常
	 */
	public static final byte[] envelopeMessage(byte[] plainData, String symId,
			X509Cert[] cert) throws Exception {
		// A null session means Java implementations are used for both RSA and the symmetric
		// cipher.
		return Base64.encode(envelopeMesage_None64(plainData, symId, cert,null));
	}
	
	/**
	 * 对称加密算法 公钥加密对称密钥 对称加密成密文 输出Base64编码
	 * 
	 * @param plainData 原始数据
	 * @param symId 加密算法标识
	 * @param cert 用户证书
	 * @param session 对称加密算法JNI会话
	 * @return 信封
	 * @throws Exception 异常
	 */
	public static final byte[] envelopeMessage(byte[] plainData, String symId,
			X509Cert[] cert, Session session) throws Exception {
		return Base64.encode(envelopeMesage_None64(plainData, symId, cert,session));
	}

	/**
	 * Generates the key and IV, wraps the key for each recipient, builds the mechanism, and
	 * encrypts the whole plaintext in memory. It then assembles EncryptedContentInfo,
	 * EnvelopedData and ContentInfo and returns their DER bytes.
	 */
	private static byte[] envelopeMesage_None64(byte[] plainData,String symId,X509Cert[] cert, Session session )
			throws PKIException, Exception {

		byte[] secretKey = RSAAndItsCloseSymAlgUtil.generateSecretKey(symId);
		byte[] iv = RSAAndItsCloseSymAlgUtil.generateIV();

		ASN1EncodableVector vec = new ASN1EncodableVector();

		// Stays false here, so the native path is taken only when the session is a JNISoftLib.
		boolean useJNIFlag = false;
		// Every RecipientInfo wraps the same secretKey. An empty cert array gives an envelope with
		// an empty recipient set.
		for (int i = 0; i < cert.length; i++){
			vec.add(toRecipientInfo(cert[i], secretKey,session));
		}

		EncryptedContentInfo ed = null;

		Mechanism mechanism;

		CBCParam param = null;

		if (Mechanism.isSymmetricAlgorithmValid(symId)) {
			// The match is case-sensitive and finds only "CBC". Types without it, such as ECB or
			// RC4, get no parameter and no IV.
			if (symId.indexOf("CBC") != -1) {
				param = new CBCParam();
				param.setIv(iv);
				mechanism = new Mechanism(symId, param);
			} else {
				mechanism = new Mechanism(symId);
			}
		} else {
			throw new PKIException("can not support this symetric algorithm:"
					+ symId);
		}

		byte[] encData = RSAAndItsCloseSymAlgUtil.crypto(session == null ? useJNIFlag : (session instanceof JNISoftLib ? true : useJNIFlag),
				true, secretKey, plainData, mechanism);

		BEROctetString octs = new BEROctetString(encData);

		// The OID is looked up by the exact symId string, and the IV goes into the algorithm
		// parameters for CBC.
		AlgorithmIdentifier alg = getAlgorithmIdentifier(mechanism, (ASN1ObjectIdentifier) PKCS7EnvelopedData.MECH_OID.get(symId));

		ed = new EncryptedContentInfo(PKCSObjectIdentifiers.data, alg, octs);

		// Originator info is null, and ASN1Set.getInstance(null) yields null, so no unprotected
		// attributes are written.
		EnvelopedData data = new EnvelopedData(null, new DERSet(vec), ed,
				ASN1Set.getInstance(null));

		ContentInfo encInfo = new ContentInfo(CMSObjectIdentifiers.envelopedData,
				data);

		CMSEnvelopedData envelopedData = new CMSEnvelopedData(encInfo);

		return ASN1Parser.parseDERObj2Bytes( envelopedData.toASN1Structure());
	}

	/**
	 * The default parameters are DER NULL. For a type whose uppercased name contains CBC, the
	 * parameters become the IV as an OCTET STRING, and a missing CBCParam raises PKIException.
	 */
	private static AlgorithmIdentifier getAlgorithmIdentifier(Mechanism mechanism,
			ASN1ObjectIdentifier oid) throws PKIException {
		AlgorithmIdentifier alg = new AlgorithmIdentifier(oid, DERNull.INSTANCE);

		if (mechanism.getMechanismType().toUpperCase().indexOf("CBC") != -1) {
			if (mechanism.getParam() == null) {
				throw new PKIException(PKIException.NULL_P7_ENVELOP_CBC_ERR,
						PKIException.NULL_P7_ENVELOP_CBC_ERR_DES);
			}

			CBCParam cbc = (CBCParam) mechanism.getParam();

			DEROctetString ivOcts = new DEROctetString(cbc.getIv());

			alg = new AlgorithmIdentifier(oid, ivOcts);
		}

		return alg;
	}

	@SuppressWarnings("deprecation")
	private static RecipientInfo toRecipientInfo(X509Cert x509Cert,
			byte[] secretKey, Session session) throws Exception {
		byte[] encKey = null;

		// Any session that is not a JNISoftLib, null included, uses the Java RSA path.
		if (session == null || !(session instanceof JNISoftLib)) {
			encKey = RSAAndItsCloseSymAlgUtil.rsaEncrypt(true,
					x509Cert.getPublicKey(), secretKey);
		} else {
			encKey = RSAAndItsCloseSymAlgUtil.rsaEncryptByJNI(true, x509Cert
					.getPublicKey(), secretKey);
		}

		DEROctetString octs = new DEROctetString(encKey);

		RecipientIdentifier recipID;

		SubjectKeyIdentifier subjectKeyIdentifier = x509Cert
				.getSubjectKeyIdentifier();

		// The RSA encryption above has already run by this point, but a certificate without this
		// extension still makes the whole envelope fail.
		if (subjectKeyIdentifier == null) {
			throw new Exception(
					"the cert has no extension data with SubjectKeyIdentifier,can not create envelope data");
		}

		AlgorithmIdentifier keyEncryptionAlgorithm = x509Cert
				.getCertStructure().getSubjectPublicKeyInfo().getAlgorithm();

		recipID = new RecipientIdentifier(new DEROctetString(
				subjectKeyIdentifier.getKeyIdentifier()));

		KeyTransRecipientInfo info = new KeyTransRecipientInfo(
				recipID, keyEncryptionAlgorithm, octs);

		return new RecipientInfo(info);
	}

	/**
	 * 对称加密算法 公钥加密对称密钥 对称加密成密文 输出信封文件
	 * 
	 * @param srcFile 原始文件
	 * @param dstFile 信封文件
	 * @param symId 加密算法标识
	 * @param cert 用户证书
	 * @throws Exception 异常
	 */
	public static final void envelopeFile(String srcFile, String dstFile,
			String symId, X509Cert[] cert) throws Exception {
		// A null session means Java implementations for key wrapping and file encryption.
		envelopeFile(srcFile, dstFile, symId, cert, null);
	}

	/**
	 * 对称加密算法 公钥加密对称密钥 对称加密成密文 输出信封文件
	 * 
	 * @param srcFile 原始文件
	 * @param dstFile 信封文件
	 * @param symId 加密算法标识
	 * @param cert 用户证书
	 * @param session 对称加密算法JNI会话
	 * @throws Exception 异常
	 */
	public static final void envelopeFile(String srcFile, String dstFile,
			String symId, X509Cert[] cert, Session session) throws Exception {

		// Key, IV, recipient and mechanism setup match envelopeMesage_None64, but the content is
		// not encrypted here. It is encrypted later while the DER stream is written.
		byte[] secretKey = null;

		secretKey = RSAAndItsCloseSymAlgUtil.generateSecretKey(symId);
		byte[] iv = RSAAndItsCloseSymAlgUtil.generateIV();

		ASN1EncodableVector vec = new ASN1EncodableVector();

		boolean useJNIFlag = false;

		for (int i = 0; i < cert.length; i++) {
			vec.add(toRecipientInfo(cert[i], secretKey,session));
		}

		Mechanism mechanism;

		CBCParam param = null;

		if (Mechanism.isSymmetricAlgorithmValid(symId)) {
			if (symId.indexOf("CBC") != -1) {
				param = new CBCParam();
				param.setIv(iv);
				mechanism = new Mechanism(symId, param);
			} else {
				mechanism = new Mechanism(symId);
			}
		} else {
			throw new PKIException("can not support this symetric algorithm:"
					+ symId);
		}

		AlgorithmIdentifier alg = getAlgorithmIdentifier(mechanism,(ASN1ObjectIdentifier) PKCS7EnvelopedData.MECH_OID.get(symId));

		// An empty source file makes this constructor throw PKIException before the destination
		// file is touched.
		RSAEncryptedInputStream inputStream = new RSAEncryptedInputStream(session == null ? useJNIFlag : (session instanceof JNISoftLib ? true : useJNIFlag),
				new File(srcFile), secretKey, mechanism);

		// The inner content type here is encryptedData, whereas envelopeMesage_None64 uses data.
		RSAEncryptedContentInfo ets = new RSAEncryptedContentInfo(
				PKCSObjectIdentifiers.encryptedData, alg, inputStream);

		RSAEnvelopedData env = new RSAEnvelopedData(null, new DERSet(vec),
				ets, null);

		ContentInfo contentInfo = new ContentInfo(PKCSObjectIdentifiers.envelopedData,
				env);

		File file = new File(dstFile);
		if (!file.exists()) {
			file.createNewFile();
		}

		FileOutputStream fileOutputStream = new FileOutputStream(dstFile);
		// The finally block closes the file even if writeObject throws part-way, which can leave
		// the destination holding a partial envelope.
		try {
		DEROutputStream derOutputStream = new DEROutputStream(fileOutputStream);

		// The source file is read and encrypted during this call, and cipher failures surface as
		// IllegalStateException from RSAEncryptedInputStream.encode.
		derOutputStream.writeObject(contentInfo);

		derOutputStream.close();
		} finally {
			fileOutputStream.close();
		}
	}

}
