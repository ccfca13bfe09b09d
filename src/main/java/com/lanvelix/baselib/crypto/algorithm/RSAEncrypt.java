/*
 * Encrypts a message as a single RSA/ECB/PKCS1Padding block with an already-built PublicKey, using
 * the provider the caller names. Bouncy Castle is registered as "BC" when the class loads.
 */
package com.lanvelix.baselib.crypto.algorithm;

import com.lanvelix.baselib.crypto.exception.RSAEncryptException;

import java.security.PublicKey;
import java.security.Security;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * RSA加密算法
 */
public class RSAEncrypt {
	/**
	 * 注册BouncyCastle算法提供者
	 */
	static{
		if (null == Security.getProvider("BC")){
			Security.addProvider(new BouncyCastleProvider());
		}		
	}
	/**
	 * RSA加密
	 * @param message 待加密数据
	 * @param key RSA公钥
	 * @param providerName 指定的BouncyCastle加密算法提供者名称，如"BC"
	 * @return 加密后结果数据
	 * @throws RSAEncryptException  RSA加密异常，当调用时发生问题，会抛出此异常
	 */
	public byte[] encrypt(byte[] message, PublicKey key,String providerName) throws RSAEncryptException{

		// Only the key is checked beforehand. Other failures, such as an unknown provider name,
		// are wrapped in RSAEncryptException with the cause attached.
		if (null==key) {
			throw new RSAEncryptException("无效的公钥参数！");
		}
		// One doFinal call, so the message must fit in one padded block; it is never chunked.
		try {
			//初始化Cipher，并指定加密算法,算法提供者
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", providerName);
			//使用指定Key，初始为为加密模式
			cipher.init(Cipher.ENCRYPT_MODE, key);
			//执行加密
			return cipher.doFinal(message);
		} catch (Exception e) {
			throw new RSAEncryptException("RSA加密失败！",e);
		}
	}
}
