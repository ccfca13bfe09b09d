/*
 * Command-line tool that generates a key pair, a self-signed certificate and their storage files.
 * main accepts only the keywords PKI and then SELFSIGN, in any letter case, and passes the
 * remaining -name=value arguments to sign; anything else goes to usage, which prints help and ends
 * the JVM. sign starts from built-in defaults, overrides them from the arguments, then builds an
 * RSA key set through CryptUtil and StoreUtil or an SM2 one through SM2 and SM2CrtUtil. Each
 * output file that already exists is renamed aside with a timestamp suffix before the new one is
 * written.
 */
package com.lanvelix.baselib.crypto.util;

import cfca.sadk.algorithm.sm2.SM2PrivateKey;

import com.lanvelix.baselib.crypto.algorithm.SM2;

import java.io.File;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class ServerUtil {
    /**
     * SERVER_PRIVATE_KEY_STORE_ALIAS is the alias under which the RSA branch of sign stores the
     * key entry in the PKCS12 output.
     */
    public static final String SERVER_PRIVATE_KEY_STORE_ALIAS = "server";

    public static final String SERVER_PRIVATE_KEY_STORE_PASSWORD = "CHANGE_ME";

    public static final String SERVER_PRIVATE_KEY_FILE_NAME = "server.key";

    public static final String SERVER_PRIVATE_KEY_PASSWORD_FILE_NAME = "server.pwd";

    public static final String SERVER_CERTIFICATE_REQUEST_FILE_NAME = "server.csq";

    public static final String SERVER_CERTIFICATE_FILE_NAME = "server.cer";

    public static final String SERVER_CERTIFICATE_PFX_FILE_NAME = "server.pfx";

    public static final String CLIENT_PRIVATE_KEY_STORE_ALIAS = "client";

    public static final String CLIENT_PRIVATE_KEY_STORE_PASSWORD = "CHANGE_ME";

    public static final String CLIENT_PRIVATE_KEY_FILE_NAME = "client.key";

    public static final String CLIENT_PRIVATE_KEY_PASSWORD_FILE_NAME = "client.pwd";

    public static final String CLIENT_CERTIFICATE_REQUEST_FILE_NAME = "client.csq";

    public static final String CLIENT_CERTIFICATE_FILE_NAME = "client.cer";

    public static final String CLIENT_CERTIFICATE_PFX_FILE_NAME = "client.pfx";

    public static final String CLIENT_CERTIFICATE_PFX_ENCODE_BASE64 = "BASE64";

    public static final String CLIENT_CERTIFICATE_PFX_ENCODE_DER = "DER";

    public static void main(String[] args) {
        // Maps each accepted keyword to a code: pki to 1 and selfsign to 11. Lookups lowercase the
        // argument first, so PKI, pki and Pki all match.
        HashMap commandMap = new HashMap();
        commandMap.put("pki", new Integer(String.valueOf(1)));

        commandMap.put("selfsign", new Integer(String.valueOf(11)));

        if (args.length > 0) {
            // A word missing from the map yields null, which never equals 1, so an unknown first
            // word prints usage.
            if (!Integer.valueOf(1).equals(commandMap.get(args[0].toLowerCase()))) {
                usage();
            } else if (args.length > 1) {
                if (!Integer.valueOf(11).equals(commandMap.get(args[1].toLowerCase()))) {
                    usage();
                } else {
                    // Everything after the two keywords is forwarded unchanged, e.g. PKI SELFSIGN
                    // -validity=365 gives sign the single entry -validity=365.
                    Vector signParams = new Vector();
                    for (int i = 2; i < args.length; i++) {
                        signParams.add(args[i]);
                    }
                    sign(signParams);
                }
            } else {
                usage();
            }
        } else {
            usage();
        }
    }

    /**
     * Ends the process with exit status 0 after printing, so no caller, including the argument
     * loop in sign, continues past a call to it.
     */
    public static void usage() {
        System.out.println("Usage: （证书生成工具）");
        System.out.println("     ServerUtil PKI SELFSIGN [-ATTRIBUTE=VALUE, [-ATTRIBUTE=VALUE]], 其中ATTRIBUTE定义如下：");
        System.out.println("	01、subject: 证书主题。默认值为\"CN=ACME\"。");
        System.out.println("	02、keyAlgorithm: 密钥算法。默认值为\"RSA\"。");
        System.out.println("	03、strength: 密钥强度。默认值为1024位。");
        System.out.println("	04、signatureAlgorithm: 签名算法。默认值为\"SHA1WithRSAEncryption\"。");
        System.out.println("	05、validity: 证书有效期。默认值为7300天（20年）。");
        System.out.println("	06、serial: 证书序列号。默认值为0。");
        System.out.println("	07、privatekeyFile: 私钥文件。默认值为\"ecserver.key\"。");
        System.out.println("	08、certificateFile: 证书文件。默认值为\"ecserver.cer\"。");
        System.out.println("	09、passwordFile: 私钥加密密码文件。默认值为\"ecserver.pwd\"。");
        System.out.println("	10、password:设置私钥加密密码，若为空串则使用随机密码。");
        System.out.println("	11、pfxfile:PFX格式证书文件。默认值为\"ecserver.pfx\"。");
        System.out.println("\n");
        System.out.println("	Example: ACME PKI SELFSIGN -subject=\"CN=sampleuser,OU=ACME,C=CN\" -validity=36500");
        System.exit(0);
    }

    /**
     * The defaults below apply unless an argument overrides them: RSA keys of strength 2048, 7300
     * days of validity, serial 0 and files named server.*.
     */
    public static void sign(Vector params) {
        String keyAlgorithm = "RSA";
        String strength = "2048";
        String privatekeyFile = "server.key";

        // Records every parsed key in lowercase, including keys that no branch reads; its only use
        // is the signer check further down.
        HashMap fieldMap = new HashMap(7);
        String pwdFile;

		String subject = "CN=ACME SERVER, O=ACME HOLDINGS";
        String signatureAlgorithm = "SHA1WithRSAEncryption";
        String validity = "7300";
        String serial = "0";
        pwdFile = "server.pwd";
        String password = null;
        String pfxFile = "server.pfx";
        String certificateFile = "server.cer";

		for (int i = 0; i < params.size(); i++) {
			String field = (String) params.get(i);

			// Get param key-value
			if ((0x2d != field.charAt(0)) || (1 > field.indexOf("="))) {
				usage();
			}
			// Splitting at the first '=' keeps any later ones in the value: -subject=CN=a,O=b
			// gives key subject and value CN=a,O=b.
			String key = field.substring(1, field.indexOf("=")).toLowerCase();
			String value = field.substring(field.indexOf("=") + 1);
			fieldMap.put(key, value);

			// get specific param

			if ("subject".equalsIgnoreCase(key)) {
				subject = value;
			} else if ("keyAlgorithm".equalsIgnoreCase(key)) {
				keyAlgorithm = value;
			} else if ("strength".equalsIgnoreCase(key)) {
				strength = value;
			} else if ("signatureAlgorithm".equalsIgnoreCase(key)) {
				signatureAlgorithm = value;
			} else if ("validity".equalsIgnoreCase(key)) {
				validity = value;
			} else if ("serial".equalsIgnoreCase(key)) {
				serial = value;
			} else if ("privatekeyFile".equalsIgnoreCase(key)) {
				privatekeyFile = value;
			} else if ("certificateFile".equalsIgnoreCase(key)) {
				certificateFile = value;
			} else if ("passwordFile".equalsIgnoreCase(key)) {
				pwdFile = value;
			} else if ("password".equalsIgnoreCase(key)) {
				password = value;
			} else if ("pfxfile".equalsIgnoreCase(key)) {
				pfxFile = value;
			}

		}

        System.out.print("Operating ...");

        // When a -signer=... argument was given, no keys or files are produced, and the method
        // still prints ok.
        if (!fieldMap.containsKey("signer")) {
            try {
                byte[] pfx;
                byte[] key;

                if ("RSA".equalsIgnoreCase(keyAlgorithm)) {

                    // Both calls use the BC provider and receive strength as a string. serial is
                    // passed as the bytes of its text, not as a parsed number.
                    KeyPair keyPair = CryptUtil.generateKeyPair(keyAlgorithm, strength, "BC");
                    X509Certificate rootCer = CryptUtil.generateSelfSignedCertificate(keyPair, subject, serial.getBytes(), signatureAlgorithm, validity,
                            "BC");

                    // Draws 7 characters uniformly from the 62 digits and letters through
                    // nextInt(62).
                    java.security.SecureRandom   r=new java.security.SecureRandom();//随机数发生器
                    String pwd="";
                    for(int   i=0;i <7;i++)
                            {
                             int   rr=r.nextInt(62);
                             pwd=pwd+"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(rr);
                            }//随机生成密码
					// Without a -password argument, password is null, so pwd becomes null. Only
					// -password= with an empty value keeps the random pwd, and any other value
					// replaces it.
					if (!("".equals(password))) {
						pwd = password;

                    }//有密码设置，使用设定的密码
                    // A null pwd stores the key entry with no key password and an empty store
                    // password; otherwise pwd protects both.
                    if (pwd == null) {
                        pfx = StoreUtil.create(new X509Certificate[]{rootCer}, keyPair.getPrivate(), SERVER_PRIVATE_KEY_STORE_ALIAS, null, "".toCharArray(),
                                "PKCS12", "BC");
                    } else {
                        pfx = StoreUtil.create(new X509Certificate[]{rootCer}, keyPair.getPrivate(), SERVER_PRIVATE_KEY_STORE_ALIAS, pwd.toCharArray(),
                                pwd.toCharArray(), "PKCS12", "BC");
                    }

                    // 密钥
                    if (pwd == null) {
                        // The key file holds the plain encoded key when pwd is null, or the
                        // CryptUtil-encrypted form otherwise. It is Base64-encoded when written.
                        key = keyPair.getPrivate().getEncoded();
                    } else {
                        key = CryptUtil.encryptPrivateKey(keyPair.getPrivate(), pwd.toCharArray());
                    }

					// One 14-digit yyyyMMddHHmmss stamp names every backup of this run, so
					// server.cer becomes server.cer, a dot and the stamp, the same suffix as the
					// other files.
					String daStr = (new SimpleDateFormat("yyyyMMddHHmmss"))
							.format(new Date());

					// 密码文件
					if (pwd != null) {
						// The password file is written as plain text, and only when pwd is
						// non-null; an existing one is renamed aside first.
						File pwd_old_file = new File(pwdFile);
						File pwd_old_file_new = new File(pwdFile
								+ "." + daStr);
						if (pwd_old_file.exists()) {
							pwd_old_file.renameTo(pwd_old_file_new);
						}
						FileUtil.save2file(pwd.getBytes(), pwdFile);
					}

					// 证书文件
					File cert_old_file = new File(certificateFile);
					File cert_old_file_new = new File(certificateFile
							+ "." + daStr);
					if (cert_old_file.exists()) {
						cert_old_file.renameTo(cert_old_file_new);
					}
					// The certificate is saved as Base64 text of its DER encoding, while the PFX
					// below is written as raw bytes.
					FileUtil.save2file(Base64.encode(rootCer.getEncoded()),
							certificateFile);

					// 私钥文件
					File key_old_file = new File(privatekeyFile);
					File key_old_file_new = new File(privatekeyFile
							+ "." + daStr);
					if (key_old_file.exists()) {
						key_old_file.renameTo(key_old_file_new);
					}
					FileUtil.save2file(Base64.encode(key), privatekeyFile);

					// PFX文件
					File pfxfile = new File(pfxFile);
					File pfxfile_old = new File(pfxFile + "."
							+ daStr);
					if (pfxfile.exists()) {
						pfxfile.renameTo(pfxfile_old);
					}
					FileUtil.save2file(pfx, pfxFile);

				} else if ("SM2".equalsIgnoreCase(keyAlgorithm)) {
					// The SM2 branch does not read strength; the key pair comes from
					// SM2.generateKeyPair.
					KeyPair keyPair = SM2.generateKeyPair();

					// subject fills both of the first two name arguments. The end date is now plus
					// validity days, computed in long because the long literals promote the
					// product: 7300 days gives 7300*86400000 = 630720000000 ms, beyond int range.
					byte[] rootCer = SM2CrtUtil.generateSM2Certificate(
							subject, subject, keyPair.getPublic(), keyPair
									.getPrivate(), signatureAlgorithm, serial,
							new Date(System.currentTimeMillis()), new Date(
									System.currentTimeMillis()
											+ Integer.valueOf(validity)
											.intValue() * 24l * 60l * 60l
											* 1000l));

					// Same scheme as the RSA branch, but 16 characters long.
					java.security.SecureRandom r = new java.security.SecureRandom();// 随机数发生器
					String pwd = "";
					for (int i = 0; i < 16; i++) {
						int rr = r.nextInt(62);
						pwd = pwd
								+ "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
										.charAt(rr);
					}// 随机生成密码
					if (!("".equals(password))) {
						pwd = password;

					}// 有密码设置，使用设定的密码

					// With a null pwd no PFX is built, and the PFX step below is skipped.
					if (pwd == null) {
						pfx = null;
					} else {
						// The certificate bytes go as Base64 text to generateSM2Certificate, and
						// its result, with the private key and pwd, goes to saveToSM2PFX.
						pfx = SM2CrtUtil.saveToSM2PFX(SM2CrtUtil
								.generateSM2Certificate(new String(
										Base64.encode(rootCer))), keyPair
								.getPrivate(), pwd);
					}

                        // 密钥
                        if (pwd == null) {
                            // Without a password, the key file holds the bytes from
                            // getDByBytesWithPublicKey on the cast SM2PrivateKey, Base64-encoded
                            // when saved.
                            key = ((SM2PrivateKey) keyPair.getPrivate()).getDByBytesWithPublicKey();
                        } else {
                            key = CryptUtil.encryptPrivateKey(keyPair.getPrivate(), pwd.toCharArray());
                        }

                        String daStr = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());

                        // 密码文件
                        if (pwd != null) {
                            File pwd_old_file = new File(pwdFile);
                            File pwd_old_file_new = new File(pwdFile + "." + daStr);
                            if (pwd_old_file.exists()) {
                                pwd_old_file.renameTo(pwd_old_file_new);
                            }
                            FileUtil.save2file(pwd.getBytes(), pwdFile);
                        }

                        // 证书文件
                        File cert_old_file = new File(certificateFile);
                        File cert_old_file_new = new File(certificateFile + "." + daStr);
                        if (cert_old_file.exists()) {
                            cert_old_file.renameTo(cert_old_file_new);
                        }
                        FileUtil.save2file(Base64.encode(rootCer), certificateFile);

                        // 私钥文件
                        File key_old_file = new File(privatekeyFile);
                        File key_old_file_new = new File(privatekeyFile + "." + daStr);
                        if (key_old_file.exists()) {
                            key_old_file.renameTo(key_old_file_new);
                        }
                        FileUtil.save2file(Base64.encode(key), privatekeyFile);

						// PFX文件
						if (pfx != null) {
							File pfxfile = new File(pfxFile);
							File pfxfile_old = new File(pfxFile + "."
									+ daStr);
							if (pfxfile.exists()) {
								pfxfile.renameTo(pfxfile_old);
							}
							FileUtil.save2file(pfx, pfxFile);
						}

					} else {

						// Any keyAlgorithm other than RSA or SM2 prints help and ends the run.
						usage();
						return;

					}

                } catch (Exception ex) {
                    // Any failure during generation or writing prints the trace and returns
                    // without printing ok. Files already written or renamed stay as they are.
                    ex.printStackTrace();
                    return;
                }
        }

        System.out.println("ok");
    }

}
