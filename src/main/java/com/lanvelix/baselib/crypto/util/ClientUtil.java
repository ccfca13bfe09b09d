/*
 * Command-line tool that either creates a key pair with an encrypted private key and a certificate
 * request, or bundles a private key and an issued certificate into a PFX file. main sends "pki
 * request" to request and "pki convert" to convert, and passes every argument after the second as
 * a -name=value option. On bad input, either path falls back to usage, which prints help and ends
 * the process. request writes the password, request and encrypted key files, and convert reads the
 * key and password files back under the same default names. Before any output file is overwritten,
 * it is renamed with a timestamp suffix.
 */
package com.lanvelix.baselib.crypto.util;

import com.lanvelix.baselib.crypto.algorithm.SM2;
import com.lanvelix.baselib.crypto.algorithm.SM4;

import java.io.File;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 客户端证书工具类
 */
public class ClientUtil {
    /**
     * 服务端证书pfx文件名
     */
    public static final String SERVER_CERTIFICATE_PFX_FILE_NAME = "server.pfx";

    /**
     * 服务端私钥证书库别名
     */
    public static final String SERVER_PRIVATE_KEY_STORE_ALIAS = "server";

    /**
     * 服务端私钥证书库密码
     */
    public static final String SERVER_PRIVATE_KEY_STORE_PASSWORD = "cncbpwd";

    /**
     * 客户端证书pfx文件名
     */
    public static final String CLIENT_CERTIFICATE_PFX_FILE_NAME = "client.pfx";

    /**
     * 客户端私钥证书库别名
     */
    public static final String CLIENT_PRIVATE_KEY_STORE_ALIAS = "client";

    /**
     * 客户端私钥证书库密码
     */
    public static final String CLIENT_PRIVATE_KEY_STORE_PASSWORD = "cncbpwd";

    /**
     * 服务端私钥文件名
     */
    public static final String SERVER_PRIVATE_KEY_FILE_NAME = "server.key";

    /**
     * 服务端私钥文件密码 文件名
     */
    public static final String SERVER_PRIVATE_KEY_PASSWORD_FILE_NAME = "server.pwd";

    /**
     * 服务端证书请求文件名
     */
    public static final String SERVER_CERTIFICATE_REQUEST_FILE_NAME = "server.csq";

    /**
     * 服务端证书
     */
    public static final String SERVER_CERTIFICATE_FILE_NAME = "server.cer";

    /**
     * 客户端私钥文件名
     */
    public static final String CLIENT_PRIVATE_KEY_FILE_NAME = "client.key";

    /**
     * 客户端私钥文件密码 文件名
     */
    public static final String CLIENT_PRIVATE_KEY_PASSWORD_FILE_NAME = "client.pwd";

    /**
     * 客户端证书请求文件
     */
    public static final String CLIENT_CERTIFICATE_REQUEST_FILE_NAME = "client.csq";

    /**
     * 客户端证书文件名
     */
    public static final String CLIENT_CERTIFICATE_FILE_NAME = "client.cer";

    /**
     * BASE64
     */
    public static final String CLIENT_CERTIFICATE_PFX_ENCODE_BASE64 = "BASE64";

    /**
     * DER
     */
    public static final String CLIENT_CERTIFICATE_PFX_ENCODE_DER = "DER";
    static {
        // Registers BouncyCastle under the name "BC" once per JVM, because the RSA paths below ask
        // CryptUtil and StoreUtil for that provider by name; the null check keeps it from being
        // added twice.
        if (Security.getProvider("BC") == null)
        {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * 命令行入口
     * 
     * @param args 命令行参数
     * @throws Exception 执行失败
     */
    public static void main(String[] args) throws Exception {
        // Maps the lowercased command words to codes: "pki" is 1 in the first position, and
        // "request" is 11 and "convert" is 12 in the second, so "PKI Request" matches too.
        Map<String, Integer> commandMap = new HashMap<String, Integer>();
        commandMap.put("pki", Integer.valueOf(String.valueOf(1)));
        commandMap.put("request", Integer.valueOf(String.valueOf(11)));
        commandMap.put("convert", Integer.valueOf(String.valueOf(12)));
        if (args.length > 0) {
            // Only code 1 is accepted first; "request" in the first position maps to 11 and ends
            // in usage.
            switch (commandMap.get(args[0].toLowerCase())) {
            case 1:
                if (args.length > 1) {
                    switch (commandMap.get(args[1].toLowerCase())) {
                    case 11:
                        Vector<String> fieldVector = new Vector<String>();
                        // Options start at index 2, after the two command words; for "pki request
                        // -strength=4096" the vector holds just "-strength=4096".
                        for (int i = 2; i < args.length; i++) {
                            fieldVector.add(args[i]);
                        }
                        request(fieldVector);

                        break;
                    case 12:
                        Vector<String> fieldVector1 = new Vector<String>();
                        for (int i = 2; i < args.length; i++) {
                            fieldVector1.add(args[i]);
                        }
                        convert(fieldVector1);
                        break;
                    default:
                        usage();

                        break;
                    }
                } else {
                    usage();
                }
                break;
            default:
                usage();
                break;
            }
        } else {
            usage();
        }
    }

    /**
     * 使用说明
     */
    public static void usage() {
        System.out.println("Usage: （证书工具）");
        System.out
                .println("    ClientUtil PKI REQUEST [-ATTRIBUTE=VALUE, [-ATTRIBUTE=VALUE]], 其中ATTRIBUTE定义如下：");
        System.out.println("	01、keyAlgorithm: 密钥算法。默认值为\"RSA\"。");
        System.out.println("	02、strength: 密钥强度。默认值为2048位。");
        System.out.println("	03、signatureAlgorithm: 签名算法。默认值为\"SHA256WithRSAEncryption\"。");
        System.out.println("	04、privatekeyFile: 私钥文件。默认值为\"server.key\"。");
        System.out.println("	05、crtrequestFile: 证书请求文件。默认值为\"server.csq\"。");
        System.out.println("	06、passwordFile: 私钥加密密码文件。默认值为\"server.pwd\"。");
        System.out.println("\n");
        System.out.println("	Example: CNCB PKI REQUEST -strength=2048");
        System.out
                .println("    ClientUtil PKI CONVERT [-ATTRIBUTE=VALUE, [-ATTRIBUTE=VALUE]], 其中ATTRIBUTE定义如下：");
        System.out.println("	01、privatekeyFile: 私钥文件。默认值为\"server.key\"。");
        System.out.println("	02、certificateFile: 证书文件。默认值为\"server.cer\"。");
        System.out.println("	03、passwordFile: 私钥加密密码文件。默认值为\"server.pwd\"。");
        System.out.println("	04、pfxFile: PFX证书文件。默认值为\"ecserver.pfx\"。");
        System.out
                .println("	05、encodeType: PFX证书文件编码格式，包括BASE64和DER两种格式。默认值为BASE64编码。");
        System.out.println("\n");
        System.out.println("	Example: CNCB PKI CONVERT");
        // Ends the JVM with status 0, so no caller of usage, including the option parsers on a
        // malformed option, continues past the call.
        System.exit(0);
    }

    /**
     * 生成客户端证书请求
     * 
     * @param fieldVector 参数
     */
    public static void request(Vector<String> fieldVector) {
        // Parameter Field Defaults
        // 默认签名类型：RSA
        String keyAlgorithm = "RSA";
        // 默认密钥强度：2048
        String strength = "2048";
        // 默认签名算法：SHA256WithRSAEncryption
        String signatureAlgorithm = "SHA256WithRSAEncryption";
        // 默认私钥文件名：client.key
        String privatekeyFile = ClientUtil.CLIENT_PRIVATE_KEY_FILE_NAME;
        // 默认证书请求文件名：client.csq
        String crtquestFile = ClientUtil.CLIENT_CERTIFICATE_REQUEST_FILE_NAME;
        // 默认私钥密码文件名：client.pwd
        String passwordFile = ClientUtil.CLIENT_PRIVATE_KEY_PASSWORD_FILE_NAME;
        // 默认证书主题：CN=ECSERVER
        String subject = "CN=ECSERVER";

        // 存放解析出的参数
        Map<String, String> fieldMap = new HashMap<String, String>();

        // Each option must look like -name=value; the name is lowercased and compared
        // case-insensitively, while the value keeps its case, and a repeated name overwrites the
        // earlier value.
        for (int i = 0; i < fieldVector.size(); i++) {
            String field = fieldVector.get(i);
            // Rejects anything that does not start with '-' or has no name before '=': "-=x" has
            // '=' at index 1 and "-x" has none (-1), so both reach usage, which exits.
            if (field.charAt(0) != '-' || field.indexOf("=") <= 1) {
                usage();
            }

            String fieldName = field.substring(1, field.indexOf("=")).toLowerCase();
            // Splits at the first '=', so values may contain '=': "-subject=CN=Foo,O=Bar" gives
            // the name "subject" and the value "CN=Foo,O=Bar".
            String fieldValue = field.substring(field.indexOf("=") + 1);
            fieldMap.put(fieldName, fieldValue);
            if ("subject".equalsIgnoreCase(fieldName)) {
                subject = fieldValue;
            } else if ("keyAlgorithm".equalsIgnoreCase(fieldName)) {
                keyAlgorithm = fieldValue;
            } else if ("strength".equalsIgnoreCase(fieldName)) {
                strength = fieldValue;
            } else if ("signatureAlgorithm".equalsIgnoreCase(fieldName)) {
                signatureAlgorithm = fieldValue;
            } else if ("privatekeyFile".equalsIgnoreCase(fieldName)) {
                privatekeyFile = fieldValue;
            } else if ("crtquestFile".equalsIgnoreCase(fieldName) || "crtrequestFile".equalsIgnoreCase(fieldName)) {
                crtquestFile = fieldValue;
            } else if ("passwordFile".equalsIgnoreCase(fieldName)) {
                passwordFile = fieldValue;
            } else if ("pfxAlias".equalsIgnoreCase(fieldName)) {
            }
        }

        System.out.print("Operating ...");

        try {
            // strength and signatureAlgorithm are read only on this RSA path; the SM2 path does
            // not use them.
            if ("RSA".equalsIgnoreCase(keyAlgorithm)) {// RSA
                // 生成RSA密钥对
                KeyPair keyPair = CryptUtil.generateKeyPair(keyAlgorithm, strength, "BC");
                // 生成RSA证书请求
                PKCS10CertificationRequest pkcs10Request = CryptUtil
                        .generatePKCS10CertificateRequest(keyPair, subject,
                                signatureAlgorithm, "BC");

                // 生成私钥密码 - 大小写、数字混合的七位字符串
                Random rand = new SecureRandom();
                String keyPassword = "";
                // Builds a 7-character password, each character picked by rand.nextInt(62) from
                // the 62 digits and letters, so index 0 gives '0' and 61 gives 'Z'.
                for (int i = 0; i < 7; i++) {
                    keyPassword += "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                            .charAt(rand.nextInt(62));
                }

                // 使用RSA私钥密码加密PrivateKey
                byte[] encryptPrivateKey = CryptUtil.encryptPrivateKey(keyPair.getPrivate(),
                        keyPassword.toCharArray());

                // One yyyyMMddHHmmss timestamp is taken per run and reused, so all three backups
                // from a run share the same suffix.
                String dateString = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

                // 备份并保存私钥密码。
                File password = new File(passwordFile);
                // An existing password file is renamed to its name plus "." and the 14-digit
                // timestamp before the new one is written, so the earlier password sits beside the
                // earlier key backup.
                File passwordBak = new File(passwordFile + "." + dateString);
                if (password.exists()) {
                    password.renameTo(passwordBak);
                }
                // Stored as the string's bytes in the platform default charset; convert reads
                // these bytes back to decrypt the key and to protect the PFX.
                FileUtil.save2file(keyPassword.getBytes(), passwordFile);


                // 备份并保存证书请求文件。
                File pkcs10File = new File(crtquestFile);
                File pkcs10FileBak = new File(crtquestFile + "." + dateString);
                if (pkcs10File.exists()) {
                    pkcs10File.renameTo(pkcs10FileBak);
                }
                // The RSA request is stored as Base64 text of its DER encoding from getEncoded.
                FileUtil.save2file(Base64.encode(pkcs10Request.getEncoded()), crtquestFile);

                // 备份并保存私钥加密文件。
                File key = new File(privatekeyFile);
                File keyBak = new File(privatekeyFile + "." + dateString);
                if (key.exists()) {
                    key.renameTo(keyBak);
                }
                // The private key is saved only in encrypted form, Base64-encoded; for RSA,
                // convert Base64-decodes it before decrypting it with the password file's
                // contents.
                FileUtil.save2file(Base64.encode(encryptPrivateKey), privatekeyFile);
            } else if ("SM2".equalsIgnoreCase(keyAlgorithm)) {// SM2
                // 生成SM2密钥对
                KeyPair keyPair = SM2.generateKeyPair();
                // 生成SM2证书请求
                byte[] pkcs10Request = SM2CrtUtil.generateSM2PKCS10Request(keyPair, subject);

                // 生成私钥密码 - 大小写、数字混合的16位字符串
                Random rand = new SecureRandom();
                String keyPassword = "";
                // The SM2 path uses a 16-character password from the same 62-character alphabet.
                for (int i = 0; i < 16; i++) {
                    keyPassword += "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                            .charAt(rand.nextInt(62));
                }

                // 使用SM2私钥密码加密PrivateKey
                byte[] encryptPrivateKey = CryptUtil.encryptPrivateKey(keyPair.getPrivate(),
                        keyPassword.toCharArray());

                String dateString = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

                // 备份并保存私钥密码。
                File password = new File(passwordFile);
                File passwordBak = new File(passwordFile + "." + dateString);
                if (password.exists()) {
                    password.renameTo(passwordBak);
                }
                FileUtil.save2file(keyPassword.getBytes(), passwordFile);

                // 备份并保存证书请求文件。
                File pkcs10File = new File(crtquestFile);
                File pkcs10FileBak = new File(crtquestFile + "." + dateString);
                if (pkcs10File.exists()) {
                    pkcs10File.renameTo(pkcs10FileBak);
                }
                // Unlike in the RSA branch, the SM2 request bytes from SM2CrtUtil are written here
                // without further Base64 encoding.
                FileUtil.save2file(pkcs10Request, crtquestFile);

                // 备份并保存私钥加密文件。
                File key = new File(privatekeyFile);
                File keyBak = new File(privatekeyFile + "." + dateString);
                if (key.exists()) {
                    key.renameTo(keyBak);
                }
                // The encrypted SM2 key is Base64-encoded like the RSA one, but convert passes the
                // file's text straight to SM2CrtUtil instead of decoding it first.
                FileUtil.save2file(Base64.encode(encryptPrivateKey), privatekeyFile);
            } else {
                // Any algorithm other than RSA or SM2 prints help and exits before any file is
                // renamed or written.
                usage();
                return;
            }

        } catch (Exception e) {
            // A failure is printed and the method carries on, so files written before the failure
            // stay on disk.
            e.printStackTrace();
        }
        System.out.println("ok");
    }

    /**
     * 客户端证书格式转换
     * 
     * @param fieldVector 参数
     */
    public static void convert(Vector<String> fieldVector) {
        // Parameter Field Defaults
        // 默认签名类型：RSA
        String keyAlgorithm = "RSA";

        // 默认私钥文件名：client.key
        String privatekeyFile = ClientUtil.CLIENT_PRIVATE_KEY_FILE_NAME;
        // 默认证书文件名：client.cer
        String certificateFile = ClientUtil.CLIENT_CERTIFICATE_FILE_NAME;
        // 默认私钥密码文件名：client.pwd
        String passwordFile = ClientUtil.CLIENT_PRIVATE_KEY_PASSWORD_FILE_NAME;
        // 默认PFX证书文件：client.pfx
        String pfxFile = ClientUtil.CLIENT_CERTIFICATE_PFX_FILE_NAME;
        // 默认编码格式：BASE64编码
        String encodeType = ClientUtil.CLIENT_CERTIFICATE_PFX_ENCODE_BASE64;

        // 存放解析出的参数
        Map<String, String> fieldMap = new HashMap<String, String>();

        // Uses the same -name=value parsing as request, with its own option names; "encodeType"
        // picks the PFX output format.
        for (int i = 0; i < fieldVector.size(); i++) {
            String field = fieldVector.get(i);
            if (field.charAt(0) != '-' || field.indexOf("=") <= 1) {
                usage();
            }

            String fieldName = field.substring(1, field.indexOf("=")).toLowerCase();
            String fieldValue = field.substring(field.indexOf("=") + 1);
            fieldMap.put(fieldName, fieldValue);
            if ("privatekeyFile".equalsIgnoreCase(fieldName)) {
                privatekeyFile = fieldValue;
            } else if ("certificateFile".equalsIgnoreCase(fieldName)) {
                certificateFile = fieldValue;
            } else if ("passwordFile".equalsIgnoreCase(fieldName)) {
                passwordFile = fieldValue;
            } else if ("pfxFile".equalsIgnoreCase(fieldName)) {
                pfxFile = fieldValue;
            } else if ("encodeType".equalsIgnoreCase(fieldName)) {
                encodeType = fieldValue;
            } else if ("keyAlgorithm".equalsIgnoreCase(fieldName)) {
                keyAlgorithm = fieldValue;
            }

        }

        System.out.print("Operating ...");

        try {
            // 将文件读入到数组
            byte[] privateKeyData = FileUtil.read4file(privatekeyFile);
            // All three inputs are read before the algorithm is checked; the defaults are
            // client.key, client.pwd and client.cer.
            byte[] passwordData = FileUtil.read4file(passwordFile);
            byte[] certificateData = FileUtil.read4file(certificateFile);

            byte[] pfx = null;
            // keyAlgorithm must match the value used in request, because RSA Base64-decodes the
            // key and certificate here while SM2 hands their text to SM2CrtUtil.
            if ("RSA".equalsIgnoreCase(keyAlgorithm)) {// RSA
                // 使用私钥密码解密私钥
                PrivateKey privateKey = CryptUtil.decryptPrivateKey(Base64.decode(privateKeyData),
                        (new String(passwordData)).toCharArray());
                // The certificate file is read as Base64 text and decoded to DER before the
                // X509Certificate is built from it.
                X509Certificate readCertificate = CryptUtil.generateX509Certificate(Base64
                        .decode(certificateData));
                X509Certificate[] certificates = new X509Certificate[] { readCertificate };
                // Builds a PKCS12 store through the "BC" provider under the alias "client",
                // passing the password file's contents for both password arguments.
                pfx = StoreUtil.create(certificates, privateKey, CLIENT_PRIVATE_KEY_STORE_ALIAS,
                        (new String(passwordData)).toCharArray(), (new String(passwordData)).toCharArray(),
                        "PKCS12", "BC");
            } else if ("SM2".equalsIgnoreCase(keyAlgorithm)) {// SM2
                PrivateKey privateKey = SM2CrtUtil.decryptedSM2PrivateKey(new String(privateKeyData), new String(passwordData));
                X509Certificate readCertificate = SM2CrtUtil.generateSM2Certificate(new String(certificateData));
                // For SM2, SM2CrtUtil handles key decryption, certificate parsing and PFX
                // creation, all with the same password text.
                pfx = SM2CrtUtil.saveToSM2PFX(readCertificate, privateKey, new String(passwordData));
            }

            // 输出PFX文件
            String dateString = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

            File pfxfile = new File(pfxFile);
            // The previous PFX is moved aside with the timestamp suffix before the new one is
            // written.
            File pfxfileBak = new File(pfxFile + "." + dateString);
            if (pfxfile.exists()) {
                pfxfile.renameTo(pfxfileBak);
            }

            // BASE64, the default, writes the PFX as Base64 text and DER writes the raw bytes; the
            // match ignores case, and any other value writes no PFX file.
            if (ClientUtil.CLIENT_CERTIFICATE_PFX_ENCODE_BASE64.equalsIgnoreCase(encodeType)) {
                FileUtil.save2file(Base64.encode(pfx), pfxFile);
            } else if (ClientUtil.CLIENT_CERTIFICATE_PFX_ENCODE_DER.equalsIgnoreCase(encodeType)) {
                FileUtil.save2file(pfx, pfxFile);
            }
        } catch (Exception e) {
            // Any exception from reading, decrypting or building the PFX is printed, not rethrown.
            e.printStackTrace();
        }
        System.out.println("ok");
    } 
}
