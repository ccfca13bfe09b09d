/*
 * Helpers that build, load, serialize and convert Java KeyStore objects held as byte arrays. A
 * static initializer registers the Bouncy Castle provider under the name BC if it is absent, so
 * callers may pass "BC" as provider; null instead lets KeyStore pick the default provider for the
 * type. create and the two converters start from empty stores and end by serializing into memory.
 * The export methods load a store from bytes and read one entry, wrapping any failure in
 * StoreUtilException.
 */
package com.lanvelix.baselib.crypto.util;

import com.lanvelix.baselib.crypto.exception.StoreUtilException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class StoreUtil {

	static {
		// Runs once at class load; the check avoids adding a second BC provider when one is
		// already installed.
		if (java.security.Security.getProvider("BC") == null) {
			BouncyCastleProvider bp = new BouncyCastleProvider();
			java.security.Security.addProvider(bp);
		}
	}

	public static KeyStore loadFromStore(byte[] storeFile, char[] password,
			String storeType, String provider) throws Exception {

		KeyStore store;
		if (provider == null) {
			store = KeyStore.getInstance(storeType);
		} else {
			store = KeyStore.getInstance(storeType, provider);
		}
		// load parses the whole store from the stream, and password is used as the store format
		// defines for its integrity check.
		store.load(new ByteArrayInputStream(storeFile), password);

		return store;

	}

	public static byte[] saveToStore(KeyStore store, char[] password)
			throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole store is written into memory and returned; password protects its integrity.
		store.store(out, password);
		byte[] storeFile = out.toByteArray();

		return storeFile;

	}

	public static byte[] create(Certificate[] cert, PrivateKey privateKey,
			String alias, char[] privateKeyPassword, char[] storePassword,
			String storeType, String provider) throws Exception {

		KeyStore store;
		if (provider == null) {
			store = KeyStore.getInstance(storeType);
		} else {
			store = KeyStore.getInstance(storeType, provider);
		}

		// load(null, null) initializes an empty store, since entries cannot be set before a store
		// is loaded.
		store.load(null, null);

		// Without a private key only cert[0] is stored, as a certificate entry, and further array
		// elements are ignored. With a key, the whole array becomes the key's chain under
		// privateKeyPassword.
		if (privateKey == null) {

			store.setCertificateEntry(alias, cert[0]);

		} else {

			store.setKeyEntry(alias, privateKey, privateKeyPassword, cert);
		}

		// storePassword may differ from privateKeyPassword. ServerUtil passes either the same
		// characters for both, or null and an empty array.
		return saveToStore(store, storePassword);

	}

	public static byte[] pfx2jks(byte[] pfx, char[] pfxPassword, String provider)
			throws Exception {

		KeyStore pfxKeyStore = loadFromStore(pfx, pfxPassword, "PKCS12",
				provider);

		KeyStore jksKeyStore;
		if (provider == null) {
			jksKeyStore = KeyStore.getInstance("JKS");
		} else {
			jksKeyStore = KeyStore.getInstance("JKS", provider);
		}
		jksKeyStore.load(null, null);

		// Copies each alias; entries that are neither certificate entries nor key entries are
		// skipped.
		Enumeration aliases = pfxKeyStore.aliases();
		while (aliases.hasMoreElements()) {
			String alia = (String) aliases.nextElement();

			if (pfxKeyStore.isCertificateEntry(alia)) {
				jksKeyStore.setCertificateEntry(alia, pfxKeyStore
						.getCertificate(alia));
			} else if (pfxKeyStore.isKeyEntry(alia)) {
				// Keys are read with the store password, so each key must be protected by the same
				// password as the PKCS12 store. The JKS copy reuses that password for its keys and
				// for the store.
				jksKeyStore.setKeyEntry(alia, pfxKeyStore.getKey(alia,
						pfxPassword), pfxPassword, pfxKeyStore
						.getCertificateChain(alia));
			}
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		jksKeyStore.store(out, pfxPassword);
		byte[] jksFile = out.toByteArray();

		return jksFile;
	}

	public static byte[] jks2pfx(byte[] jks, char[] jksPassword, String provider)
			throws Exception {

		KeyStore jksKeyStore = loadFromStore(jks, jksPassword, "JKS", provider);

		KeyStore pfxKeyStore;
		if (provider == null) {
			pfxKeyStore = KeyStore.getInstance("PKCS12");
		} else {
			pfxKeyStore = KeyStore.getInstance("PKCS12", provider);
		}
		pfxKeyStore.load(null, null);

		Enumeration aliases = jksKeyStore.aliases();
		while (aliases.hasMoreElements()) {
			String alia = (String) aliases.nextElement();

			if (jksKeyStore.isCertificateEntry(alia)) {
				pfxKeyStore.setCertificateEntry(alia, jksKeyStore
						.getCertificate(alia));
			} else if (jksKeyStore.isKeyEntry(alia)) {
				// Mirror of pfx2jks: keys are read and re-protected with jksPassword, so each JKS
				// key password must equal the store password.
				pfxKeyStore.setKeyEntry(alia, jksKeyStore.getKey(alia,
						jksPassword), jksPassword, jksKeyStore
						.getCertificateChain(alia));
			}
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pfxKeyStore.store(out, jksPassword);
		byte[] pfxFile = out.toByteArray();

		return pfxFile;
	}

	/**
	 * 
	 * @Title: exportPrivatekey
	 * @Description: 导出私钥
	 * @param: @param storeFile 证明库文件
	 * @param: @param storePassword 证明库密码
	 * @param: @param privateKeyPassword 私钥密码
	 * @param: @param storeType 证明库类型
	 * @param: @param storeAlias 证书别名
	 * @param: @return 私钥对象
	 * @param provider 提供者
	 * @param: @throws StoreUtilException
	 * @return: Key
	 */
	public static Key exportPrivatekey(byte[] storeFile,
			char[] storePassword, char[] privateKeyPassword, String storeType,
			String storeAlias, String provider) throws StoreUtilException {

		KeyStore store;
		try {
			store = loadFromStore(storeFile, storePassword, storeType, provider);
			// getKey returns null when the alias is absent or is not a key entry, so callers can
			// get null rather than an exception.
			Key key = store.getKey(storeAlias, privateKeyPassword);
			return key;
		} catch (Exception e) {
			throw new StoreUtilException("导出私钥失败", e);
		}

	}

	/**
	 * 
	 * @Title: exportCertificate
	 * @Description: 导出证书
	 * @param: @param storeFile 证明库文件
	 * @param: @param storePassword 证明库密码
	 * @param: @param storeType 证明库类型
	 * @param: @param storeAlias 证书别名
	 * @param provider 提供者
	 * @param: @throws StoreUtilException
	 * @return: byte[]
	 */
	public static byte[] exportCertificate(byte[] storeFile,
			char[] storePassword, String storeType, String storeAlias,
			String provider) throws StoreUtilException {

		KeyStore store;
		try {
			store = loadFromStore(storeFile, storePassword, storeType, provider);
			// A missing alias gives a null certificate and getEncoded then fails; that exception,
			// like a load or cast failure, becomes a StoreUtilException.
			X509Certificate cert = (X509Certificate) store
					.getCertificate(storeAlias);
			return cert.getEncoded();
		} catch (Exception e) {
			throw new StoreUtilException("导出证书失败", e);
		}

	}

}
