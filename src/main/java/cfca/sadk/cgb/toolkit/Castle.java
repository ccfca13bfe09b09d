/*
 * Signs and verifies PKCS#7 data for strings and files, and builds and opens digital envelopes,
 * using one crypto session opened in the constructor. Signing and envelope decryption need key
 * material, so initCertAppContext must load an RSA pair, an SM2 pair or both first; otherwise the
 * lookup in buildAndCheckSignerAlgorithmParameters or decodedSymmetricKey throws. The chosen
 * algorithm picks which pair is used: SM2-with-SM3 or SM4 selects the SM2 pair, and anything else
 * selects RSA. Text is turned into UTF-16LE bytes before signing or enveloping, and the results
 * are returned as Base64 text. Verification and envelope generation read only their inputs and the
 * session, not the loaded pairs.
 */
package cfca.sadk.cgb.toolkit;

import cfca.sadk.algorithm.common.CBCParam;
import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKCS7EnvelopedData;
import cfca.sadk.algorithm.common.PKCS7SignedData;
import cfca.sadk.algorithm.common.PKCS7SignedFile;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.algorithm.util.FileUtil;
import cfca.sadk.algorithm.util.RSAAndItsCloseSymAlgUtil;
import cfca.sadk.algorithm.util.SM2AndItsCloseSymAlgUtil;
import cfca.sadk.envelope.rsa.RSAEnvelopeUtil;
import cfca.sadk.envelope.sm2.SM2EnvelopeUtil;
import cfca.sadk.lib.crypto.JCrypto;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.lib.crypto.jni.JNISoftLib;
import cfca.sadk.org.bouncycastle.asn1.ASN1OctetString;
import cfca.sadk.org.bouncycastle.asn1.ASN1Set;
import cfca.sadk.org.bouncycastle.asn1.DEROctetString;
import cfca.sadk.org.bouncycastle.asn1.cms.EncryptedContentInfo;
import cfca.sadk.org.bouncycastle.asn1.cms.EnvelopedData;
import cfca.sadk.org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import cfca.sadk.org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import cfca.sadk.org.bouncycastle.asn1.cms.RecipientIdentifier;
import cfca.sadk.org.bouncycastle.asn1.cms.RecipientInfo;
import cfca.sadk.org.bouncycastle.asn1.x500.X500Name;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cfca.sadk.org.bouncycastle.cms.CMSEnvelopedData;
import cfca.sadk.org.bouncycastle.cms.CMSException;
import cfca.sadk.system.CompatibleAlgorithm;
import cfca.sadk.system.Mechanisms;
import cfca.sadk.system.global.FileAndBufferConfig;
import cfca.sadk.util.Base64;
import cfca.sadk.util.CertUtil;
import cfca.sadk.util.KeyUtil;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.PrivateKey;

public final class Castle {
	/**
	 * Charset used by signing, by detached verification in verifyDetachedSignedData, by the
	 * content returned from attached verification, and by both envelope directions. For example,
	 * "A" becomes the bytes 0x41 0x00 here but 0x41 in UTF-8, so a signature made by signData only
	 * verifies against text encoded this same way.
	 */
	private static final String encoding = "UTF-16LE";

	/**
	 * Both pairs stay null until initCertAppContext is given a non-null path for them, and each is
	 * set independently of the other.
	 */
	private SignerAlgorithmParameters rsaParams = null;
	private SignerAlgorithmParameters sm2Params = null;
	/**
	 * Opened once per instance and passed to every signing, packaging, verifying and enveloping
	 * call below.
	 */
	private Session session = null;

	/**
	 * Any name other than "JNISOFT_LIB", including null, falls back to "JSOFT_LIB". The library
	 * must be initialized before a session on it can be opened.
	 */
	public Castle(String library) throws PKIException {
		String libname = "JSOFT_LIB";
		if ("JNISOFT_LIB".equals(library)) {
			libname = "JNISOFT_LIB";
		}

		/** 初始化加密库，传入库的名称，指定库的配置文件所在路径 */
		JCrypto.getInstance().initialize(libname, null);

		/** 打开会话 */
		this.session = JCrypto.getInstance().openSession(libname);
	}

	public Castle() throws PKIException {
		this("JSOFT_LIB");
	}

	/**
	 * Static, so the setting is not tied to this instance or its session.
	 */
	public static final void setCompatibleSM2WithoutZ(boolean compatible) {
		CompatibleAlgorithm.setCompatibleSM2WithoutZ(compatible);
	}

	/**
	 * A null path skips that pair and leaves any pair loaded earlier in place, so calling this
	 * again replaces only the pairs whose paths are given. The RSA key and certificate both come
	 * from one password-protected PFX file. The SM2 certificate is read from the SM2 file without
	 * the password.
	 */
	public void initCertAppContext(String rsaCertPath, String rsaCertPassword,
			String sm2CertPath, String sm2CertPassword) throws PKIException {
		if (rsaCertPath != null) {
			PrivateKey privateKey = KeyUtil.getPrivateKeyFromPFX(rsaCertPath,
					rsaCertPassword);
			X509Cert x509Cert = CertUtil
					.getCertFromPFX(rsaCertPath, rsaCertPassword);
			this.rsaParams = new SignerAlgorithmParameters(x509Cert, privateKey);
		}

		if (sm2CertPath != null) {
			SM2PrivateKey privateKey = KeyUtil.getPrivateKeyFromSM2(
					sm2CertPath, sm2CertPassword);
			X509Cert x509Cert = CertUtil.getCertFromSM2(sm2CertPath);
			this.sm2Params = new SignerAlgorithmParameters(x509Cert, privateKey);
		}
	}

	/**
	 * The name is mapped through Mechanisms; if it maps to null, signedMessage rejects it with
	 * IllegalArgumentException.
	 */
	public String signData(String signAlg, String srcData) throws PKIException {
		return signedMessage(true, mechanismFrom(signAlg), srcData);
	}

	/**
	 * Uses SHA1 with RSA, so it needs the RSA pair to be loaded.
	 */
	public String signData(String srcData) throws PKIException {
		return signedMessage(true, Mechanisms.M_SHA1_RSA, srcData);
	}

	/**
	 * 将签名算法名称转换为签名机制
	 * 
	 * @param signAlg
	 * @return
	 */
	private Mechanism mechanismFrom(String signAlg) {
		return Mechanisms.signMechanismFrom(signAlg);
	}

	/**
	 * Same as signData, but the Base64 package leaves out the original text, so a verifier must
	 * supply it again.
	 */
	public String signDataDetached(String signAlg, String srcData)
			throws PKIException {
		return signedMessage(false, mechanismFrom(signAlg), srcData);
	}

	public String signDataDetached(String srcData) throws PKIException {
		return signedMessage(false, Mechanisms.M_SHA1_RSA, srcData);
	}

	/**
	 * Signs the UTF-16LE bytes and wraps the raw signature with the signer certificate in a PKCS#7
	 * package. The package carries the content only when isAttach is true.
	 */
	private final String signedMessage(boolean isAttach, Mechanism signAlg,
			String srcData) throws PKIException {
		if (signAlg == null) {
			throw new IllegalArgumentException(
					"null not allowed for signAlg");
		}
		if (srcData == null) {
			throw new IllegalArgumentException(
					"null not allowed for srcMessage");
		}

		// Runs before any signing work, so a missing key pair fails without touching the session.
		SignerAlgorithmParameters sgnParams = this
				.buildAndCheckSignerAlgorithmParameters(signAlg);
		// 创建签名实例
		PKCS7SignedData p7Sign = new PKCS7SignedData(this.session);
		byte[] sourceData = null;
		byte[] signData = null;

		try {
			// 进行签名
			sourceData = srcData.getBytes(encoding);
			// The signature always covers the full text, whether or not the text is later
			// embedded.
			signData = this.session.sign(signAlg, sgnParams.privateKey,
					sourceData);

			// 分离签名时不携带原文
			if (!isAttach) {
				// Clearing the bytes here is what keeps the content out of a detached package.
				sourceData = null;
			}
		} catch (PKIException pkiE) {
			// SIGN_DES marks a failure while computing the signature, while SIGN below marks a
			// failure while packaging it.
			throw new PKIException(PKIException.SIGN_DES,
					"Failure on signedMessage", pkiE);
		} catch (Exception unknowE) {
			throw new PKIException(PKIException.SIGN_DES,
					"Failure on signedMessage", unknowE);
		}

		try {
			return new String(Base64.encode(p7Sign.packageSignedData(isAttach,
					null, sourceData, signData, signAlg, sgnParams.certs)));
		} catch (PKIException pkiE) {
			throw new PKIException(PKIException.SIGN,
					"Failure on packageSignedData", pkiE);
		} catch (Exception unknowE) {
			throw new PKIException(PKIException.SIGN,
					"Failure on packageSignedData", unknowE);
		}
	}

	public String signFile(String signAlg, String srcFilePath)
			throws PKIException {
		return signedFile(true, this.mechanismFrom(signAlg), srcFilePath);
	}

	public String signFile(String srcFilePath) throws PKIException {
		return signedFile(true, Mechanisms.M_SHA1_RSA, srcFilePath);
	}

	public String signFileDetached(String signAlg, String srcFilePath)
			throws PKIException {
		return signedFile(false, this.mechanismFrom(signAlg), srcFilePath);
	}

	public String signFileDetached(String srcFilePath) throws PKIException {
		return signedFile(false, Mechanisms.M_SHA1_RSA, srcFilePath);
	}

	/**
	 * Streams the file into session.sign instead of reading it into memory. The meaning of the
	 * return value depends on isAttach: for attached signing it is the path of a written .p7s
	 * file, and for detached signing it is Base64 text.
	 */
	private final String signedFile(boolean isAttach, Mechanism signAlg,
			String srcFilePath) throws PKIException {
		if (signAlg == null) {
			throw new IllegalArgumentException(
					"null not allowed for signAlg");
		}
		if (srcFilePath == null) {
			throw new IllegalArgumentException(
					"null not allowed for srcFilePath");
		}

		SignerAlgorithmParameters sgnParams = this
				.buildAndCheckSignerAlgorithmParameters(signAlg);
		FileInputStream fis = null;
		// 进行文件签名
		byte[] signR = null;
		try {
			fis = new FileInputStream(srcFilePath);
			signR = this.session.sign(signAlg, sgnParams.privateKey, fis);

		} catch (PKIException pkiE) {
			throw new PKIException(PKIException.SIGN_DES,
					"Failure on signedFile", pkiE);
		} catch (Exception unknowE) {
			throw new PKIException(PKIException.SIGN_DES,
					"Failure on signedFile", unknowE);
		} finally {
			// An error while closing is ignored, so the signature already computed is kept.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					
				}
			}
		}

		String signResult = null;
		// An attached result is written next to the source with ".p7s" appended, for example
		// "/data/a.pdf" becomes "/data/a.pdf.p7s". Any existing file at that path is passed to the
		// packager as the target.
		if (isAttach) {
			// 封装文件签名结果
			PKCS7SignedFile fAttach = new PKCS7SignedFile(this.session);
			String signPath = srcFilePath + ".p7s";
			try {
				// Receives both the source path and the target path, together with the signature
				// computed above.
				fAttach.packageSignedFile(null, srcFilePath, signPath, signR,
						signAlg, sgnParams.certs);
			} catch (PKIException pkiE) {
				throw new PKIException(PKIException.SIGN,
						"Failure on packageSignedFile", pkiE);
			} catch (Exception unknowE) {
				throw new PKIException(PKIException.SIGN,
						"Failure on packageSignedFile", unknowE);
			}

			signResult = signPath;
		} else {
			// 分离签名
			PKCS7SignedData p7Sign = new PKCS7SignedData(this.session);
			try {
				// A detached file signature is packaged like detached text, with no content, so it
				// can be checked later by verifyDetachedSignedFile.
				signResult = new String(Base64.encode(p7Sign
						.packageSignedData(false, null, null, signR, signAlg,
								sgnParams.certs)));
			} catch (PKIException pkiE) {
				throw new PKIException(PKIException.SIGN,
						"Failure on packageSignedData", pkiE);
			} catch (Exception unknowE) {
				throw new PKIException(PKIException.SIGN,
						"Failure on packageSignedData", unknowE);
			}
		}
		return signResult;
	}

	/**
	 * 获取签名结果中的证书，兼容RSA、SM2签名结果
	 * 
	 * @param caContent
	 *            ：签名结果
	 * @return 证书编码，如果证书不存在则抛出SecurityException
	 * @throws PKIException
	 */
	public byte[] getCertificate(String caContent) throws PKIException {
		// Unlike the verify methods, errors from loading the package are not re-wrapped. A package
		// without a signer certificate raises the unchecked SecurityException instead of returning
		// null.
		if (caContent == null) {
			throw new IllegalArgumentException(
					"null not allowed for signedMessage");
		}

		PKCS7SignedData p7Sign = new PKCS7SignedData(this.session);
		// The Base64 text is turned into bytes with the platform default charset.
		p7Sign.loadBase64(caContent.getBytes());
		X509Cert x509Cert = p7Sign.getSignerX509Cert();
		if (x509Cert == null) {
			throw new SecurityException(
					"signed certificate not found");
		}
		return x509Cert.getEncoded();
	}

	/**
	 * 验证签名，兼容RSA与国密
	 * 
	 * @param signedResult
	 * @return
	 * @throws PKIException
	 */
	public String verifySignedData(String signedResult) throws PKIException {
		// A null source selects the attached branch. On success the embedded content is returned
		// as UTF-16LE text; if the signature does not verify, null is returned.
		return this.verifySignedMessage(signedResult, null);
	}

	/**
	 * 验证分离签名，兼容RSA与国密UTF-16LE编码
	 * 
	 * @param signedResult
	 * @param srcData
	 * @return
	 * @throws PKIException
	 */
	public boolean verifyDetachedSignedData(String signedResult, String srcData)
			throws PKIException {
		// Encodes with UTF-16LE to match signDataDetached. A null return from verifySignedMessage
		// means the signature did not verify.
		if (srcData == null) {
			throw new IllegalArgumentException(
					"null not allowed for srcMessage");
		}
		byte[] sourceData;

		try {
			/** 按照Unicode小端编码开始验证签名结果 */
			sourceData = srcData.getBytes(encoding);

		} catch (UnsupportedEncodingException e) {
			throw new PKIException(PKIException.VERIFY_SIGN,
					"Failure on encoding sourceData", e);
		}
		return this.verifySignedMessage(signedResult, sourceData) != null;
	}

	/**
	 * 验证分离签名，兼容RSA与国密UTF-8编码
	 * 
	 * @param signedResult
	 * @param srcData
	 * @return
	 * @throws PKIException
	 */
	public boolean verifyDetachedSignedDataAU(String signedResult,
			String srcData) throws PKIException {
		// Differs from verifyDetachedSignedData only in using UTF-8, so it checks signatures made
		// over UTF-8 bytes rather than those made by signDataDetached here.
		if (srcData == null) {
			throw new IllegalArgumentException(
					"null not allowed for srcMessage");
		}
		byte[] sourceData;

		try {
			/** 按照UTF-8编码开始验证签名结果 */
			sourceData = srcData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new PKIException(PKIException.VERIFY_SIGN,
					"Failure on encoding sourceData", e);
		}
		return this.verifySignedMessage(signedResult, sourceData) != null;
	}

	/**
	 * Returns one of three things: the marker "Okay" for a detached success, the decoded content
	 * for an attached success, or null for a failed check. Callers of the detached path test only
	 * for a non-null result.
	 */
	private final String verifySignedMessage(String signedResult,
			byte[] sourceData) throws PKIException {
		if (signedResult == null) {
			throw new IllegalArgumentException(
					"null not allowed for signedMessage");
		}
		PKCS7SignedData p7Sign = new PKCS7SignedData(this.session);
		byte[] signedData = signedResult.getBytes();

		try {
			p7Sign.loadBase64(signedData);
		} catch (PKIException pkiE) {
			throw new PKIException(PKIException.VERIFY_SIGN,
					"Failure on loadSignedData", pkiE);
		} catch (Exception unknowE) {
			throw new PKIException(PKIException.VERIFY_SIGN,
					"Failure on loadSignedData", unknowE);
		}

		String result;

		// A non-null source means a detached check against those bytes; otherwise the content
		// embedded in the package is verified.
		if (sourceData != null) {
			boolean verifyResult;

			try {
				verifyResult = p7Sign.verifyP7SignedData(sourceData);
			} catch (PKIException pkiE) {
				throw new PKIException(PKIException.VERIFY_SIGN_DES,
						"Failure on verifyP7SignedData", pkiE);
			} catch (Exception unknowE) {
				throw new PKIException(PKIException.VERIFY_SIGN_DES,
						"Failure on verifyP7SignedData", unknowE);
			}

			if (verifyResult) {
				result = "Okay";
				return result;
			}
		} else {
			boolean verifyResult;

			try {
				verifyResult = p7Sign.verifyP7SignedDataAttach();
			} catch (PKIException pkiE) {
				throw new PKIException(PKIException.VERIFY_SIGN_DES,
						"Failure on verifyP7SignedDataAttach", pkiE);
			} catch (Exception unknowE) {
				throw new PKIException(PKIException.VERIFY_SIGN_DES,
						"Failure on verifyP7SignedDataAttach", unknowE);
			}
			
			/** 按照Unicode小端编码返回已签名的原文 */
			if (verifyResult) {
				try {
					// Content that was not signed as UTF-16LE will decode into different text
					// here, although verification itself has already passed.
					result = new String(p7Sign.getSourceData(), encoding);
					return result;
				} catch (UnsupportedEncodingException e) {
					throw new PKIException(PKIException.VERIFY_SIGN,
							"Failure on encoding sourceData", e);
				}
			}
		}

		// Reached only when a verify call returned false; exceptions never reach this point.
		result = null;
		return result;
	}

	/**
	 * 验证文件签名，兼容RSA与国密
	 * 
	 * @param signedFilePath
	 *            文件签名结果路径
	 * @param srcFilePath
	 *            待验证的原文
	 * @return
	 * @throws PKIException
	 */
	public boolean verifySignedFile(String signedFilePath, String srcFilePath)
			throws PKIException {
		// 获取文件签名一方的证书
		if (signedFilePath == null) {
			throw new IllegalArgumentException(
					"null not allowed for signedFilePath");
		}
		// A missing file raises the unchecked SecurityException rather than a PKIException.
		File signedFile = new File(signedFilePath);
		if (!signedFile.exists()) {
			throw new SecurityException("signedFilePath invalid");
		}

		// Files up to the configured size are read fully into memory and parsed as Base64 PKCS#7.
		// Larger files go to the file-based verifier, which receives srcFilePath unchanged.
		if (signedFile.length() <= FileAndBufferConfig.SIGN_FILE_SIZE) {
			PKCS7SignedData p7Sign = new PKCS7SignedData(this.session);

			// 首先，将文件读取到内存
			byte[] fR;
			boolean verifyResult;

			try {
				fR = FileUtil.getBytesFromFile(signedFilePath);
				p7Sign.loadBase64(fR);
			} catch (PKIException pkiE) {
				throw new PKIException(PKIException.VERIFY_SIGN,
						"Failure on loadSignedData", pkiE);
			} catch (Exception unknowE) {
				throw new PKIException(PKIException.VERIFY_SIGN,
						"Failure on loadSignedData", unknowE);
			}

			try {
				verifyResult = p7Sign.verifyP7SignedDataAttach();
			} catch (PKIException pkiE) {
				throw new PKIException(PKIException.VERIFY_SIGN_DES,
						"Failure on verifyP7SignedDataAttach", pkiE);
			} catch (Exception unknowE) {
				throw new PKIException(PKIException.VERIFY_SIGN_DES,
						"Failure on verifyP7SignedDataAttach", unknowE);
			}

			// 选择是否需要把原始文件数据还原
			if (verifyResult && srcFilePath != null
					&& !"".equals(srcFilePath.trim())) {
				FileOutputStream verifyStream;
				try {
					verifyStream = new FileOutputStream(srcFilePath);
					FileUtil.writeBytesToFile(p7Sign.getSourceData(),
							verifyStream);
				} catch (FileNotFoundException fnf) {
					throw new PKIException(PKIException.VERIFY_SIGN,
							"Failure on write srcFilePath", fnf);
				} catch (Exception e) {
					throw new PKIException(PKIException.VERIFY_SIGN,
							"Failure on write srcFilePath", e);
				}
			}
			// The result of the check is returned whether or not any content was written.
			return verifyResult;
		} else {
			PKCS7SignedFile fileSign = new PKCS7SignedFile(this.session);
			try {
				// Every failure, including a PKIException, is re-wrapped with VERIFY_SIGN_DES.
				return fileSign.verifyP7SignedFile(signedFilePath, srcFilePath);
			} catch (Exception e) {
				throw new PKIException(PKIException.VERIFY_SIGN_DES,
						"Failure on verifyP7SignedFile", e);
			}
		}
	}

	/**
	 * Both arguments are required. The package must be Base64 text, and the source file is
	 * streamed into the check rather than read whole.
	 */
	public boolean verifyDetachedSignedFile(String signedResult, String srcFilePath) throws PKIException {
		if (signedResult == null) {
			throw new IllegalArgumentException(
					"null not allowed for signedResult");
		}
		if (srcFilePath == null) {
			throw new IllegalArgumentException(
					"null not allowed for srcFilePath");
		}
		

		PKCS7SignedData p7Sign = new PKCS7SignedData(this.session);
		try {
			p7Sign.loadBase64(signedResult.getBytes());
		} catch (PKIException pkiE) {
			throw new PKIException(PKIException.VERIFY_SIGN,
					"Failure on loadSignedData", pkiE);
		} catch (Exception unknowE) {
			throw new PKIException(PKIException.VERIFY_SIGN,
					"Failure on loadSignedData", unknowE);
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(srcFilePath);
			return p7Sign.verifyP7SignedData(fis);
		} catch (PKIException pkiE) {
			throw new PKIException(PKIException.VERIFY_SIGN_DES,
					"Failure on verifyP7SignedData", pkiE);
		} catch (Exception unknowE) {
			throw new PKIException(PKIException.VERIFY_SIGN_DES,
					"Failure on verifyP7SignedData", unknowE);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					// A close failure is only printed, and the verification result already
					// returned still stands.
					System.out.println(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * 数字信封加密方法，支持RSA和SM2证书
	 * 原文采用UTF-16LE编码（按照Unicode小端编码）
	 * 
	 * @param srcData
	 * @param encryptAlg
	 * @param certByte
	 * @return
	 * @throws PKIException
	 */
	public String generateEnvelope(String srcData, String encryptAlg,
			byte[] certByte) throws PKIException {
		if (srcData == null) {
			throw new IllegalArgumentException(
					"null not allowed for srcMessage");
		}

		if (encryptAlg == null) {
			throw new IllegalArgumentException(
					"null not allowed for encryptAlg");
		}

		if (certByte == null) {
			throw new IllegalArgumentException("null not allowed for certBytes");
		}

		X509Cert[] recipientCerts;
		boolean isSm2Cert;

		try {
			// Any parsing problem, including bad certificate bytes, is reported as an ENCRYPT
			// error.
			X509Cert x509Cert = new X509Cert(certByte);
			recipientCerts = (new X509Cert[] { x509Cert });
			isSm2Cert = CertUtil.isSM2Cert(x509Cert);

		} catch (Exception e) {
			throw new PKIException(PKIException.ENCRYPT,
					"invalid encrypt certificate", e);
		}

		// The empty branches act as an allow-list. SM2 certificates accept only SM4 in CBC or ECB
		// mode, and any other certificate accepts DESede in CBC or ECB mode, or RC4. For example,
		// an SM2 certificate with "DESede/CBC/PKCS7Padding" is rejected here before anything is
		// encrypted.
		if (isSm2Cert) {
			if ("SM4/CBC/PKCS7Padding".equals(encryptAlg)) {
			} else if ("SM4/ECB/PKCS7Padding".equals(encryptAlg)) {
			} else {
				throw new PKIException(PKIException.NOT_SUP_DES + ",SM2 cert:"
						+ encryptAlg);
			}
		} else {
			if ("DESede/CBC/PKCS7Padding".equals(encryptAlg)) {
			} else if ("DESede/ECB/PKCS7Padding".equals(encryptAlg)) {
			} else if ("RC4".equals(encryptAlg)) {
			} else {
				throw new PKIException(PKIException.NOT_SUP_DES + ",RSA cert:"
						+ encryptAlg);
			}
		}

		try {
			// 数字信封加密
			if (isSm2Cert) {

				// decodeEnvelope Base64-decodes its input, so a round trip relies on
				// envelopeMessage returning Base64 bytes.
				return new String(SM2EnvelopeUtil.envelopeMessage(
						srcData.getBytes(encoding), encryptAlg, recipientCerts,
						this.session));
			} else {
				return new String(RSAEnvelopeUtil.envelopeMessage(
						srcData.getBytes(encoding), encryptAlg, recipientCerts,
						this.session));
			}
		} catch (UnsupportedEncodingException e) {
			throw new PKIException(PKIException.ENCRYPT_DES,
					"failure on envelopeMessage", e);
		} catch (Exception e) {
			throw new PKIException(PKIException.ENCRYPT_DES,
					"failure on envelopeMessage", e);
		}
	}

	/**
	 * 数字信封解密方法
	 * 
	 * 加密证书：同一张，解密私钥必须要是加密证书对应的私钥，否则报错
	 * 
	 * @param encryptResult
	 * @return
	 * @throws PKIException
	 */
	public String decodeEnvelope(String encryptResult) throws PKIException {
		if (encryptResult == null) {
			throw new IllegalArgumentException(
					"null not allowed for envelopedMessage");
		}

		CMSEnvelopedData cmsEnvelopedData;

		try {
			// Only CMS parsing errors are caught here; a Base64 decoding error passes through
			// unwrapped.
			cmsEnvelopedData = new CMSEnvelopedData(
					Base64.decode(encryptResult));
		} catch (CMSException ce) {
			throw new PKIException(PKIException.DECRYPT,
					"load EnvelopedData failure", ce);
		}

		try {
			EnvelopedData envelopedData = EnvelopedData
					.getInstance(cmsEnvelopedData.toASN1Structure()
							.getContent());
			ASN1Set recipPubKeyInfoSet = envelopedData.getRecipientInfos();
			EncryptedContentInfo eciEncryptedData = envelopedData
					.getEncryptedContentInfo();
			ASN1OctetString encryptData = eciEncryptedData.getEncryptedContent();
			// Rebuilds the symmetric mechanism, including the CBC IV, from the content-encryption
			// algorithm identifier.
			Mechanism symMech = this.buildMechanism(eciEncryptedData
					.getContentEncryptionAlgorithm());

			// The key pair is inferred from the symmetric cipher, not from the recipient info: an
			// SM4 content cipher selects the SM2 pair, and any other cipher selects the RSA pair.
			boolean isSM2enve = symMech.getMechanismType().indexOf("SM4") >= 0;

			// 获取对称密钥
			byte[] encryptKey = this.decodedSymmetricKey(isSM2enve,
					recipPubKeyInfoSet);

			// Tells the symmetric utilities whether the session is the JNI soft library.
			boolean sofeware = this.session instanceof JNISoftLib;

			// 原文
			byte[] srcModData = null;
			byte[] srcEncData = encryptData.getOctets();

			if (isSM2enve) {
				srcModData = SM2AndItsCloseSymAlgUtil.crypto(sofeware, false,
						encryptKey, srcEncData, symMech);
			} else {
				srcModData = RSAAndItsCloseSymAlgUtil.crypto(sofeware, false,
						encryptKey, srcEncData, symMech);
			}

			// Decodes with UTF-16LE, matching how generateEnvelope encoded the text.
			return new String(srcModData, encoding);

		} catch (Exception e) {
			e.printStackTrace();
			// Every failure in this block, including a missing key pair or no matching recipient,
			// ends up under this single code.
			throw new PKIException("850935", "解析消息数字信封失败", e);
		}
	}

	/**
	 * Finds the recipient entry addressed to the loaded certificate and unwraps the
	 * content-encryption key with the matching private key. Only key-transport entries are
	 * considered, and the first match wins.
	 */
	private final byte[] decodedSymmetricKey(boolean isSM2enve,
			ASN1Set recipPubKeyInfoSet) throws PKIException {
		SignerAlgorithmParameters sgnParams = isSM2enve ? this.sm2Params
				: this.rsaParams;

		if (sgnParams == null) {
			throw new PKIException(
					"recipient' certificate/privatekey not  initial");
		}

		X500Name issuer = sgnParams.cert.getIssuerX500Name();
		BigInteger serialNumber = sgnParams.cert.getSerialNumber();
		// 获取证书主题密钥标识符
		byte[] subjectKeyIdentifier = sgnParams.cert.getSubjectKeyIdentifier() == null ? null
				: sgnParams.cert.getSubjectKeyIdentifier().getKeyIdentifier();

		ASN1OctetString encryptCek = null;
		if (recipPubKeyInfoSet == null) {
			throw new PKIException("the receiver is null!!!");
		}
		int count = recipPubKeyInfoSet.size();
		for (int m = 0; m < count; ++m) {
			RecipientInfo recipPubKeyInfo = RecipientInfo
					.getInstance(recipPubKeyInfoSet.getObjectAt(m));

			if (!(recipPubKeyInfo.getInfo() instanceof KeyTransRecipientInfo)) {
				continue;
			}
			KeyTransRecipientInfo nonKEKPubKeyInfo = KeyTransRecipientInfo
					.getInstance(recipPubKeyInfo.getInfo());
			if (hasRecipent(nonKEKPubKeyInfo, subjectKeyIdentifier, issuer,
					serialNumber)) {
				encryptCek = nonKEKPubKeyInfo.getEncryptedKey();
				break;
			}
		}
		if (encryptCek == null) {
			throw new PKIException("can not find the receiver!!!");
		}

		// The encrypted key is unwrapped with raw SM2 for SM4 envelopes and with RSA PKCS#1 v1.5
		// padding otherwise.
		Mechanism encKeyMech = isSM2enve ? new Mechanism("SM2")
				: new Mechanism("RSA/ECB/PKCS1PADDING");
		return this.session.decrypt(encKeyMech, sgnParams.privateKey,
				encryptCek.getOctets());
	}

	/**
	 * Compares the recipient identifier's ASN.1 encoding first with the subject key identifier,
	 * then with the issuer and serial number. Either match is enough.
	 */
	private static boolean hasRecipent(KeyTransRecipientInfo krInfo,
			byte[] subjectKeyIdentifier, X500Name issuer, BigInteger serialNumber) {
		RecipientIdentifier recipId = krInfo.getRecipientIdentifier();
		DEROctetString skiOct = subjectKeyIdentifier == null ? null
				: new DEROctetString(subjectKeyIdentifier);
		IssuerAndSerialNumber iasn = new IssuerAndSerialNumber(issuer,
				serialNumber);
		return (skiOct != null && recipId.getId().toASN1Primitive().asn1Equals(skiOct))
				|| recipId.getId().toASN1Primitive()
						.asn1Equals(iasn.toASN1Primitive());
	}

	/**
	 * 对经过数字信封处理的消息解析，获取该消息的对称加密算法
	 * 
	 * @throws PKIException
	 */

	private final Mechanism buildMechanism(AlgorithmIdentifier algId)
			throws PKIException {
		if (algId == null || algId.getAlgorithm() == null) {
			throw new PKIException(
					PKIException.UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR,
					"invalid AlgorithmIdentifier");
		}

		// The algorithm OID is looked up in the enveloped-data table; an OID missing from the
		// table is rejected with its value in the message.
		String algName = (String) PKCS7EnvelopedData.OID_MECH.get(algId.getAlgorithm());
		if (algName == null) {
			throw new PKIException(
					PKIException.UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR,
					"invalid AlgorithmIdentifier: " + algId.getAlgorithm());
		}

		Mechanism m = null;
		if (algName.indexOf("CBC") != -1) {
			// For CBC modes, the parameters must be an octet string holding the IV; if it is
			// absent or empty, the envelope is rejected.
			DEROctetString param = (DEROctetString) algId.getParameters();

			if (param == null || param.getOctets() == null) {
				throw new PKIException(
						PKIException.UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR,
						"missing cbc-param");
			}

			CBCParam cbcParam = new CBCParam(param.getOctets());

			if (algName.equals("DESede/CBC/PKCS7Padding")) {
				m = new Mechanism("DESede/CBC/PKCS7Padding", cbcParam);
			} else if (algName.equals("SM4/CBC/PKCS7Padding")) {
				m = new Mechanism("SM4/CBC/PKCS7Padding", cbcParam);
			}
		} else if (algName.indexOf("ECB") != -1) {
			if (algName.equals("DESede/ECB/PKCS7Padding")) {
				m = new Mechanism("DESede/ECB/PKCS7Padding");
			} else if (algName.equals("SM4/ECB/PKCS7Padding")) {
				m = new Mechanism("SM4/ECB/PKCS7Padding");
			}
		} else if (algName.indexOf("RC4") != -1) {
			m = new Mechanism("RC4");
		}

		// A mapped name that is not among the five listed ciphers leaves m null and is rejected
		// here, for example a CBC cipher other than DESede or SM4.
		if (m == null) {
			throw new PKIException(
					PKIException.UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR,
					PKIException.UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR_DES
							+ "Algorithm is:" + algName);
		}

		return m;
	}

	/**
	 * SM2-with-SM3 mechanisms need the SM2 pair, and every other valid mechanism needs the RSA
	 * pair, so the default SHA1 with RSA fails unless an RSA PFX was loaded.
	 */
	private final SignerAlgorithmParameters buildAndCheckSignerAlgorithmParameters(
			Mechanism signAlg) throws PKIException {
		if (!Mechanism.isValid(signAlg)) {
			throw new PKIException(PKIException.SIGN,
					PKIException.SIGN_DES + " " + PKIException.NOT_SUP_DES
							+ " " + signAlg);
		}

		SignerAlgorithmParameters sgnParams = null;
		if (Mechanisms.isSM2WithSM3(signAlg)) {
			if(this.sm2Params == null){
				throw new PKIException(PKIException.SIGN,
						"null not allowed for sm2Cert/sm2PriKey when signAlg as "
								+ signAlg);
			}
			sgnParams = this.sm2Params;
		} else {
			if (this.rsaParams == null) {
				throw new PKIException(PKIException.SIGN,
						"null not allowed for rsaCert/rsaPriKey when signAlg as "
								+ signAlg);
			}
			sgnParams = this.rsaParams;
		}

		return sgnParams;
	}

	/**
	 * Holds one loaded certificate and its private key. It serves both signing and envelope
	 * decryption; the certificate also identifies the matching envelope recipient.
	 */
	static final class SignerAlgorithmParameters {
		final X509Cert cert;
		final X509Cert[] certs;
		final PrivateKey privateKey;

		SignerAlgorithmParameters(X509Cert cert, PrivateKey privateKey) {
			this.cert = cert;
			// A one-element array, so packages carry only the signer certificate and no chain.
			this.certs = new X509Cert[] { cert };
			this.privateKey = privateKey;
		}
	}
}
