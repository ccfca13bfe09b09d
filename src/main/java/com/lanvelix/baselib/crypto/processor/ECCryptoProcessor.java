/*
 * Signs messages as Base64-encoded PKCS#7 data and verifies such data against trusted certificates
 * kept by the object from TrustManager.getInstance(). The signing key and certificate are held in
 * fields, filled either from Base64 bytes through the setters or from files in a directory, and
 * each sign call reuses them. Verification checks the signature first, then the signer certificate
 * with the trust manager, and only then returns the embedded content. A password given to
 * setPrivatekeyPassword is used only by a later setCertificateDirectory call.
 */
package com.lanvelix.baselib.crypto.processor;

import com.lanvelix.baselib.crypto.exception.ECCryptoProcessorException;
import com.lanvelix.baselib.crypto.exception.PKCS7SignatureException;
import com.lanvelix.baselib.crypto.exception.TrustManagerException;
import com.lanvelix.baselib.crypto.manager.TrustManager;
import com.lanvelix.baselib.crypto.protocol.PKCS7Signature;
import com.lanvelix.baselib.crypto.util.Base64;
import com.lanvelix.baselib.crypto.util.CryptUtil;
import com.lanvelix.baselib.crypto.util.FileUtil;

import java.io.File;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class ECCryptoProcessor {
	public static final String CLIENT_CERTIFICATE_PFX_FILE_NAME = "ecclient.pfx";
	public static final String CLIENT_CERTIFICATE_PFX_ENCODE_BASE64 = "BASE64";
	public static final String CLIENT_CERTIFICATE_PFX_ENCODE_DER = "DER";
	public static final String CLIENT_CERTIFICATE_REQUEST_FILE_NAME = "ecclient.csq";
	public static final String CLIENT_CERTIFICATE_FILE_NAME = "ecclient.cer";
	public static final String CLIENT_PRIVATE_KEY_FILE_NAME = "ecclient.key";
	public static final String CLIENT_PRIVATE_KEY_PASSWORD_FILE_NAME = "ecclient.pwd";
	public static final String CLIENT_PRIVATE_KEY_STORE_ALIAS = "ecclient";
	public static final String CLIENT_PRIVATE_KEY_STORE_PASSWORD = "cncbpwd";
	
	/**
	 * These server file names are the ones setCertificateDirectory looks up inside the given
	 * directory.
	 */
	public static final String SERVER_CERTIFICATE_PFX_FILE_NAME = "ecserver.pfx";
	public static final String SERVER_CERTIFICATE_REQUEST_FILE_NAME = "ecserver.csq";
	public static final String SERVER_CERTIFICATE_FILE_NAME = "ecserver.cer";
	public static final String SERVER_PRIVATE_KEY_FILE_NAME = "ecserver.key";
	public static final String SERVER_PRIVATE_KEY_PASSWORD_FILE_NAME = "ecserver.pwd";
	public static final String SERVER_PRIVATE_KEY_STORE_ALIAS = "ecserver";
	public static final String SERVER_PRIVATE_KEY_STORE_PASSWORD = "cncbpwd";
	
	/**
	 * Both stay null until a setter or setCertificateDirectory fills them, and sign needs both.
	 */
	private PrivateKey signerPrivatekey = null;
	private X509Certificate signerCertificate = null;
	private TrustManager manager = null;
	/**
	 * Once set, setCertificateDirectory uses this value and skips reading the password file.
	 */
	private String keyPassword = null;
	
	public ECCryptoProcessor(){
		manager = TrustManager.getInstance();
	}

	/**
	 * 设置签名私钥
	 * 
	 * @param encodedKey
	 *            签名私钥
	 * @param password
	 *            私钥密码
	 * @throws ECCryptoProcessorException
	 */
	public void setSignerPrivatekey(byte[] encodedKey, String password)
			throws ECCryptoProcessorException {
		try {
			// The Base64 bytes are decoded, then decrypted with the password. Any failure,
			// including a null password, becomes an ECCryptoProcessorException, and the previous
			// key is kept because the field is assigned only after the call returns.
			signerPrivatekey = CryptUtil.decryptPrivateKey(
					Base64.decode(encodedKey), password.toCharArray());
		} catch (Exception e) {
			throw new ECCryptoProcessorException("设置签名私钥失败", e);
		}
	}
	
	/**
	 * 设置签名私钥（明文）
	 * 
	 * @param encodedKey
	 *            签名私钥
	 * @param password
	 *            私钥密码
	 * @throws ECCryptoProcessorException
	 */
	public void setSignerPlainPrivatekey(byte[] encodedKey, String password)
			throws ECCryptoProcessorException {
		try {
			// Failures are wrapped the same way as in setSignerPrivatekey, and the old key stays
			// in place.
			signerPrivatekey = CryptUtil.generatePrivateKey(
					Base64.decode(encodedKey), password);
		} catch (Exception e) {
			throw new ECCryptoProcessorException("设置签名私钥失败", e);
		}
	}
	
	/**
	 * 设置私钥密码
	 * 
	 * @param keyPassword
	 *            私钥密码
	 * @throws ECCryptoProcessorException
	 */
	public void setPrivatekeyPassword(String keyPassword)
			throws ECCryptoProcessorException {
		// Only null is rejected, so an empty string is accepted as a password.
		if(keyPassword==null)
			throw new ECCryptoProcessorException("设置私钥解密密码失败");
		this.keyPassword = keyPassword;
	}

	/**
	 * 设置签名证书
	 * 
	 * @param encodedCert
	 *            签名证书
	 * @throws ECCryptoProcessorException
	 */
	public void setSignerCertificate(byte[] encodedCert)
			throws ECCryptoProcessorException {
		try {
			// Any decoding or parsing error is wrapped, and the field is left unchanged.
			signerCertificate = CryptUtil.generateX509Certificate(Base64
					.decode(encodedCert));
		} catch (Exception e) {
			throw new ECCryptoProcessorException("设置签名证书失败", e);
		}
	}

	/**
	 * 添加信任证书
	 * 
	 * @param cert
	 *            信任证书
	 * @throws ECCryptoProcessorException
	 */
	public void addTrustedCertificate(byte[] cert)
			throws ECCryptoProcessorException {
		try {
			manager.addTrustedCertificate(cert);
		} catch (TrustManagerException e) {
			throw new ECCryptoProcessorException("添加信任证书失败", e);
		}
	}
	
	/**
	 * 证书目录
	 * 
	 * 服务器证书目录包含： 服务器私钥和服务器证书和信任证书
	 * 
	 * @param directory
	 *            证书目录
	 * @throws ECCryptoProcessorException
	 */
	public void setCertificateDirectory(String directory)
			throws ECCryptoProcessorException {
		// Rejects null and the empty string before any file path is built from the directory.
		if (directory == null || "".equals(directory))
			throw new ECCryptoProcessorException("无效的证书目录参数");

		// 读取签名私钥
		try {
			// The key is loaded when ecserver.pwd exists, or when a password is already set and
			// ecserver.key exists. Otherwise the current key is left as it was.
			if(new File(directory+File.separator+SERVER_PRIVATE_KEY_PASSWORD_FILE_NAME).exists()
					|| (this.keyPassword!=null && new File(directory+File.separator+SERVER_PRIVATE_KEY_FILE_NAME).exists())){
				// 提取密码
				if(this.keyPassword==null){
					// The file bytes are turned into a String with the platform default charset
					// and kept for later calls.
					this.keyPassword = new String(FileUtil
							.read4file(directory+File.separator+SERVER_PRIVATE_KEY_PASSWORD_FILE_NAME));
				}
				signerPrivatekey = CryptUtil.decryptPrivateKey(Base64
						.decode(FileUtil
								.read4file(directory+File.separator+SERVER_PRIVATE_KEY_FILE_NAME)), this.keyPassword.toCharArray());
			}
		} catch (Exception e) {
			System.err.println("读取签名私钥失败");
			e.printStackTrace();
			throw new ECCryptoProcessorException("读取签名私钥失败", e);
		}

		// 读取签名证书
		try {
			// A missing ecserver.cer keeps any certificate set earlier.
			if(new File(directory+File.separator+SERVER_CERTIFICATE_FILE_NAME).exists()){
				signerCertificate = CryptUtil.generateX509Certificate(Base64
						.decode(FileUtil
								.read4file(directory+File.separator+SERVER_CERTIFICATE_FILE_NAME)));
			}
		} catch (Exception e) {
			System.err.println("读取签名证书失败");
			e.printStackTrace();
			throw new ECCryptoProcessorException("读取签名证书失败", e);
		}

		// 读取信任证书链
		try {
			// This runs on every call, even when neither the key nor the certificate was found in
			// the directory.
			manager.addTrustedDirectory(directory);
		} catch (Exception e) {
			System.err.println("读取信任证书链失败");
			e.printStackTrace();
			throw new ECCryptoProcessorException("读取信任证书链失败", e);
		}
	}

	/**
	 * 订单签名
	 * 
	 * @param message
	 * @return byte[]
	 */
	public byte[] sign(byte[] message) throws ECCryptoProcessorException {
		try {
			// The certificate is rebuilt from its encoding before signing. If no certificate was
			// set, getEncoded throws, and the error is wrapped as a signing failure.
			X509Certificate certificate = CryptUtil
					.generateX509Certificate(signerCertificate.getEncoded());
			// The one signer certificate is also passed as the whole certificate chain.
			return Base64
					.encode(PKCS7Signature.sign(message, signerPrivatekey,
							certificate, new X509Certificate[]{certificate},true));
		} catch (Exception e) {
			throw new ECCryptoProcessorException("订单签名失败", e);
		}
	}

	/**
	 * 验证订单的数字签名，并返回签名原文
	 * 
	 * @param signedMessage
	 * @return byte[]
	 */
	public byte[] verify(byte[] signedMessage) throws ECCryptoProcessorException {
		//验证订单是否经过签名
		try {
			// Only the signature itself is checked here. A failure stops the call before any trust
			// check.
			PKCS7Signature.verifyAttachedSignature(Base64.decode(signedMessage), null);
		} catch (PKCS7SignatureException e) {
			throw new ECCryptoProcessorException("无效的订单签名", e);
		}
		
		//验证签名证书
		try{
			// The signer certificate is taken out of the signed data and passed to the trust
			// manager in Base64 form.
			byte[] signerCrt = PKCS7Signature.getSignerCrt(signedMessage);
			manager.verify(Base64.encode(signerCrt));
			// The content is returned only after both checks pass.
			return PKCS7Signature.getSourceMessage(Base64.decode(signedMessage));
		} catch (Exception e) {
			throw new ECCryptoProcessorException("无效的订单签名证书", e);
		}
	}

	/**
	 * 从订单签名中获取原文
	 * 
	 * @param signedMessage
	 * @return 订单原文
	 * @throws ECCryptoProcessorException
	 */
	public byte[] getOrderMessage(byte[] signedMessage) throws ECCryptoProcessorException {
		try {
			// Unlike verify, this returns the content without checking the signature or the
			// certificate.
			return PKCS7Signature.getSourceMessage(Base64.decode(signedMessage));
		} catch (PKCS7SignatureException e) {
			throw new ECCryptoProcessorException("从订单签名中获取订单原文失败", e);
		}
	}

	
	/**
	 * 从订单签名中获取签名证书
	 * 
	 * @param signedMessage
	 * @return X509Certificate
	 * @throws ECCryptoProcessorException
	 */
	public X509Certificate getSignerCertificate(byte[] signedMessage) throws ECCryptoProcessorException {
		try {
			// The signer certificate is parsed without any trust check.
			return CryptUtil.generateX509Certificate(PKCS7Signature.getSignerCrt(signedMessage));
		} catch (Exception e) {
			throw new ECCryptoProcessorException("从订单签名中获取签名证书失败", e);
		}
	}
}
