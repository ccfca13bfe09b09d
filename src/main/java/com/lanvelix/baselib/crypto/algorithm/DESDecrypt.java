/*
 * Decrypts one DES ECB ciphertext with no padding. Both the ciphertext string and the key string
 * pass through HexUtil.hex2binary, and the plaintext bytes come back through HexUtil.binary2hex.
 * The static block registers BouncyCastle when no "BC" provider exists, because both the key
 * factory and the cipher request it by name.
 */
package com.lanvelix.baselib.crypto.algorithm;

import com.lanvelix.baselib.crypto.exception.DESDecryptException;
import com.lanvelix.baselib.crypto.util.HexUtil;

import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * DES解密
 * <p>
 * Title: 单DES解密
 * </p>
 * <p>
 * Description: 实现单DES解密
 * </p>
 */
public class DESDecrypt {
	static {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/**
	 * 执行解密.
	 * 
	 * @param inStr
	 *            须解密的密文.
	 * @param key
	 *            密钥.
	 * @return 解密后的明文.
	 * @throws DESDecryptException
	 *             解密错误.
	 */
	public static String doDecrypt(final String inStr, final String key)
			throws DESDecryptException {

		// The key is converted before the try, so an exception from converting it reaches the
		// caller as is and is not wrapped in DESDecryptException.
		byte[] keyData = HexUtil.hex2binary(key);
		byte[] decryptData = null;

		try {
			// 生成一个可信任的随机数源
			SecureRandom sr = new SecureRandom();
			// 从原始密钥数据创建DESKeySpec对象
			DESKeySpec dks = new DESKeySpec(keyData);
			// 创建一个密钥工厂，然后用它把DESKeySpec转换成
			// 一个SecretKey对象
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("DES", "BC");
			SecretKey securekey = keyFactory.generateSecret(dks);

			// Cipher对象实际完成解密操作
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding", "BC");
			// 用密钥初始化Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

			// No padding is removed, so the bytes decoded from inStr must be a whole number of
			// 8-byte blocks or doFinal throws.
			decryptData = cipher.doFinal(HexUtil.hex2binary(inStr));

			return HexUtil.binary2hex(decryptData);
		} catch (Exception e) {
			throw new DESDecryptException("DES解密失败", e);
		}
	}
}
