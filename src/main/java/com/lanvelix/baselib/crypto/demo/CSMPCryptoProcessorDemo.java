/*
 * Encrypts a fixed PIN into a PIN block tied to an account number with a key-store-backed
 * processor, then decrypts it with the same account number and prints both.
 */
package com.lanvelix.baselib.crypto.demo;

import com.lanvelix.baselib.crypto.processor.CSMPCryptoProcessor;

/**
 * <p>模块名称: 应用安全</p>
 * <p>功能说明: 密码保护实例</p>
 */
public class CSMPCryptoProcessorDemo {
	
	//要加密的PIN
	private static final String PIN = "6786767";
	private static final String ACCOUNTINFO = "1111111111111111";
	
	public static void main(String[] args) {
		CSMPCryptoProcessor processor = null;
		String encryptPinblock = null;
		try{
			processor = new CSMPCryptoProcessor("d:\\store.key", null);
			encryptPinblock = processor.encryptPinblock(PIN,ACCOUNTINFO);
			System.out.println("encrypted pinblock:" + encryptPinblock);
		}catch(Exception e){
			System.out.println(e.getMessage());
			// Returning here matters: the decrypt step needs the PIN block, which is still null if
			// construction or encryption failed.
			return;
		}
		try{
			String clearPin = processor.decryptPinblock(encryptPinblock,ACCOUNTINFO);
			System.out.println("pin:" + clearPin);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
