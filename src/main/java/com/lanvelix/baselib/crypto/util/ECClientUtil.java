/*
 * Command-line tool with two actions, chosen by the words that follow PKI. REQUEST generates a key
 * pair, a PKCS#10 request and a random password, then saves the password, the request and the
 * encrypted private key. CONVERT reads that key file, that password file and a certificate file,
 * and writes them out as a PKCS12 store. main routes the command words, request and convert each
 * parse their own -attribute=value list, and usage prints help and ends the process.
 */
package com.lanvelix.baselib.crypto.util;

import java.io.File;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * @Description: EC客户端工具。
 */
public class ECClientUtil {
	static {
	    // Runs once, before main. Every key, request and store call below names the provider "BC",
	    // so it must be registered first; the null check avoids adding it twice.
	    if (Security.getProvider("BC") == null)
            Security.addProvider(new BouncyCastleProvider());
	}
	
	/**
	 * @param args 启动参数。
	 */
	public static void main(String[] args) throws Exception {
		// Command words map to codes: pki to 1, request to 11, convert to 12. These locals stay
		// final with constant initialisers so they count as compile-time constants, which the
		// switch case labels require.
		final int PKI = 1;
		final int REQUEST = PKI * 10 + 1;
		final int CONVERT = PKI * 10 + 2;
		
		HashMap<String,Integer> params = new HashMap<String,Integer>();
		
		params.put("pki", Integer.valueOf(String.valueOf(PKI)));
		params.put("request", Integer.valueOf(String.valueOf(REQUEST)));
		params.put("convert", Integer.valueOf(String.valueOf(CONVERT)));
		
		// No arguments, a first word other than pki, or a missing second word all end in usage,
		// which exits the process.
		if (args.length > 0) {
			if (!Integer.valueOf(PKI).equals(params.get(args[0].toLowerCase()))) 
				usage();
			else {
				if (args.length > 1) {
					// The lowercased second word picks the action, and every argument from the
					// third on is handed over unchanged for that action to parse.
					switch (params.containsKey(args[1].toLowerCase()) ? params.get(args[1].toLowerCase()) : -1) {
					case REQUEST:
						Vector<String> requestParams = new Vector<String>();
						
						for (int i = 2; i < args.length; i ++)
							requestParams.add(args[i]);
						
						request(requestParams);
						
						break;
					case CONVERT:
						Vector<String> convertParams = new Vector<String>();
						
						for (int i = 2; i < args.length; i ++)
							convertParams.add(args[i]);
						
						convert(convertParams);
						
						break;
					default:
						usage();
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
		// Always ends the JVM with status 0, so any caller, including the parsers below on a bad
		// token, stops here before any file is written.
		System.out.println("Usage: （证书工具）");
		System.out.println(
			"    com.cncb.crypto.utils.ECUserUtil PKI REQUEST [-ATTRIBUTE=VALUE, [-ATTRIBUTE=VALUE]], 其中ATTRIBUTE定义如下：");
		System.out.println(
			"\t01、keyAlgorithm: 密钥算法。默认值为\"RSA\"。");
		System.out.println(
			"\t02、strength: 密钥强度。默认值为2048位。");
		System.out.println(
			"\t03、signatureAlgorithm: 签名算法。默认值为\"SHA256WithRSAEncryption\"。");
		System.out.println(
			"\t04、privatekeyFile: 私钥文件。默认值为\"ecserver.key\"。");
		System.out.println(
			"\t05、crtrequestFile: 证书请求文件。默认值为\"ecserver.csq\"。");
		System.out.println(
			"\t06、passwordFile: 私钥加密密码文件。默认值为\"ecserver.pwd\"。");
		System.out.println("\n");
		System.out.println("\tExample: CNCB PKI REQUEST -strength=2048");
		System.out.println(
			"    com.cncb.crypto.utils.ECUserUtil PKI CONVERT [-ATTRIBUTE=VALUE, [-ATTRIBUTE=VALUE]], 其中ATTRIBUTE定义如下：");
		System.out.println(
			"\t01、privatekeyFile: 私钥文件。默认值为\"ecserver.key\"。");
		System.out.println(
			"\t02、certificateFile: 证书文件。默认值为\"ecserver.cer\"。");
		System.out.println(
			"\t03、passwordFile: 私钥加密密码文件。默认值为\"ecserver.pwd\"。");
		System.out.println(
			"\t04、pfxFile: PFX证书文件。默认值为\"ecserver.pfx\"。");
		System.out.println(
			"\t05、encodeType: PFX证书文件编码格式，包括BASE64和DER两种格式。默认值为BASE64编码。");
		System.out.println("\n");
		System.out.println("\tExample: CNCB PKI CONVERT");
		System.exit(0);
	}
	
	/**
	 * @param params
	 * 		请求参数。
	 */
	public static void request(Vector<String> params) {
		/* 密钥算法 */
		String keyAlgorithm = "RSA";
		/* 密钥强度 */
		String strength = "2048";
		/* 签名算法 */
		String signatureAlgorithm = "SHA256WithRSAEncryption";
		/* 私钥文件 */
		String privateKeyFile = "ecclient.key";
		/* 证书请求文件 */
		String csrFile = "ecclient.csq";
		/* 私钥密码文件 */
		String passwordFile = "ecclient.pwd";
		/* 证书主题 */
		String subject = "CN=ECSERVER";
		
		/* 组织参数 */
		HashMap<String,String> store = new HashMap<String,String>();
		/* 通过命令行传值 */
		for (int index = 0; index < params.size(); index ++) {
			String tag = params.get(index);
			
			// Only tokens shaped -name=value with at least one name character are accepted. The
			// split is at the first '=', so -subject=CN=A,O=B gives attribute subject and value
			// CN=A,O=B; a later duplicate overrides an earlier one, and any other token exits
			// through usage.
			if (tag.charAt(0) == '-' && tag.indexOf("=") > 1) {
				String attribute = tag.substring(
					1, tag.indexOf("=")).toLowerCase();
				String value = tag.substring(
					tag.indexOf("=") + 1);
				
				store.put(attribute, value);
				
				if ("subject".equalsIgnoreCase(attribute)) {
					subject = value;
				} else if ("keyAlgorithm".equalsIgnoreCase(attribute)) {
					keyAlgorithm = value;
				} else if ("strength".equalsIgnoreCase(attribute)) {
					strength = value;
				} else if ("signatureAlgorithm".equalsIgnoreCase(attribute)) {
					signatureAlgorithm = value;
				} else if ("privatekeyFile".equalsIgnoreCase(attribute)) {
					privateKeyFile = value;
				} else if ("crtrequestFile".equalsIgnoreCase(attribute) || "crtquestFile".equalsIgnoreCase(attribute)) {
					csrFile = value;
				} else if ("passwordFile".equalsIgnoreCase(attribute)) {
					passwordFile = value;
				} else if ("pfxAlias".equalsIgnoreCase(attribute)) {
					
				}
			}
			else {
				/* 帮助信息 */
				usage();
			}
		}
		
		/* 操作过程 */
		System.out.print("Operating ...");
		
		try {
			KeyPair key = CryptUtil.generateKeyPair(keyAlgorithm, 
				strength, "BC");
			
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			
			CryptUtil.generateSelfSignedCertificate(key, 
				subject, "0".getBytes(), signatureAlgorithm, "365", "BC");
			
			/* 创建证书请求文件 */
			PKCS10CertificationRequest request = 
				CryptUtil.generatePKCS10CertificateRequest(key, 
					subject, signatureAlgorithm, "BC");
			
			/* 生成随机密码 */
			SecureRandom rand = new SecureRandom();
			// Builds a 7-character password, each character drawn by SecureRandom from 62 letters
			// and digits; nextInt(62) yields indexes 0 to 61, exactly the alphabet's length. The
			// private key is encrypted with this password, so the password file is needed to read
			// it back.
			String password = "";
			for (int i = 0; i < 7; i ++)
				password += "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".
					charAt(rand.nextInt(62));
			/* 持久化密码文件 */
			byte[] pkey = CryptUtil.encryptPrivateKey(key.getPrivate(), password.toCharArray());
			// One yyyyMMddHHmmss timestamp is shared by the backups of one run: an existing file X
			// is moved to X.<timestamp> before the new X is written.
			String filename = format.format(new Date());
			File pfckeyForBackup = new File(passwordFile);
			File pfckeyBackup = new File(passwordFile + "." + filename);
			if (pfckeyForBackup.exists())
				pfckeyForBackup.renameTo(pfckeyBackup);
			// Files are replaced in the order password, request, key; if a later step throws, the
			// earlier files already hold new content and the exception is printed without ok.
			FileUtil.save2file(password.getBytes(), passwordFile);
			
			/* 持久化请求文件 */
			File reqForBackup = new File(csrFile);
			File reqBackup = new File(csrFile + "." + filename);
			if (reqForBackup.exists())
				reqForBackup.renameTo(reqBackup);
			// The request's DER bytes from getEncoded go through Base64.encode, and the encrypted
			// key is stored the same way, so convert must Base64.decode the key file.
			byte[] req = Base64.encode(request.getEncoded());
			FileUtil.save2file(req, csrFile);
			
			/* 持久化私钥 */
			File keyFileBackup = new File(privateKeyFile);
			File keyBackup = new File(privateKeyFile + "." + filename);
			if (keyFileBackup.exists())
				keyFileBackup.renameTo(keyBackup);
			byte[] enc = Base64.encode(pkey);
			FileUtil.save2file(enc, privateKeyFile);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		System.out.println("ok");
	}
	
	/**
	 * @param params
	 * 		转换参数。
	 */
	public static void convert(Vector<String> params) {
		/* 证书文件 */
		String certificateFile = "ecclient.cer";
		/* 私钥文件 */
		String privateKeyFile = "ecclient.key";
		/* 私钥加密密码 */
		String passwordFile = "ecclient.pwd";
		/* PFX文件 */
		String pfxFile = "ecclient.pfx";
		/* PFX文件编码格式 */
		String encodeType = "BASE64";
		
		/* 组织参数 */
		HashMap<String,String> store = new HashMap<String,String>();
		/* 通过命令行传值 */
		for (int i = 0; i < params.size(); i ++) {
			String tag = params.get(i);
			
			// Same -name=value rule as in request; a bad token exits through usage.
			if (tag.charAt(0) == '-' && tag.indexOf("=") > 1) {
				String attribute = tag.substring(
					1, tag.indexOf("=")).toLowerCase();
				String value = tag.substring(
					tag.indexOf("=") + 1);
				
				store.put(attribute, value);
				
				if ("privatekeyFile".equalsIgnoreCase(attribute)) {
					privateKeyFile = value;
				} else if ("certificateFile".equalsIgnoreCase(attribute)) {
					certificateFile = value;
				} else if ("passwordFile".equalsIgnoreCase(attribute)) {
					passwordFile = value;
				} else if ("pfxFile".equalsIgnoreCase(attribute)) {
					pfxFile = value;
				} else if ("encodeType".equalsIgnoreCase(attribute)) {
					encodeType = value;
				}
			}
			else {
				/* 帮助信息 */
				usage();
			}
		}
		
		/* 操作过程 */
		System.out.print("Operating ...");
		
		try {
			// All three files are read whole. The password file's full content, decoded with the
			// platform charset, becomes the password, so it must hold exactly the text request
			// saved; any added trailing newline would change it.
			byte[] enk = FileUtil.read4file(privateKeyFile);
			byte[] epk = FileUtil.read4file(passwordFile);
			byte[] dc = FileUtil.read4file(certificateFile);
			
			PrivateKey private_key = CryptUtil.decryptPrivateKey(
				Base64.decode(enk), new String(epk).toCharArray());
			
			// The store gets a one-element chain holding only this certificate, under alias
			// ecclient, and the password text is passed for both password arguments.
			X509Certificate[] chain = new X509Certificate[1];
			chain[0] = CryptUtil.generateX509Certificate(Base64.decode(dc));
			
			byte[] pfx_ = StoreUtil.create(
				chain, private_key, 
				"ecclient", new String(epk).toCharArray(),
				new String(epk).toCharArray(), "PKCS12", "BC");
			
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			String filename = format.format(new Date());
			// The existing pfx is moved to its backup only for an encodeType of BASE64 or DER, case
			// ignored. Any other encodeType writes nothing and is reported as an error.
			File pfxForBackup = new File(pfxFile);
			File pfxBackup = new File(pfxFile + "." + filename);
			
			if (pfxForBackup.exists() && ("BASE64".equalsIgnoreCase(encodeType) || "DER".equalsIgnoreCase(encodeType)))
				pfxForBackup.renameTo(pfxBackup);
			/* Base64编码 */
			if ("BASE64".equalsIgnoreCase(encodeType))
				FileUtil.save2file(Base64.encode(pfx_), pfxFile);
			/* 原文 */
			else if ("DER".equalsIgnoreCase(encodeType))
				FileUtil.save2file(pfx_, pfxFile);
			else
				throw new IllegalArgumentException(encodeType);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		System.out.println("ok");
	}
}
