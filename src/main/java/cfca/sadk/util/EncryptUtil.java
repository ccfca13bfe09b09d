package cfca.sadk.util;

import cfca.sadk.algorithm.common.CBCParam;
import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.algorithm.sm2.SM2PublicKey;
import cfca.sadk.algorithm.sm2.SM3Digest;
import cfca.sadk.algorithm.sm2.SM4Engine;
import cfca.sadk.algorithm.util.RSAAndItsCloseSymAlgUtil;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.org.bouncycastle.crypto.BlockCipher;
import cfca.sadk.org.bouncycastle.crypto.engines.DESedeEngine;
import cfca.sadk.org.bouncycastle.crypto.modes.CBCBlockCipher;
import cfca.sadk.org.bouncycastle.crypto.paddings.PKCS7Padding;
import cfca.sadk.org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import cfca.sadk.org.bouncycastle.crypto.params.KeyParameter;
import cfca.sadk.org.bouncycastle.crypto.params.ParametersWithIV;
import cfca.sadk.system.FileHelper;
import cfca.sadk.system.SM2OutputFormat;
import cfca.sadk.system.global.FileAndBufferConfig;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

public class EncryptUtil {
	/**
	 * 检查字符串是否为十六进制格式
	 *
	 * @param strIn 字符串
	 * @return 返回检查结果，true：十六进制字符串，false：非十六进制字符串
	 */
	private static boolean isHex(String strIn) {
		if (strIn == null) {
			return false;
		}

		strIn = strIn.toLowerCase();
		int length = strIn.length();
		for (int i = 0; i < length; i++) {
			if ((strIn.charAt(i) < '0' || strIn.charAt(i) > '9') && (strIn.charAt(i) < 'a' || strIn.charAt(i) > 'f')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 将一个十六进制的字符串转为一个byte型数组
	 *
	 * @param hexString 十六进制的字符串
	 * @return 转换的结果，以Byte型返回
	 * @throws UnsupportedEncodingException 不支持的编码异常
	 */
	private static byte[] HexToByte(String hexString) throws UnsupportedEncodingException {
		hexString = hexString.toLowerCase();
		byte[] bytes = hexString.getBytes("UTF-8");
		byte[] b = new byte[bytes.length % 2 == 1 ? bytes.length + 1 : bytes.length];

		if (bytes.length % 2 == 1) {
			b[0] = 0;
			System.arraycopy(bytes, 0, b, 1, b.length - 1);
		} else {
			b = bytes.clone();
		}

		byte[] ret = new byte[b.length / 2];
		for (int i = 0; i < b.length; i += 2) {
			// 0-9
			if ((b[i] >= 0x30) && (b[i] <= 0x39)) {
				b[i] -= 0x30;
			} else {
				// a-f
				b[i] -= 0x57;
			}
			if ((b[i + 1] >= 0x30) && (b[i + 1] <= 0x39)) {
				b[i + 1] -= 0x30;
			} else {
				b[i + 1] -= 0x57;
			}
			ret[i / 2] = (byte) ((b[i] << 4) | b[i + 1]);
		}

		return ret;
	}

	/**
	 * DES运算
	 *
	 * @param srcData 源数据
	 * @param pwd     密码
	 * @param isEnc   操作表示，true：加密，false：解密
	 * @return 结果
	 * @throws Exception 异常信息
	 */
	private static byte[] doWithPWD(byte[] srcData, String pwd, boolean isEnc) throws Exception {
		byte[] passwordBytes = HexToByte(pwd);
		Mechanism crypto = new Mechanism("DESede/CBC/PKCS7Padding");
		byte iv[] = new byte[8];
		byte key[] = new byte[24];

		System.arraycopy(passwordBytes, 0, iv, 0, 8);
		System.arraycopy(passwordBytes, 8, key, 0, 24);

		CBCParam param = new CBCParam(iv);
		crypto.setParam(param);

		byte[] dstData = null;
		if (isEnc) {
			dstData = RSAAndItsCloseSymAlgUtil.crypto(false, true, key, srcData, crypto);
		} else {
			dstData = RSAAndItsCloseSymAlgUtil.crypto(false, false, key, srcData, crypto);
		}
		return dstData;
	}

	/**
	 * DES运算
	 *
	 * @param srcData 源数据
	 * @param iv      vi向量
	 * @param key     密钥
	 * @param isEnc   操作表示，true：加密，false：解密
	 * @return 结果
	 * @throws Exception 异常信息
	 */
	private static byte[] doDES3WithCBC(byte[] srcData, byte[] iv, byte[] key, boolean isEnc) throws Exception {
		if (iv.length != 8 || key.length != 24) {
			throw new PKIException("iv.length must be 8 bytes and key.length must be 24 bytes!");
		}

		Mechanism crypto = new Mechanism("DESede/CBC/PKCS7Padding");
		CBCParam param = new CBCParam(iv);
		crypto.setParam(param);

		byte[] dstData = null;
		if (isEnc) {
			dstData = RSAAndItsCloseSymAlgUtil.crypto(false, true, key, srcData, crypto);
		} else {
			dstData = RSAAndItsCloseSymAlgUtil.crypto(false, false, key, srcData, crypto);
		}
		return dstData;
	}

	/**
	 * DES加密，算法/模式/填充=3DES/CBC/PKCS7Padding
	 *
	 * @param message 待加密字符串
	 * @param pwd     对称加密密钥（hex）
	 * @return 加密后数据（base64）
	 * @throws PKIException util异常(PKIException)
	 */
	public static String encryptMessageByDES3(String message, String pwd) throws PKIException {
		if (!isHex(pwd) || pwd.length() != 64) {
			throw new PKIException("the pwd is not hex string or length is not 64!");
		}
		try {
			byte[] cipherText = doWithPWD(message.getBytes("UTF-8"), pwd, true);
			return new String(Base64.encode(cipherText), "UTF-8");

		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("Encrypt Failure", e);
		}
	}

	/**
	 * 使用对方的证书加密
	 *
	 * @param message  原文
	 * @param certBase Base64X509证书
	 * @param session  密码设备Session
	 * @return 使用公钥加密数据
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] encryptMessageBySM2(byte[] message, String certBase, Session session) throws PKIException {
		X509Cert cert = new X509Cert(certBase);
		PublicKey pubKey = cert.getPublicKey();
		if (!(pubKey instanceof SM2PublicKey)) {
			throw new PKIException("key is not SM2Publickey, SM2Publickey expected!");
		}

		SM2PublicKey sm2PK = (SM2PublicKey) pubKey;

		Mechanism mec = new Mechanism("SM2");
		return encryptForECITIC(mec, sm2PK, message, session);
	}

	/**
	 * 使用对方的证书加密
	 *
	 * @param message 原文
	 * @param cert    X509证书器
	 * @param session 密码设备Session
	 * @return 使用公钥加密数据
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] encryptMessageBySM2(byte[] message, X509Cert cert, Session session) throws PKIException {
		PublicKey pubKey = cert.getPublicKey();
		if (!(pubKey instanceof SM2PublicKey)) {
			throw new PKIException("key is not SM2Publickey, SM2Publickey expected!");
		}

		SM2PublicKey sm2PK = (SM2PublicKey) pubKey;

		Mechanism mec = new Mechanism("SM2");
		return encryptForECITIC(mec, sm2PK, message, session);
	}

	/**
	 * 使用SM2公钥加密
	 *
	 * @param message 原文
	 * @param pubKey  公钥
	 * @param session 密码设备Session
	 * @return 使用公钥加密数据
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] encryptMessageBySM2(byte[] message, Key pubKey, Session session) throws PKIException {
		// 检查密钥类型
		if (!(pubKey instanceof SM2PublicKey)) {
			throw new PKIException("key is not SM2Publickey, SM2Publickey expected!");
		}
		SM2PublicKey sm2PK = (SM2PublicKey) pubKey;

		Mechanism mec = new Mechanism("SM2");
		return encryptForECITIC(mec, sm2PK, message, session);
	}

	/**
	 * 用SM2私钥解密
	 *
	 * @param message       密文
	 * @param prvKeyAddress 密钥文件地址
	 * @param prvKeyPwd     密钥文件密码
	 * @param session       密码设备Session
	 * @return 使用私钥解密数据
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] decryptMessageBySM2(byte[] message, String prvKeyAddress, String prvKeyPwd, Session session) throws PKIException {
		SM2PrivateKey prvKey = KeyUtil.getPrivateKeyFromSM2(prvKeyAddress, prvKeyPwd);
		Mechanism mec = new Mechanism("SM2");
		return decrypt(mec, prvKey, message, session);
	}

	/**
	 * 用SM2私钥解密
	 *
	 * @param message 待解密消息
	 * @param prvKey  密钥
	 * @param session 密码设备Session
	 * @return 使用私钥解密数据
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] decryptMessageBySM2(byte[] message, Key prvKey, Session session) throws PKIException {
		// 检查密钥类型
		if (!(prvKey instanceof SM2PrivateKey)) {
			throw new PKIException("key is not SM2PrivateKey, SM2PrivateKey expected!");
		}

		SM2PrivateKey sm2PrK = (SM2PrivateKey) prvKey;
		Mechanism mec = new Mechanism("SM2");
		return decrypt(mec, sm2PrK, message, session);
	}

	/**
	 * 使用RSA公钥加密
	 *
	 * @param message  原文
	 * @param certBase Base64X509证书
	 * @param session  密码设备Session
	 * @return 使用公钥加密数据
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] encryptMessageByRSA(byte[] message, String certBase, Session session) throws PKIException {
		X509Cert cert = new X509Cert(certBase);
		PublicKey pubKey = cert.getPublicKey();
		return encryptMessageByRSA(message, pubKey, session);
	}

	/**
	 * 使用RSA公钥加密
	 *
	 * @param message 原文
	 * @param cert    X509 证书器
	 * @param session 密码设备Session
	 * @return 使用公钥加密数据
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] encryptMessageByRSA(byte[] message, X509Cert cert, Session session) throws PKIException {
		PublicKey pubKey = cert.getPublicKey();
		return encryptMessageByRSA(message, pubKey, session);
	}

	/**
	 * 使用RSA公钥加密
	 *
	 * @param message 原文
	 * @param pubKey  公钥
	 * @param session 密码设备Session
	 * @return 使用公钥加密数据
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] encryptMessageByRSA(byte[] message, Key pubKey, Session session) throws PKIException {
		// 检查密钥类型
		if (!(pubKey instanceof PublicKey)) {
			throw new PKIException("key is not Publickey, PublicKey expected!");
		}
		PublicKey rsaPk = (PublicKey) pubKey;
		Mechanism mec = new Mechanism("RSA/ECB/PKCS1PADDING");
		return encryptForECITIC(mec, rsaPk, message, session);

	}

	/**
	 * 用RSA私钥解密
	 *
	 * @param message       密文
	 * @param prvKeyAddress 密钥文件地址
	 * @param prvKeyPwd     密钥文件密码
	 * @param session       密码设备Session
	 * @return 使用私钥解密数据
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] decryptMessageByRSA(byte[] message, String prvKeyAddress, String prvKeyPwd, Session session) throws PKIException {
		PrivateKey prvKey = KeyUtil.getPrivateKeyFromPFX(prvKeyAddress, prvKeyPwd);
		return decryptMessageByRSA(message, prvKey, session);
	}

	/**
	 * 用RSA私钥解密
	 *
	 * @param message 待解密消息
	 * @param prvKey  密钥
	 * @param session 密码设备Session
	 * @return 使用私钥解密数据
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] decryptMessageByRSA(byte[] message, Key prvKey, Session session) throws PKIException {
		// 检查密钥类型
		if (!(prvKey instanceof PrivateKey)) {
			throw new PKIException("key is not PrivateKey, PrivateKey expected!");
		}

		PrivateKey rsaPrK = (PrivateKey) prvKey;
		Mechanism mec = new Mechanism("RSA/ECB/PKCS1PADDING");

		return decrypt(mec, rsaPrK, message, session);
	}

	/**
	 * 使用SM2公钥加密文件
	 *
	 * @param fileAddress          源文件地址
	 * @param cipherFileAddress    加密后文件地址
	 * @param certAddress          证书
	 * @param session              密码设备Session
	 * @throws PKIException util异常(PKIException)
	 */
	public static void encryptFileBySM2(String fileAddress, String cipherFileAddress, X509Cert certAddress, Session session) throws PKIException {
		try {
			byte[] data = FileHelper.read(fileAddress);
			byte[] encData = encryptMessageBySM2(data, certAddress, session);
			FileHelper.write(cipherFileAddress, encData);
		} catch (IOException e) {
			throw new PKIException("EncryptFileBySM2 failure", e);
		}
	}

	/**
	 * 使用SM2私钥解密文件
	 *
	 * @param cipherFileAddress    加密文件地址
	 * @param plainFileAddress     明文地址
	 * @param prvKey               SM2私钥
	 * @param session              密码设备Session
	 * @throws PKIException util异常(PKIException)
	 */
	public static void decryptFileBySM2(String cipherFileAddress, String plainFileAddress, SM2PrivateKey prvKey, Session session) throws PKIException {
		try {
			byte[] sData = FileHelper.read(cipherFileAddress);
			byte[] oData = decryptMessageBySM2(sData, prvKey, session);
			FileHelper.write(plainFileAddress, oData);
		} catch (IOException e) {
			throw new PKIException("DecryptFileBySM2 failure", e);
		}
	}

	/**
	 * DES解密，算法/模式/填充=3DES/CBC/PKCS7Padding
	 *
	 * @param message 已加密的base64字符串
	 * @param pwd     对称加密密钥（hex）
	 * @return 解密后的字符串
	 * @throws PKIException util异常(PKIException)
	 */
	public static String decryptMessageByDES3(String message, String pwd) throws PKIException {
		if (!isHex(pwd) || pwd.length() != 64) {
			throw new PKIException("the pwd is not hex string or length is not 64!");
		}
		try {
			byte[] cipherText = doWithPWD(Base64.decode(message.getBytes("UTF-8")), pwd, false);

			return new String(cipherText, "UTF-8");

		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("Decrypt Failure", e);
		}
	}

	/**
	 * DES文件加密，算法/模式/填充=3DES/CBC/PKCS7Padding
	 *
	 * @param srcPath    原始文件
	 * @param dstPath    加密文件
	 * @param pwd        对称加密密钥（hex）
	 * @throws PKIException util异常(PKIException)
	 */
	public static void encryptFileByDES3(String srcPath, String dstPath, String pwd) throws PKIException {
		if (!isHex(pwd) || pwd.length() != 64) {
			throw new PKIException("the pwd is not hex string or length is not 64!");
		}

		FileOutputStream srcFileOut = null;

		try {
			byte[] passwordBytes = HexToByte(pwd);
			byte iv[] = new byte[8];
			byte key[] = new byte[24];

			System.arraycopy(passwordBytes, 0, iv, 0, 8);
			System.arraycopy(passwordBytes, 8, key, 0, 24);

			CBCParam param = new CBCParam(iv);
			srcFileOut = new FileOutputStream(dstPath);
			bigFileBlockEncrypt(true, key, new DESedeEngine(), param, new File(srcPath), srcFileOut);

		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("Encrypt Failure", e);
		} finally {
			if (srcFileOut != null) {
				try {
					srcFileOut.close();
				} catch (Exception e) { /* do nothing */ }
			}
		}
	}

	/**
	 * DES解密文件，算法/模式/填充=3DES/CBC/PKCS7Padding
	 *
	 * @param srcPath    加密文件
	 * @param dstPath    解密文件
	 * @param pwd        对称加密密钥（hex）
	 * @throws PKIException util异常(PKIException)
	 */
	public static void decryptFileByDES3(String srcPath, String dstPath, String pwd) throws PKIException {

		if (!isHex(pwd) || pwd.length() != 64) {
			throw new PKIException("the pwd is not hex string or length is not 64!");
		}
		FileOutputStream srcFileOut = null;

		try {
			byte[] passwordBytes = HexToByte(pwd);
			byte iv[] = new byte[8];
			byte key[] = new byte[24];

			System.arraycopy(passwordBytes, 0, iv, 0, 8);
			System.arraycopy(passwordBytes, 8, key, 0, 24);

			CBCParam param = new CBCParam(iv);
			srcFileOut = new FileOutputStream(dstPath);
			bigFileBlockEncrypt(false, key, new DESedeEngine(), param, new File(srcPath), srcFileOut);

		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("Decrypt Failure", e);
		} finally {
			if (srcFileOut != null) {
				try {
					srcFileOut.close();
				} catch (Exception e) { /* do nothing */ }
			}
		}
	}

	/**
	 * DES解密文件，算法/模式/填充=3DES/CBC/PKCS7Padding
	 *
	 * @param srcPath    加密文件
	 * @param plainTextByteArrayOutputStream    承载输出字节数据
	 * @param pwd        对称加密密钥（hex）
	 * @throws PKIException  util异常(PKIException)
	 */
	public static void decryptFileByDES3(String srcPath, ByteArrayOutputStream plainTextByteArrayOutputStream, String pwd) throws PKIException {
		if (!isHex(pwd) || 64 != pwd.length())
		{
			throw new PKIException("the pwd is not hex string or length is not 64!");
		}

		try
		{
			// 将pwd以hex解码
			byte[] passwordBytes = HexToByte(pwd);
			byte[] iv = new byte[8];
			byte[] key = new byte[24];

			// pwd-> DES key和IV
			System.arraycopy(passwordBytes, 0, iv, 0, 8);
			System.arraycopy(passwordBytes, 8, key, 0, 24);
			CBCParam param = new CBCParam(iv);

			bigFileBlockEncrypt(false, key, new DESedeEngine(), param, new File(srcPath), plainTextByteArrayOutputStream);
		}
		catch (PKIException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new PKIException("Decrypt Failure", e);
		}
	}

	/**
	 * SM4文件加密
	 *
	 * @param srcPath       原文件地址
	 * @param cipherPath    加密文件地址
	 * @param pwd           对称秘钥
	 * @throws PKIException
	 */
	public static void encryptFileBySM4(String srcPath, String cipherPath, String pwd) throws PKIException {
		try {
			byte[] plainText = FileHelper.read(srcPath);
			byte cipherData[] = pbeWithSM4Encrypt(true, pwd, plainText);
			FileHelper.write(cipherPath, cipherData);
		} catch (IOException e) {
			throw new PKIException("EncryptFileBySM4 failure", e);
		}
	}

	/**
	 * SM4加密
	 *
	 * @param plainText 原文
	 * @param pwd       加密密码
	 * @return 返回加密后的密文(base64编码后的密文)
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] encryptMessageBySM4(byte[] plainText, String pwd) throws PKIException {
		byte[] cipherText = Base64.encode(pbeWithSM4Encrypt(true, pwd, plainText));
		return cipherText;
	}

	/**
	 * SM4解密
	 *
	 * @param cipherText 加密后的密文(base64编码)
	 * @param pwd        加密密码
	 * @return 返回加密前的明文
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] decryptMessageBySM4(byte[] cipherText, String pwd) throws PKIException {
		byte[] plainText = pbeWithSM4Encrypt(false, pwd, Base64.decode(cipherText));
		return plainText;
	}

	/**
	 * SM4加密
	 *
	 * @param plainText 原文
	 * @param iv        vi向量
	 * @param key       密钥
	 * @return 返回加密后的密文(base64编码后的密文)
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] encryptMessageBySM4(byte[] plainText, byte[] iv, byte[] key) throws PKIException {
		return Base64.encode(doSM4WithCBC(true, iv, key, plainText));
	}

	/**
	 * SM4解密
	 *
	 * @param cipherText 加密后的密文(base64编码)
	 * @param iv         vi向量
	 * @param key        密钥
	 * @return 返回加密前的明文
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] decryptMessageBySM4(byte[] cipherText, byte[] iv, byte[] key) throws PKIException {
		return doSM4WithCBC(false, iv, key, Base64.decode(cipherText));
	}

	/**
	 * SM4文件解密
	 *
	 * @param cipherPath 加密文件地址
	 * @param plainPath  明文地址
	 * @param pwd        对称秘钥
	 * @throws PKIException util异常(PKIException)
	 */
	public static void decryptFileBySM4(String cipherPath, String plainPath, String pwd) throws PKIException {
		try {
			byte[] cipherData = FileHelper.read(cipherPath);
			byte plainText[] = pbeWithSM4Encrypt(false, pwd, cipherData);
			FileHelper.write(plainPath, plainText);
		} catch (IOException e) {
			throw new PKIException("DecryptFileBySM4 failure", e);
		}
	}





	/**
	 * SM4文件解密到内存
	 *  @param cipherPathInput    需要解密的加密文件
	 * @param plainTextByteArrayOutputStream    承载输出字节数据
	 * @param pwd   对称秘钥
	 * */
	public static void decryptFileBySM4(String cipherPathInput, ByteArrayOutputStream plainTextByteArrayOutputStream, String pwd) throws PKIException {
		if (plainTextByteArrayOutputStream == null)
		{
			throw new IllegalArgumentException("plainTextByteArrayOutputStream");
		}

		try
		{
			byte[] cipherData = FileHelper.read(cipherPathInput);
			byte plainText[] = pbeWithSM4Encrypt(false, pwd, cipherData);
			plainTextByteArrayOutputStream.write(plainText, 0, plainText.length);
		}
		catch (IOException e)
		{
			throw new PKIException("DecryptFileBySM4 failure", e);
		}

	}

	/**
	 * 用SM4解密文件
	 *  @param cipherPathInput    需要解密的加密文件
	 *  @param outPlainTextBytes 明文输出数组
	 * @param pwd   对称秘钥
	 * @return 写入的明文字节数
	 * */
	public static int decryptFileBySM4(String cipherPathInput, byte[] outPlainTextBytes, String pwd) throws PKIException
	{
		if(outPlainTextBytes == null)
		{
			throw new PKIException("null not allowed for outPlainTextBytes");
		}
		try
		{
			byte[] cipherData = FileHelper.read(cipherPathInput);
			if (outPlainTextBytes.length < cipherData.length)
			{
				throw new SecurityException("small length not allowed for outPlainTextBytes");
			}
			byte plainText[] = pbeWithSM4Encrypt(false, pwd, cipherData);
			System.arraycopy(plainText, 0, outPlainTextBytes, 0, plainText.length);
			return plainText.length;
		}
		catch (Exception e)
		{
			throw new PKIException("encrypt failure", e);
		}

	}


	/**
	 * 源文件的同步大文件加密解密
	 *
	 * @param isEncrypt      操作表识，true:加密,false:解密
	 * @param encOrDecKey    操作密钥
	 * @param sysBlockCipher 加解密算法引擎
	 * @param cbcParam       CBC模式的初始向量
	 * @param inputFile      输入文件
	 * @param outputStream   输出流
	 */
	private static void bigFileBlockEncrypt(boolean isEncrypt, byte[] encOrDecKey, BlockCipher sysBlockCipher,
											CBCParam cbcParam, File inputFile, FileOutputStream outputStream) throws Exception {
		FileInputStream fis = null;

		try {
			PaddedBufferedBlockCipher pbbc = new PaddedBufferedBlockCipher(new CBCBlockCipher(sysBlockCipher), new PKCS7Padding());
			pbbc.init(isEncrypt, new ParametersWithIV(new KeyParameter(encOrDecKey), cbcParam.getIv()));

			byte[] inputBuffer = new byte[FileAndBufferConfig.BIG_FILE_BUFFER];
			byte[] outputBuffer = new byte[FileAndBufferConfig.BIG_FILE_BUFFER + 100];

			int inSize;
			long fileSize;
			long readSize = 0;

			fileSize = inputFile.length();
			fis = new FileInputStream(inputFile);
			while ((inSize = fis.read(inputBuffer)) > 0) {
				readSize += inSize;
				if (inSize != FileAndBufferConfig.BIG_FILE_BUFFER || readSize >= fileSize) {
					break;
				}
				outputStream.write(outputBuffer, 0, pbbc.processBytes(inputBuffer, 0, inSize, outputBuffer, 0));
			}
			// 没有读到数据时不输出任何内容
			if (inSize <= 0) {
				return;
			}

			int outOff = pbbc.processBytes(inputBuffer, 0, inSize, outputBuffer, 0);
			outputStream.write(outputBuffer, 0, outOff + pbbc.doFinal(outputBuffer, outOff));
		} catch (Exception e) {
			throw e;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) { /* do nothing */ }
			}
		}
	}

	/**
	 * 源文件的同步大文件加密解密
	 *
	 * @param isEncrypt      操作表识，true:加密,false:解密
	 * @param encOrDecKey    操作密钥
	 * @param sysBlockCipher 加解密算法引擎
	 * @param cbcParam       CBC模式的初始向量
	 * @param inputFile      输入文件
	 * @param outputStream   输出流
	 */
	private static void bigFileBlockEncrypt(boolean isEncrypt, byte[] encOrDecKey, BlockCipher sysBlockCipher, CBCParam cbcParam,
											File inputFile, ByteArrayOutputStream outputStream) throws Exception
	{
		FileInputStream fis = null;
		try
		{
			PaddedBufferedBlockCipher pbbc = new PaddedBufferedBlockCipher(
					new CBCBlockCipher(sysBlockCipher), new PKCS7Padding());

			pbbc.init(isEncrypt, new ParametersWithIV(new KeyParameter(encOrDecKey), cbcParam.getIv()));

			byte[] inputBuffer = new byte[FileAndBufferConfig.BIG_FILE_BUFFER];
			byte[] outputBuffer = new byte[FileAndBufferConfig.BIG_FILE_BUFFER + 100];

			int inSize;
			long fileSize;
			long readSize = 0;
			fileSize = inputFile.length();

			fis = new FileInputStream(inputFile);
			while ((inSize = fis.read(inputBuffer)) > 0)
			{
				readSize += inSize;
				if (inSize != FileAndBufferConfig.BIG_FILE_BUFFER || readSize >= fileSize)
				{
					break;
				}
				outputStream.write(outputBuffer, 0, pbbc.processBytes(inputBuffer, 0, inSize, outputBuffer, 0));
			}
			// 没有读到数据时不输出任何内容
			if (inSize <= 0)
			{
				return;
			}
			int outOff = pbbc.processBytes(inputBuffer, 0, inSize, outputBuffer, 0);
			outputStream.write(outputBuffer, 0, outOff + pbbc.doFinal(outputBuffer, outOff));
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (Exception e)
				{ /* do nothing */ }
			}

		}
	}


	/**
	 * 源文件的同步大文件加密解密
	 *
	 * @param isEncrypt      操作表识，true:加密,false:解密
	 * @param encOrDecKey    操作密钥
	 * @param sysBlockCipher 加解密算法引擎
	 * @param cbcParam       CBC模式的初始向量
	 * @param inputStream   输入流
	 * @param outputStream   输出流
	 */
	private static void bigFileBlockEncrypt(boolean isEncrypt, byte[] encOrDecKey, BlockCipher sysBlockCipher,
											CBCParam cbcParam, InputStream inputStream, OutputStream outputStream) throws Exception {
		try {
			PaddedBufferedBlockCipher pbbc = new PaddedBufferedBlockCipher(new CBCBlockCipher(sysBlockCipher),
					new PKCS7Padding());
			pbbc.init(isEncrypt, new ParametersWithIV(new KeyParameter(encOrDecKey), cbcParam.getIv()));

			byte[] inputBuffer = new byte[FileAndBufferConfig.BIG_FILE_BUFFER];
			byte[] outputBuffer = new byte[FileAndBufferConfig.BIG_FILE_BUFFER + 100];

			int inSize;
			long fileSize;
			long readSize = 0;
			fileSize = inputStream.available();
			while ((inSize = inputStream.read(inputBuffer)) > 0) {
				readSize += inSize;
				if (inSize != FileAndBufferConfig.BIG_FILE_BUFFER || readSize >= fileSize) {
					break;
				}
				outputStream.write(outputBuffer, 0, pbbc.processBytes(inputBuffer, 0, inSize, outputBuffer, 0));
			}
			// 没有读到数据时不输出任何内容
			if (inSize <= 0) {
				return;
			}

			int outOff = pbbc.processBytes(inputBuffer, 0, inSize, outputBuffer, 0);
			outputStream.write(outputBuffer, 0, outOff + pbbc.doFinal(outputBuffer, outOff));
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 非对称加密(包括国密)，原文加密为密文
	 *
	 * @param mec     加密机制，算法=SM2或者RSA
	 * @param key     公钥
	 * @param message 即将加密的消息
	 * @param session 密码设备Session
	 * @return 加密后的数据
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] encrypt(Mechanism mec, Key key, byte[] message, Session session) throws PKIException {
		try {
			byte[] encMessage = session.encrypt(mec, key, message);

			return Base64.encode(encMessage);

		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("Encrypt Failure", e);
		}
	}

	/**
	 * 非对称加密(包括国密)，原文加密为密文
	 *
	 * @param mec     加密机制，算法=SM2或者RSA
	 * @param key     公钥
	 * @param message 即将加密的消息
	 * @param session 密码设备Session
	 * @return 加密后的数据
	 * @throws PKIException util异常(PKIException)
	 */
	private static byte[] encryptForECITIC(Mechanism mec, Key key, byte[] message, Session session)
			throws PKIException {
		try {
			byte[] encMessage = session.encrypt(mec, key, message);

			encMessage = sm2FormatEncrypted64Bytes(mec, encMessage);

			return Base64.encode(encMessage);

		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("Encrypt Failure", e);
		}
	}

	/**
	 * 非对称加密(包括国密)，密文解密为原文
	 *
	 * @param mec    加密机制，算法=SM2或者RSA
	 * @param prk    私钥
	 * @param cipher 即将解密的密文
	 * @param session 密码设备Session
	 * @return 解密后的数据
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] decrypt(Mechanism mec, Key prk, byte[] cipher, Session session) throws PKIException {
		try {
			byte[] cc = Base64.decode(cipher);
			byte[] text = session.decrypt(mec, prk, cc);

			return text;

		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("Encrypt Failure", e);
		}
	}

	/**
	 * 对称加密(SM4，3DES等)
	 * @param mec            加密机制
	 * @param key            密钥
	 * @param srcPath        源文件地址
	 * @param cipherPath     加密文件地址
	 * @param session        密码设备Session
	 */
	public static void encrypt(Mechanism mec, Key key, String srcPath, String cipherPath, Session session) throws PKIException {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(srcPath);
			File f = new File(cipherPath);
			if (!f.exists()) {
				f.createNewFile();
			}
			fos = new FileOutputStream(f);
			session.encrypt(mec, key, fis, fos);
		} catch (Exception e) {
			throw new PKIException("encrypt failure", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					/* do nothing */
				}
			}
			if (fis != null) {
				try {
					fos.close();
				} catch (Exception e) {
					/* do nothing */
				}
			}
		}
	}

	/**
	 * 对称解密(SM4，3DES等)
	 *
	 * @param mec            加密机制
	 * @param key            密钥
	 * @param cipherFilePath 加密文件地址
	 * @param plainFilePath  明文文件地址
	 * @param session        密码设备Session
	 */
	public static void decrypt(Mechanism mec, Key key, String cipherFilePath, String plainFilePath, Session session)
			throws PKIException {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(cipherFilePath);
			File f = new File(plainFilePath);
			if (!f.exists()) {
				f.createNewFile();
			}
			fos = new FileOutputStream(f);
			session.decrypt(mec, key, fis, fos);
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("Decrypt Failure", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					/* do nothing */
				}
			}

			if (fis != null) {
				try {
					fos.close();
				} catch (Exception e) {
					/* do nothing */
				}
			}
		}
	}

	/**
	 * 密钥扩展函数
	 *
	 * @param z 输入
	 * @return 输出
	 */
	private static byte[] KDF(byte[] z) {
		byte[] ct = new byte[] { 0, 0, 0, 1 };
		byte[] ret = new byte[32];
		SM3Digest digest = new SM3Digest();
		digest.update(z, 0, z.length);
		digest.update(ct, 0, ct.length);
		digest.doFinal(ret, 0);
		return ret;
	}

	/**
	 * pbe模式下的sm加密
	 *
	 * @param doEncrypt 加密为true 解密为false
	 * @param password  本次加密的密钥
	 * @param srcData   源数据
	 * @return 处理结果
	 * @throws PKIException
	 */
	private static byte[] pbeWithSM4Encrypt(boolean doEncrypt, String password, byte[] srcData) throws PKIException {
		try {
			byte[] dk = KDF(password.getBytes("UTF8"));
			byte[] iv = new byte[16];
			System.arraycopy(dk, 0, iv, 0, 16);
			byte[] sk = new byte[16];
			System.arraycopy(dk, 16, sk, 0, 16);
			PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()),
					new PKCS7Padding());
			cipher.init(doEncrypt, new ParametersWithIV(new KeyParameter(sk), iv));
			byte[] v = new byte[cipher.getOutputSize(srcData.length)];
			int readSize = cipher.processBytes(srcData, 0, srcData.length, v, 0);
			readSize += cipher.doFinal(v, readSize);
			if (readSize < v.length) {
				byte[] realData = new byte[readSize];
				System.arraycopy(v, 0, realData, 0, readSize);
				return realData;
			} else {
				return v;
			}
		} catch (Exception e) {
			throw new PKIException("Encrypt Failure", e);
		}
	}

	/**
	 * SM4加密
	 *
	 * @param doEncrypt 加密为true 解密为false
	 * @param iv        vi向量
	 * @param key       密钥
	 * @param srcData   源数据
	 * @throws PKIException util异常(PKIException)
	 */
	private static byte[] doSM4WithCBC(boolean doEncrypt, byte[] iv, byte[] key, byte[] srcData) throws PKIException {
		if (iv.length != 16 || key.length != 16) {
			throw new PKIException("iv.length and key.length must be 16 bytes!");
		}
		try {
			PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()),
					new PKCS7Padding());
			cipher.init(doEncrypt, new ParametersWithIV(new KeyParameter(key), iv));
			byte[] v = new byte[cipher.getOutputSize(srcData.length)];
			int readSize = cipher.processBytes(srcData, 0, srcData.length, v, 0);
			readSize += cipher.doFinal(v, readSize);

			if (readSize < v.length) {
				byte[] realData = new byte[readSize];
				System.arraycopy(v, 0, realData, 0, readSize);
				return realData;
			} else {
				return v;
			}
		} catch (Exception e) {
			throw new PKIException("Encrypt/Decrypt Failure", e);
		}
	}

	/**
	 * DES加密，算法/模式/填充=3DES/CBC/PKCS7Padding
	 *
	 * @param srcData 原始数据
	 * @param pwd     对称加密密钥（hex）
	 * @return 加密结果
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] encryptMessageByDES3(byte[] srcData, String pwd) throws PKIException {
		if (!isHex(pwd) || pwd.length() != 64) {
			throw new PKIException("the pwd is not hex string or length is not 64!");
		}
		try {
			byte[] cipherText = Base64.encode(doWithPWD(srcData, pwd, true));
			return cipherText;
		} catch (Exception e) {
			throw new PKIException("Encrypt message failure", e);
		}
	}

	/**
	 * DES解密，算法/模式/填充=3DES/CBC/PKCS7Padding
	 *
	 * @param srcData 原始数据
	 * @param pwd     对称加密密钥（hex）
	 * @return 解密结果
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] decryptMessageByDES3(byte[] srcData, String pwd) throws PKIException {
		if (!isHex(pwd) || pwd.length() != 64) {
			throw new PKIException("the pwd is not hex string or length is not 64!");
		}
		try {
			return doWithPWD(Base64.decode(srcData), pwd, false);
		} catch (Exception e) {
			throw new PKIException("Decrypt message failure", e);
		}
	}

	/**
	 * DES加密
	 *
	 * @param srcData 源数据
	 * @param iv      vi向量
	 * @param key     密钥
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] encryptMessageByDES3(byte[] srcData, byte[] iv, byte[] key) throws PKIException {
		try {
			return Base64.encode(doDES3WithCBC(srcData, iv, key, true));
		} catch (Exception e) {
			throw new PKIException("Encrypt message failure", e);
		}
	}

	/**
	 * DES解密
	 *
	 * @param srcData 源数据
	 * @param iv      vi向量
	 * @param key     密钥
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] decryptMessageByDES3(byte[] srcData, byte[] iv, byte[] key) throws PKIException {
		try {
			return doDES3WithCBC(Base64.decode(srcData), iv, key, false);
		} catch (Exception e) {
			throw new PKIException("Decrypt message failure", e);
		}
	}

	/**
	 * DES文件加密，算法/模式/填充=3DES/CBC/PKCS7Padding
	 *
	 * @param plainFileInputStream  待加密文件输入流
	 * @param cipherFileOutputStream 输出的加密文件输出流
	 * @param pwd                   对称加密密钥（hex）
	 * @throws PKIException util异常(PKIException)
	 */
	public static void encryptFileByDES3(FileInputStream plainFileInputStream, FileOutputStream cipherFileOutputStream, String pwd) throws PKIException {
		if (!isHex(pwd) || pwd.length() != 64) {
			throw new PKIException("the pwd is not hex string or length is not 64!");
		}

		try {
			byte[] passwordBytes = HexToByte(pwd);
			byte iv[] = new byte[8];
			byte key[] = new byte[24];

			System.arraycopy(passwordBytes, 0, iv, 0, 8);
			System.arraycopy(passwordBytes, 8, key, 0, 24);

			CBCParam param = new CBCParam(iv);
			bigFileBlockEncrypt(true, key, new DESedeEngine(), param, plainFileInputStream, cipherFileOutputStream);
		} catch (Exception e) {
			throw new PKIException("Encrypt file failure", e);
		}
	}

	/**
	 * DES文件解密，算法/模式/填充=3DES/CBC/PKCS7Padding
	 *
	 * @param cipherFileInputStream  待解密文件输入流
	 * @param plainFileOutputStream 输出的明文文件输出流
	 * @param pwd                   对称加密密钥（hex）
	 * @throws PKIException util异常(PKIException)
	 */
	public static void decryptFileByDES3(FileInputStream cipherFileInputStream, FileOutputStream plainFileOutputStream, String pwd)
			throws PKIException {
		if (!isHex(pwd) || pwd.length() != 64) {
			throw new PKIException("the pwd is not hex string or length is not 64!");
		}

		try {
			byte[] passwordBytes = HexToByte(pwd);
			byte iv[] = new byte[8];
			byte key[] = new byte[24];

			System.arraycopy(passwordBytes, 0, iv, 0, 8);
			System.arraycopy(passwordBytes, 8, key, 0, 24);

			CBCParam param = new CBCParam(iv);
			bigFileBlockEncrypt(false, key, new DESedeEngine(), param, cipherFileInputStream, plainFileOutputStream);
		} catch (Exception e) {
			throw new PKIException("Decrypt file failure", e);
		}
	}

	/**
	 * DES文件加密，算法/模式/填充=3DES/CBC/PKCS7Padding
	 *
	 * @param plainFileInputStream  待加密文件输入流
	 * @param cipherFileOutputStream 输出的加密文件输出流
	 * @throws PKIException util异常(PKIException)
	 */
	public static void encryptFileByDES3(FileInputStream plainFileInputStream, FileOutputStream cipherFileOutputStream, byte[] iv, byte[] key) throws PKIException {
		try {
			CBCParam param = new CBCParam(iv);
			bigFileBlockEncrypt(true, key, new DESedeEngine(), param, plainFileInputStream, cipherFileOutputStream);
		} catch (Exception e) {
			throw new PKIException("Encrypt file failure", e);
		}
	}

	/**
	 * DES文件解密，算法/模式/填充=3DES/CBC/PKCS7Padding
	 *
	 * @param cipherFileInputStream 待解密文件输入流
	 * @param plainFileOutputStream 输出的明文文件输出流
	 * @throws PKIException util异常(PKIException)
	 */
	public static void decryptFileByDES3(FileInputStream cipherFileInputStream, FileOutputStream plainFileOutputStream, byte[] iv, byte[] key)
			throws PKIException {
		try {
			CBCParam param = new CBCParam(iv);
			bigFileBlockEncrypt(false, key, new DESedeEngine(), param, cipherFileInputStream, plainFileOutputStream);
		} catch (Exception e) {
			throw new PKIException("Encrypt file failure", e);
		}
	}

	/**
	 * SM4文件加密
	 *
	 * @param plainFileInputStream  原文件输入流
	 * @param cipherFileOutputStream 加密文件输出流
	 * @param pwd                   对称秘钥
	 * @throws PKIException util异常(PKIException)
	 */
	public static void encryptFileBySM4(FileInputStream plainFileInputStream, FileOutputStream cipherFileOutputStream, String pwd) throws PKIException {
		try {
			byte data[] = new byte[plainFileInputStream.available()];
			plainFileInputStream.read(data);
			cipherFileOutputStream.write(pbeWithSM4Encrypt(true, pwd, data));
		} catch (PKIException e) {
			throw e;
		} catch (FileNotFoundException e) {
			throw new PKIException("Encrypt file failure", e);
		} catch (IOException e) {
			throw new PKIException("Encrypt file failure", e);
		} catch (Exception e) {
			throw new PKIException("Encrypt file failure", e);
		}
	}

	/**
	 * SM4文件解密
	 *
	 * @param cipherFileInputStream   加密文件输入流
	 * @param plainFileOutputStream 明文文件输出流
	 * @param pwd                   对称秘钥
	 * @throws PKIException util异常(PKIException)
	 */
	public static void decryptFileBySM4(FileInputStream cipherFileInputStream, FileOutputStream plainFileOutputStream, String pwd) throws PKIException {
		try {
			byte data[] = new byte[cipherFileInputStream.available()];
			cipherFileInputStream.read(data);
			plainFileOutputStream.write(pbeWithSM4Encrypt(false, pwd, data));
		} catch (PKIException e) {
			throw e;
		} catch (FileNotFoundException e) {
			throw new PKIException("Decrypt file failure", e);
		} catch (IOException e) {
			throw new PKIException("Decrypt file failure", e);
		} catch (Exception e) {
			throw new PKIException("Decrypt file failure", e);
		}
	}

	/**
	 * SM4文件加密
	 *
	 * @param plainFileInputStream  原文件输入流
	 * @param cipherFileOutputStream 加密文件输出流
	 * @param iv                    vi向量
	 * @param key                   密钥
	 * @throws PKIException util异常(PKIException)
	 */
	public static void encryptFileBySM4(FileInputStream plainFileInputStream, FileOutputStream cipherFileOutputStream, byte[] iv, byte[] key) throws PKIException {
		try {
			byte data[] = new byte[plainFileInputStream.available()];
			plainFileInputStream.read(data);
			cipherFileOutputStream.write(doSM4WithCBC(true, iv, key, data));
		} catch (PKIException e) {
			throw e;
		} catch (FileNotFoundException e) {
			throw new PKIException("Encrypt file failure", e);
		} catch (IOException e) {
			throw new PKIException("Encrypt file failure", e);
		} catch (Exception e) {
			throw new PKIException("Encrypt file failure", e);
		}
	}

	/**
	 * SM4文件解密
	 *
	 * @param cipherFileInputStream  加密文件输入流
	 * @param plainFileOutputStream 明文文件输出流
	 * @param iv                    vi向量
	 * @param key                   密钥
	 * @throws PKIException util异常(PKIException)
	 */
	public static void decryptFileBySM4(FileInputStream cipherFileInputStream, FileOutputStream plainFileOutputStream, byte[] iv, byte[] key) throws PKIException {
		try {
			byte data[] = new byte[cipherFileInputStream.available()];
			cipherFileInputStream.read(data);
			plainFileOutputStream.write(doSM4WithCBC(false, iv, key, data));
		} catch (PKIException e) {
			throw e;
		} catch (FileNotFoundException e) {
			throw new PKIException("Encrypt file failure", e);
		} catch (IOException e) {
			throw new PKIException("Encrypt file failure", e);
		} catch (Exception e) {
			throw new PKIException("Encrypt file failure", e);
		}
	}

	/**
	 * 使用对方的公钥加密
	 *
	 * @param mec     加密机制
	 * @param pubKey  公钥
	 * @param message 原文
	 * @param session 密码设备Session
	 * @return 使用公钥加密数据
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] encryptMessage(Mechanism mec, PublicKey pubKey, byte[] message, Session session) throws PKIException {
		byte[] encMessage;

		try {
			encMessage = session.encrypt(mec, pubKey, message);

			encMessage = sm2FormatEncrypted64Bytes(mec, encMessage);
			return Base64.encode(encMessage);

		} catch (Exception e) {
			throw new PKIException("Encrypt message failure", e);
		}
	}

	/**
	 * 用私钥解密
	 *
	 * @param mec           加密机制
	 * @param prvKey        私钥
	 * @param message       密文
	 * @param session 密码设备Session
	 * @return 使用私钥解密数据
	 * @throws PKIException util异常(PKIException)
	 */
	public static byte[] decryptMessage(Mechanism mec, Key prvKey, byte[] message, Session session) throws PKIException {
		try {
			return session.decrypt(mec, prvKey, Base64.decode(message));
		} catch (Exception e) {
			throw new PKIException("Decrypt message failure", e);
		}
	}

	/**
	 * 对称加密(SM4，3DES等)
	 *
	 * @param mec                   加密机制
	 * @param key                   密钥
	 * @param plainFileInputStream  原文件输入流
	 * @param cipherFileOutputStream 加密文件输出流
	 * @param session 密码设备Session
	 * @throws PKIException util异常(PKIException)
	 */
	public static void encrypt(Mechanism mec, Key key, FileInputStream plainFileInputStream, FileOutputStream cipherFileOutputStream, Session session)
			throws PKIException {
		try {
			session.encrypt(mec, key, plainFileInputStream, cipherFileOutputStream);
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("Encrypt  failure", e);
		}
	}

	/**
	 * 对称解密(SM4，3DES等)
	 *
	 * @param mec                   加密机制
	 * @param key                   密钥
	 * @param cipherFileInputStream  加密文件输入流
	 * @param plainFileOutputStream 明文文件输出流
	 * @throws PKIException util异常(PKIException)
	 */
	public static void decrypt(Mechanism mec, Key key, FileInputStream cipherFileInputStream, FileOutputStream plainFileOutputStream, Session session)
			throws PKIException {
		try {
			session.decrypt(mec, key, cipherFileInputStream, plainFileOutputStream);
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("Decrypt  failure", e);
		}
	}

	/**
	 * 使用SM2公钥加密文件
	 *
	 * @param plainFileInputStream   明文文件输入流
	 * @param cipherFileOutputStream 加密文件输出流
	 * @param cert                   证书
	 * @param session                密码设备Session
	 * @throws PKIException util异常(PKIException)
	 */
	public static void encryptFileBySM2(FileInputStream plainFileInputStream, FileOutputStream cipherFileOutputStream, X509Cert cert, Session session) throws PKIException {
		try {
			encryptFileBySM2(plainFileInputStream, cipherFileOutputStream, cert.getPublicKey(), session);
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("Encrypt file failure", e);
		}
	}

	/**
	 * 使用SM2公钥加密文件
	 *
	 * @param plainFileInputStream   明文文件输入流
	 * @param cipherFileOutputStream 加密文件输出流
	 * @param pubKey                 公钥
	 * @param session                密码设备Session
	 * @throws PKIException util异常(PKIException)
	 */
	public static void encryptFileBySM2(FileInputStream plainFileInputStream, FileOutputStream cipherFileOutputStream, PublicKey pubKey, Session session) throws PKIException {
		try {
			byte data[] = new byte[plainFileInputStream.available()];
			plainFileInputStream.read(data);
			cipherFileOutputStream.write(encryptMessageBySM2(data, pubKey, session));
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("Encrypt file failure", e);
		}
	}

	/**
	 * 使用SM2私钥解密文件
	 *
	 * @param cipherFileInputStream  加密文件输入流
	 * @param plainFileOutputStream  明文文件输出流
	 * @param prvKey                 SM2私钥
	 * @param session                密码设备Session
	 * @throws PKIException util异常(PKIException)
	 */
	public static void decryptFileBySM2(FileInputStream cipherFileInputStream, FileOutputStream plainFileOutputStream, PrivateKey prvKey, Session session) throws PKIException {
		try {
			byte data[] = new byte[cipherFileInputStream.available()];
			cipherFileInputStream.read(data);
			plainFileOutputStream.write(decryptMessageBySM2(data, prvKey, session));
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("Decrypt file failure", e);
		}
	}

	/**
	 * SM2机制下将密文转为RAW格式，其他机制原样返回
	 */
	private static final byte[] sm2FormatEncrypted64Bytes(Mechanism mec, byte[] encData) {
		if ((mec) != null && "SM2".equals(mec.getMechanismType()))
			encData = SM2OutputFormat.sm2FormatEncryptedRAWBytes(encData);
		return encData;
	}


}
