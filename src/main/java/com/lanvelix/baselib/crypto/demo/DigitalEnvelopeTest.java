/*
 * Seals a short string in a digital envelope under a freshly generated RSA public key, opens it
 * with the matching private key, and prints sizes, the Base64 envelope and the recovered text.
 */
package com.lanvelix.baselib.crypto.demo;

import com.lanvelix.baselib.crypto.algorithm.RSA;
import com.lanvelix.baselib.crypto.protocol.DigitalEnvelope;
import com.lanvelix.baselib.crypto.util.Base64;

import java.security.KeyPair;

/**
 * <p>模块名称: 加密解密库</p>
 * <p>功能说明: 数字信封测试案例</p>
 */
public class DigitalEnvelopeTest {
	
	public static void main (String[] args) throws Exception {
		byte[] originalData = new String("hello,世界！").getBytes();
		System.out.println("message size:" + originalData.length);
		KeyPair keyPair = RSA.generateRSAKeyPair();
		// Only the public key's encoded bytes seal the data; decode below needs the private half
		// of the same pair.
		byte[] encodedData = DigitalEnvelope.encode(originalData,keyPair.getPublic().getEncoded());
		System.out.println("encodedData size:" + encodedData.length);
		System.out.println("encodedData:"+ new String(Base64.encode(encodedData)));
		byte[] decodedData = DigitalEnvelope.decode(encodedData,keyPair.getPrivate().getEncoded());
		System.out.println("decodedData size:" + decodedData.length);
		System.out.println("decodedData:" + new String(decodedData));
	}
}
