/*
 * Command-line tool whose only action, PKI SELFSIGN, generates a key pair and a self-signed
 * certificate. It saves the certificate, the private key, a PKCS12 store and, when a password is
 * in use, the password itself. main checks the two command words and passes the remaining tokens
 * to sign, which applies them over its defaults; usage prints help and exits. The password
 * attribute selects three modes: when absent the key stays unencrypted, when empty a random
 * password is used, and any other value is used as given.
 */
package com.lanvelix.baselib.crypto.util;

import java.io.File;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * @Description: EC服务端工具。
 */
public class ECServerUtil {
	/**
	 * @param args 启动参数。
	 */
	public static void main(String[] args) {
		final int PKI = 1;
		final int SELFSIGN = PKI * 10 + 1;
		
		HashMap<String,Integer> params = new HashMap<String,Integer>();
		
		params.put("pki", Integer.valueOf(String.valueOf(PKI)));
		params.put("selfsign", Integer.valueOf(String.valueOf(SELFSIGN)));
		
		if (args.length > 0) {
			// A first word other than pki, or a second word other than selfsign, ends in usage.
			if (!Integer.valueOf(PKI).equals(params.get(args[0].toLowerCase()))) 
				usage();
			else {
				if (args.length > 1) {
					if (!Integer.valueOf(SELFSIGN).equals(params.get(args[1].toLowerCase()))) 
						usage();
					else {
						Vector<String> signParams = new Vector<String>();
						
						for (int i = 2; i < args.length; i ++)
							signParams.add(args[i]);
						
						sign(signParams);
					}
				}
				else usage();
			}
		}
		else usage();
	}
	
	/**
	 * 帮助信息。
	 */
	public static void usage() {
		System.out.println("Usage: （证书生成工具）");
		System.out.println(
			"     com.cncb.crypto.utils.ECServerUtil PKI SELFSIGN [-ATTRIBUTE=VALUE, [-ATTRIBUTE=VALUE]], 其中ATTRIBUTE定义如下：");
		System.out.println(
			"\t01、subject: 证书主题。默认值为\"CN=CNCB\"。");
		System.out.println(
			"\t02、keyAlgorithm: 密钥算法。默认值为\"RSA\"。");
		System.out.println(
			"\t03、strength: 密钥强度。默认值为1024位。");
		System.out.println(
			"\t04、signatureAlgorithm: 签名算法。默认值为\"SHA1WithRSAEncryption\"。");
		System.out.println(
			"\t05、validity: 证书有效期。默认值为7300天（20年）。");
		System.out.println(
			"\t06、serial: 证书序列号。默认值为0。");
		System.out.println(
			"\t07、privatekeyFile: 私钥文件。默认值为\"ecserver.key\"。");
		System.out.println(
			"\t08、certificateFile: 证书文件。默认值为\"ecserver.cer\"。");
		System.out.println(
			"\t09、passwordFile: 私钥加密密码文件。默认值为\"ecserver.pwd\"。");
		System.out.println(
			"\t10、password:设置私钥加密密码，若为空串则使用随机密码。");
		System.out.println(
			"\t11、pfxfile:PFX格式证书文件。默认值为\"ecserver.pfx\"。");
		System.out.println("\n");
		System.out.println(
			"\tExample: CNCB PKI SELFSIGN " +
				"-subject=\"CN=zhangsan,OU=CNCB,C=CN\" " +
				"-validity=36500");
		// Always ends the JVM with status 0, so a bad token in sign stops the run before anything
		// is generated.
		System.exit(0);
	}
	
	/**
	 * @param params
	 * 		初始化参数。
	 */
	public static void sign(Vector<String> params) {
		/* 密钥算法 */
		String keyAlgorithm = "RSA";
		/* 密钥强度 */
		String strength = "2048";
		/* 签名算法 */
		String signatureAlgorithm = "SHA1WithRSAEncryption";
		/* 私钥文件 */
		String privateKeyFile = "ecserver.key";
		/* 证书文件 */
		String certificateFile = "ecserver.cer";
		/* 私钥密码文件 */
		String passwordFile = "ecserver.pwd";
		/* PFX文件 */
		String pfxFile = "ecserver.pfx";
		/* 证书主题 */
		String subject = 
			"CN=CNCB EC SERVER, " +
			"O=CHINA CITIC BANK CORPORATION LIMITED";
		/* 有效期（天） */
		String validity = "7300";
		/* 序列号 */
		String serial = "0";
		
		// null means no password attribute was given. Keeping it apart from the empty string
		// decides which store, key file and password file are written.
		String password = null;
		
		/* 组织参数 */
		HashMap<String,String> store = new HashMap<String,String>();
		/* 通过命令行传值 */
		for (int i = 0; i < params.size(); i ++) {
			String tag = params.get(i);
			
			// Only -name=value tokens with at least one name character are accepted, split at the
			// first '='; a later duplicate wins, and any other token exits through usage.
			if (tag.charAt(0) == '-' && tag.indexOf("=") > 1) {
				String attribute = tag.substring(
					1, tag.indexOf("=")).toLowerCase();
				String value = tag.substring(
					tag.indexOf("=") + 1);
				
				// Every attribute is also kept under its lowercased name; only the signer key is
				// read back from it.
				store.put(attribute, value);
				
				if ("subject".equalsIgnoreCase(attribute)) {
					subject = value;
				} else if ("keyAlgorithm".equalsIgnoreCase(attribute)) {
					keyAlgorithm = value;
				} else if ("strength".equalsIgnoreCase(attribute)) {
					strength = value;
				} else if ("signatureAlgorithm".equalsIgnoreCase(attribute)) {
					signatureAlgorithm = value;
				} else if ("validity".equalsIgnoreCase(attribute)) {
					validity = value;
				} else if ("serial".equalsIgnoreCase(attribute)) {
					serial = value;
				} else if ("privatekeyFile".equalsIgnoreCase(attribute)) {
					privateKeyFile = value;
				} else if ("certificateFile".equalsIgnoreCase(attribute)) {
					certificateFile = value;
				} else if ("passwordFile".equalsIgnoreCase(attribute)) {
					passwordFile = value;
				} else if ("password".equalsIgnoreCase(attribute)) {
					password = value;
				} else if ("pfxfile".equalsIgnoreCase(attribute)) {
					pfxFile = value;
				}
			}
			else {
				/* 帮助信息 */
				usage();
			}
		}
		
		/* 操作过程 */
		System.out.print("Operating ...");
		
	    // Passing any -signer=... attribute skips generation entirely, and only the closing
	    // message is printed.
	    if (!store.containsKey("signer")) {
			try {
				KeyPair key = CryptUtil.generateKeyPair(keyAlgorithm, 
					strength, "BC");
				
				// serial is passed as the bytes of its text, and validity as a day-count string
				// such as the default 7300.
				X509Certificate crt = CryptUtil.generateSelfSignedCertificate(key, 
					subject, serial.getBytes(), 
					signatureAlgorithm, validity, "BC");
				
				byte[] pfx_ = null;
				
				SecureRandom rand = new SecureRandom();
				// A random 7-character password is built from 62 letters and digits on every run,
				// but it is used only when password was given as an empty string.
				String randomPassword = "";
				for (int i = 0; i < 7; i ++)
					randomPassword += "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".
						charAt(rand.nextInt(62));
				
				/* 空串使用随机密码，未设置则不加密私钥 */
				if ("".equals(password))
					password = randomPassword;
				
				// With no password, StoreUtil.create gets null and an empty char array as its two
				// password arguments, and the key file will hold the plain getEncoded bytes.
				// Otherwise the password is passed for both arguments and the key is encrypted
				// with it.
				if (password == null) {
					pfx_ = StoreUtil.create(new X509Certificate[] {
	     				crt }, key.getPrivate(), "ecserver", null,
	     				"".toCharArray(), "PKCS12", "BC");
				} else {
					pfx_ = StoreUtil.create(new X509Certificate[] {
     					crt }, key.getPrivate(), "ecserver", 
     					password.toCharArray(), password.toCharArray(), 
     						"PKCS12", "BC");
				}
				
				byte[] enc_ = null;
				
				if (password == null) {
					enc_ = key.getPrivate().getEncoded();
				} else {
					enc_ = CryptUtil.encryptPrivateKey(
						key.getPrivate(), password.toCharArray());
				}
				
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				String filename = format.format(new Date());
				
				// The password file is written only in password mode, so a no-password run leaves
				// any older password file as it was.
				if (password != null) {
			        File pfckeyForBackup = new File(passwordFile);
					File pfckeyBackup = new File(passwordFile + "." + filename);
						
					if (pfckeyForBackup.exists())
						pfckeyForBackup.renameTo(pfckeyBackup);
					FileUtil.save2file(password.getBytes(), passwordFile);
				}
				
				// The certificate and key are saved through Base64.encode, while the PKCS12 bytes
				// are saved raw. Each existing file is first moved to name.<timestamp>, with the
				// same timestamp for all of them.
				File certFileForBackup = new File(certificateFile);
				File certFileBackup = new File(certificateFile + "." + filename);
				if (certFileForBackup.exists())
					certFileForBackup.renameTo(certFileBackup);
				byte[] crt_ = Base64.encode(crt.getEncoded());
				FileUtil.save2file(crt_, certificateFile);
				
				File keyFileForBackup = new File(privateKeyFile);
				File keyBackup = new File(privateKeyFile + "." + filename);
				if (keyFileForBackup.exists())
					keyFileForBackup.renameTo(keyBackup);
				byte[] enc = Base64.encode(enc_);
				FileUtil.save2file(enc, privateKeyFile);
				
				File pfxFileForBackup = new File(pfxFile);
				File pfxFileBackup = new File(pfxFile + "." + filename);
				if (pfxFileForBackup.exists())
					pfxFileForBackup.renameTo(pfxFileBackup);
				FileUtil.save2file(pfx_, pfxFile);
			} catch (Exception e) {
				// A failure is printed and ok is not. Files already saved in this run keep their
				// new content, and the later ones are not written.
				e.printStackTrace();
				return;
			}
		}
		
		System.out.println("ok");
	}
}
