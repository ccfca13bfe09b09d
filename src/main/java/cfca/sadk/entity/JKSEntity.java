package cfca.sadk.entity;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.util.InitKeyStore;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

public class JKSEntity {

	private KeyStore keystore;
	
	private char[] password;
	
	/**
	 * jks密钥库
	 *
	 * @param fileName 证书文件路径
	 * @param password 证书密码
	 * @throws Exception 异常
	 */
	public JKSEntity(String fileName, String password) throws Exception {
		this.keystore = InitKeyStore.initJKSKeyStore(fileName, password);
		this.password = password.toCharArray();
	}
	
	/**
	 * jks密钥库
	 *
	 * @param inputStream 证书文件流
	 * @param password 证书密码
	 * @throws Exception 异常
	 */
	public JKSEntity(InputStream inputStream, String password) throws Exception {
		this.keystore = InitKeyStore.initJKSKeyStore(inputStream, password);
		this.password = password.toCharArray();
	}

	/**
	 * 根据证书别名获取私钥
	 *
	 * @param alias 证书别名
	 * @return 私钥
	 * @throws UnrecoverableKeyException 异常
	 * @throws KeyStoreException 异常
	 * @throws NoSuchAlgorithmException 异常
	 */
	public PrivateKey getPrivateKey(String alias) throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
		return (PrivateKey) this.keystore.getKey(alias, this.password);
	}

	/**
	 * 根据证书别名获取证书
	 *
	 * @param alias 证书别名
	 * @return 证书
	 * @throws KeyStoreException 异常
	 * @throws CertificateEncodingException 异常
	 * @throws PKIException 异常
	 */
	public X509Cert getCert(String alias) throws KeyStoreException, CertificateEncodingException, PKIException {
		Certificate certificate = this.keystore.getCertificate(alias);
		if (null == certificate) {
			throw new PKIException("no such alias cert!");
		}
		return new X509Cert(certificate.getEncoded());
	}
}
