/*
 * Builds and reads SM2 certificate material through the CFCA SADK library: PKCS#10 requests,
 * signed X.509 certificates, PFX containers and password-protected private keys. A single static
 * Session, created when the class loads, performs the SM3-with-SM2 signatures for both the request
 * and the certificate. Certificate creation derives the authority and subject key identifiers with
 * a private SHA-1 helper over the raw public key bits. Parsing methods return a wrapper type from
 * the project's own protocol package, and saveToSM2PFX accepts only that wrapper. Every public
 * method turns any library failure into CertificateUtilException, keeping the original exception
 * as its cause.
 */
package com.lanvelix.baselib.crypto.util;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.asn1.pkcs.PKCS12_SM2;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.DERBitString;
import cfca.sadk.org.bouncycastle.asn1.DERNull;
import cfca.sadk.org.bouncycastle.asn1.DEROctetString;
import cfca.sadk.org.bouncycastle.asn1.pkcs.CertificationRequest;
import cfca.sadk.org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import cfca.sadk.org.bouncycastle.asn1.x500.X500Name;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cfca.sadk.org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import cfca.sadk.org.bouncycastle.asn1.x509.Extension;
import cfca.sadk.org.bouncycastle.asn1.x509.KeyUsage;
import cfca.sadk.org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import cfca.sadk.org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import cfca.sadk.org.bouncycastle.crypto.Digest;
import cfca.sadk.org.bouncycastle.crypto.digests.SHA1Digest;
import cfca.sadk.org.bouncycastle.pkcs.PKCS10CertificationRequest;
import cfca.sadk.util.CertUtil;
import cfca.sadk.util.KeyUtil;
import cfca.sadk.x509.certificate.X509Cert;
import cfca.sadk.x509.certificate.X509CertGenerator;

import com.lanvelix.baselib.crypto.algorithm.SM2;
import com.lanvelix.baselib.crypto.algorithm.SM4;
import com.lanvelix.baselib.crypto.exception.CertificateUtilException;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * 处理SM2证书
 * 
 */
public class SM2CrtUtil {

	/**
	 * One shared software session; the static block runs once per class load, so the null check
	 * always finds null and the session is set before any method runs.
	 */
	private static Session session = null;
	static {
		if (session == null)
			session = new BCSoftLib();
	}

	/**
	 * <P>
	 * 作用:生成SM2 PKCS10证书请求对象
	 * </P>
	 * <P>
	 * 算法:SM2
	 * </P>
	 * 
	 * @param keyPair
	 *            签名密钥对
	 * @param subjectDN
	 *            请求证书中证书主题信息
	 * @return 返回p10请求对象
	 * @throws CertificateUtilException
	 */
	public static byte[] generateSM2PKCS10Request(KeyPair keyPair,
			String subjectDN) throws CertificateUtilException {

		try {
			// 构建请求证书SubjectPublicKeyInfo模块
			SubjectPublicKeyInfo subPubkey = SubjectPublicKeyInfo
					.getInstance(keyPair.getPublic().getEncoded());

			// 封装请求证书主体PKCS10CertificationRequestInfo对象
			X500Name subdn = new X500Name(subjectDN);
			// The request carries no attributes, so the request info holds only the subject name
			// and the public key.
			CertificationRequestInfo certificationRequestInfo = new CertificationRequestInfo(
					subdn, subPubkey, null);
			// 设置请求证书应用算法SM3WITHSM2
			AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(
					ASN1ObjectIdentifier.getInstance(Mechanism.ALGOIDMap
							.get("sm3WithSM2Encryption")),
					DERNull.INSTANCE);
			// These exact DER bytes are what gets signed; the same info object goes into the
			// request next, so the signature covers exactly what the request contains.
			byte[] b = certificationRequestInfo.getEncoded("DER");

			// The mechanism name matches the algorithm identifier built above, so the declared
			// algorithm and the actual signature agree.
			byte[] signValue = session.sign(new Mechanism(
					"sm3WithSM2Encryption"), keyPair.getPrivate(), b);
			// 生成PKCS10证书请求对象
			CertificationRequest p10 = new CertificationRequest(
					certificationRequestInfo, algorithmIdentifier,
					new DERBitString(signValue));

			byte[] pkcs10Request = new PKCS10CertificationRequest(p10)
					.getEncoded();

			// Returns the DER request as Base64 text in a byte array, not as raw DER, so callers
			// that need DER must decode it first.
			return cfca.sadk.util.Base64.encode(pkcs10Request);
		} catch (Exception e) {
			throw new CertificateUtilException("generateSM2PKCS10Request fail",
					e);
		}

	}

	/**
	 * 生成证书
	 * 
	 * @param issuer
	 *            颁发者
	 * @param subject
	 *            证书主题
	 * @param publicKey
	 *            公钥
	 * @param privateKey
	 *            私钥
	 * @param signature
	 *            签名算法 type algorithm String
	 * @param serNo
	 *            证书序列号 type serNo String
	 * @param notBefore
	 *            有效期(起) type notBefore Date
	 * @param notAfter
	 *            有效期(止) type notAfter Date
	 * @return 证书字节数组
	 * @throws CertificateUtilException
	 */
	// 颁发者，证书主题，使用者公钥，颁发者私钥
	public static byte[] generateSM2Certificate(String issuer, String subject,
			PublicKey publicKey, PrivateKey privateKey, String signature,
			String serNo, Date notBefore, Date notAfter)
			throws CertificateUtilException {
		try {
			// Fields are set one by one on the generator, and the extensions are added before
			// generateX509Cert signs the whole certificate.
			X509CertGenerator certGenerator = new X509CertGenerator();

			// 设置颁发者自定义
			certGenerator.setIssuer(issuer);

			certGenerator.setSubject(subject);

			// 公钥
			certGenerator.setPublicKey(publicKey);

			// 设置签名算法 setSignatureAlg 证书签名算法标识（SM3withSM2）
			certGenerator.setSignatureAlg(signature);

			// 证书序列号
			certGenerator.setSerialNumber(serNo);

			// 证书有效期(证书开始时间)
			certGenerator.setNotBefore(notBefore);
			certGenerator.setNotAfter(notAfter);// 证书截止时间

			// 添加证书扩展项
			// 1.颁发者标识
			// 构造颁发者标识信息AuthorityKeyIdentifier
			// 构建颁发者信息：颁发者公钥（由颁发者私钥得出）的摘要
			SubjectPublicKeyInfo issuerInfo = SubjectPublicKeyInfo.getInstance(
					((SM2PrivateKey) privateKey).getSM2PublicKey().getEncoded());
			// The authority key identifier comes from the issuer's public key, which is recovered
			// from the issuer's private key; privateKey must therefore be an SM2PrivateKey, or the
			// cast throws and the error is wrapped. For a self-signed certificate it equals the
			// subject key identifier.
			DEROctetString authorityKeyIdentifierValue = new DEROctetString(
					new AuthorityKeyIdentifier(getDigest(issuerInfo)));
			certGenerator.addExtension(new Extension(Extension.authorityKeyIdentifier, false,
					authorityKeyIdentifierValue));
			// 2.公钥主题标识
			DEROctetString subjectKeyIdentifierValue = new DEROctetString(
					new SubjectKeyIdentifier(getDigest(SubjectPublicKeyInfo
							.getInstance(publicKey.getEncoded()))));
			// Subject key identifier is computed with the same SHA-1 rule over the subject's
			// public key; both identifiers are marked non-critical.
			certGenerator.addExtension(new Extension(Extension.subjectKeyIdentifier, false,
					subjectKeyIdentifierValue));
			// 3.密钥用途
			KeyUsage keyUsage = new KeyUsage(KeyUsage.digitalSignature
					+ KeyUsage.keyCertSign);
			// Key usage is critical. In Bouncy Castle digitalSignature is 128 and keyCertSign is
			// 4, two distinct bits, so their sum 132 sets exactly those two flags.
			certGenerator.addExtension(new Extension(Extension.keyUsage, true,
					keyUsage.getEncoded()));

			// 指定算法签发证书
			byte[] cert = certGenerator
					.generateX509Cert(privateKey, session);
			// Parsing the freshly generated bytes makes a malformed encoding throw here, so it
			// surfaces as CertificateUtilException instead of being returned.
			X509Cert x509Cert = new X509Cert(cert);

			return cert;
		} catch (Exception e) {
			// Prints the trace and then still rethrows, so callers get the wrapped exception
			// either way.
			e.printStackTrace();
			throw new CertificateUtilException("generateSM2Certificate fail", e);
		}

	}

	// 获取主题公钥的摘要
	private static byte[] getDigest(SubjectPublicKeyInfo spki) {
		// Hashes only the contents of the public key bit string, not the whole
		// SubjectPublicKeyInfo structure, which is the SHA-1 key identifier method of RFC 5280;
		// the result is always 20 bytes.
		Digest digest = new SHA1Digest();
		byte[] resBuf = new byte[digest.getDigestSize()];
		byte[] bytes = spki.getPublicKeyData().getBytes();
		digest.update(bytes, 0, bytes.length);
		digest.doFinal(resBuf, 0);
		return resBuf;
	}

	/**
	 * <P>
	 * 作用:生成sm2pfx文件输出流
	 * </P>
	 * <P>
	 * 算法:SM2
	 * </P>
	 * 
	 * @param sm2Crt
	 *            sm2证书
	 * @param prvk
	 *            私钥
	 * @param password
	 *            保护密码
	 * @return PFX文件输出流
	 * @throws CertificateUtilException
	 */
	public static byte[] saveToSM2PFX(X509Certificate sm2Crt, PrivateKey prvk,
			String password) throws CertificateUtilException {

		// Each argument is checked up front so a null gets a message naming it instead of failing
		// deep inside the library.
		if (sm2Crt == null) {
			throw new CertificateUtilException(
					"saveToSM2PFX input parameter sm2Crt is null");
		}

		if (prvk == null) {
			throw new CertificateUtilException(
					"saveToSM2PFX input parameter prvk is null");
		}

		if (password == null) {
			throw new CertificateUtilException(
					"saveToSM2PFX input parameter password is null");
		}

		try {
			// Only the project's own X509Certificate wrapper carries the SADK certificate that
			// PKCS12_SM2 needs; any other X509Certificate fails with "NOT A VALID SM2
			// CERTIFICATE", wrapped like every other error.
			if (sm2Crt instanceof com.lanvelix.baselib.crypto.protocol.X509Certificate) {
				return PKCS12_SM2
						.generateSM2Data(
								((com.lanvelix.baselib.crypto.protocol.X509Certificate) sm2Crt)
										.getX509Certificate(), prvk, password);
			} else {
				throw new Exception("NOT A  VALID SM2 CERTIFICATE");
			}
		} catch (Exception e) {
			throw new CertificateUtilException("saveToSM2PFX fail", e);
		}
	}

	/**
	 * <P>
	 * 作用:获取pfx文件里的证书
	 * </P>
	 * <P>
	 * 算法:SM2
	 * </P>
	 * 
	 * @param pfx
	 *            PFX文件字节数组
	 * @param password
	 *            解密密码
	 * @return 证书编码
	 * @throws CertificateUtilException
	 */
	public static byte[] getCertFromSM2PFX(byte[] pfx, char[] password)
			throws CertificateUtilException {
		try {
			// Extracts the certificate from the SM2 PFX bytes and returns its DER encoding.
			return CertUtil.getCertFromSM2(pfx).getEncoded();
		} catch (Exception e) {
			throw new CertificateUtilException("getCertFromSM2PFX fail", e);
		}
	}

	/**
	 * <P>
	 * 作用:获取sm2pfx文件里的私钥
	 * </P>
	 * <P>
	 * 算法:SM2
	 * </P>
	 * 
	 * @param pfx
	 *            PFX文件字节数组
	 * @param password
	 *            解密密码
	 * @return PrivateKey 私钥
	 * @throws CertificateUtilException
	 */
	public static PrivateKey getPrivatekeyFromSM2PFX(byte[] pfx,
			char[] password) throws CertificateUtilException {
		try {
			// The library takes the password as a String, so the char array is copied into one.
			return KeyUtil.getPrivateKeyFromSM2(pfx, new String(password));
		} catch (Exception e) {
			throw new CertificateUtilException("getPrivatekeyFromSM2PFX fail",
					e);
		}
	}

	/**
	 * <P>
	 * 作用:根据Base64编码的证书生成sm2证书对象
	 * </P>
	 * <P>
	 * 算法:SM2
	 * </P>
	 * 
	 * @param cert
	 *            Base64编码的证书
	 * @return X509Certificate java定义的sm2证书
	 * @throws CertificateUtilException
	 */
	public static com.lanvelix.baselib.crypto.protocol.X509Certificate generateSM2Certificate(
			String cert) throws CertificateUtilException {
		try {
			// Base64 text is decoded to DER first; the byte-array overload below takes DER
			// directly and wraps it the same way.
			byte[] certs = cfca.sadk.util.Base64.decode(cert);
			X509Cert xd = new X509Cert(certs);
			return new com.lanvelix.baselib.crypto.protocol.X509Certificate(xd);
		} catch (Exception e) {
			throw new CertificateUtilException("generateSM2Certificate fail", e);
		}

	}

	/**
	 * <P>
	 * 作用:生成sm2证书对象
	 * </P>
	 * 
	 * @param certBytes
	 *            证书
	 * @return 证书
	 * @throws CertificateUtilException
	 */
	public static com.lanvelix.baselib.crypto.protocol.X509Certificate generateSM2Certificate(
			byte[] certBytes) throws CertificateUtilException {
		try {
			X509Cert x509cert = new X509Cert(certBytes);
			return new com.lanvelix.baselib.crypto.protocol.X509Certificate(
					x509cert);
		} catch (Exception e) {
			throw new CertificateUtilException("generateSM2Certificate fail", e);
		}
	}

	/**
	 * <P>
	 * 作用:解密私钥数据(解密失败抛出CertificateUtilException)
	 * </P>
	 * 
	 * @param prik
	 *            私钥
	 * @param password
	 *            密码
	 * @return 返回私钥
	 * @throws CertificateUtilException
	 */
	public static SM2PrivateKey decryptedSM2PrivateKey(String prik,String password) throws CertificateUtilException {
		try {
			byte[] prikb = cfca.sadk.util.Base64.decode(prik.getBytes());
			// With a null password the decoded bytes are used as the raw key material with no
			// decryption step.
			if (password != null) {
				// The branch depends only on the decoded length: with a password, a 116- or
				// 124-byte input goes through CryptUtil.decryptPrivateKey, and any other length,
				// such as 48 bytes, goes to the SM4 path.
				if (prikb.length == 124 || prikb.length == 116) {
					prikb = ((SM2PrivateKey) CryptUtil.decryptPrivateKey(prikb,password.toCharArray()))
							.getDByBytesWithPublicKey();
				} else {
					// The SM4 key is the MD5 digest of the password bytes, 16 bytes long, used
					// with CBC mode, PKCS7 padding and a null IV argument.
					prikb = SM4.decrypt(prikb, CryptUtil.digest(password.getBytes(), "MD5"), "SM4/CBC/PKCS7Padding", null);
				}
			}
			
			// Whichever branch ran, the resulting bytes are turned into a key by
			// SM2.generatePrivateKey and cast to SM2PrivateKey.
			SM2PrivateKey privateKey = (SM2PrivateKey) SM2
					.generatePrivateKey(prikb);
			return privateKey;
		} catch (Exception e) {
			throw new CertificateUtilException("decryptedSM2PrivateKey fail", e);
		}
	}

}
