/*
 * Decrypts a single RSA/ECB/PKCS1Padding block with an already-built PrivateKey, using the
 * provider the caller names. Bouncy Castle is registered as "BC" when the class loads.
 */
package com.lanvelix.baselib.crypto.algorithm;

import com.lanvelix.baselib.crypto.exception.RSADecryptException;

import java.security.PrivateKey;
import java.security.Security;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * RSA解密算法
 */
public class  RSADecrypt {
	/**
	 * 注册BouncyCastle解密算法提供者
	 */
	static{
		if (null == Security.getProvider("BC")){
			Security.addProvider(new BouncyCastleProvider());
		}		
	}
	/**
	 * RSA解密
	 * @param cryptograph 待解密数据
	 * @param key RSA私钥
	 * @param providerName 指定的BouncyCastle解密算法提供者名称，如"BC"
	 * @return 解密后结果数据
	 * @throws RSADecryptException  RSA解密异常，当调用时发生问题，会抛出此异常
	 */
	public byte[]  decrypt(byte[] cryptograph, PrivateKey key,String providerName) throws RSADecryptException
	{
		// Only the key is checked beforehand. Other problems, such as an unknown provider name,
		// come out of the try as RSADecryptException with the cause attached.
		if (null == key){
			throw new RSADecryptException("无效的私钥参数！");
		}
		// One doFinal call, so input longer than a single block is not split.
		try {
			//初始化Cipher，并指定加密算法,算法提供者
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", providerName);
			//使用指定Key，初始为为解密模式
			cipher.init(Cipher.DECRYPT_MODE,key);
			//执行解密
			return cipher.doFinal(cryptograph);
		} catch (Exception e) {
			throw new RSADecryptException("RSA解密失败！",e);
		}
	}
}
