/*
 * Builds and opens signed-then-enveloped vouchers. encode signs the message with the sender's key
 * and certificate, seals the signature for the receiver's public key and Base64-encodes the
 * result. decode Base64-decodes the voucher, opens it with the receiver's private key, checks the
 * signature against the sender's certificate and returns the content. Key and certificate inputs
 * arrive as Base64 bytes; the methods keep no instance state and wrap every failure in
 * VoucherCryptoProcessorException.
 */
package com.lanvelix.baselib.crypto.processor;

import com.lanvelix.baselib.crypto.exception.VoucherCryptoProcessorException;
import com.lanvelix.baselib.crypto.protocol.DigitalEnvelope;
import com.lanvelix.baselib.crypto.protocol.PKCS7Signature;
import com.lanvelix.baselib.crypto.util.Base64;
import com.lanvelix.baselib.crypto.util.CryptUtil;

import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 凭证的签名加密与解密验签处理
 */
public class VoucherCryptoProcessor {

    /**
     * 定义安全提供者
     */
    public static String SECURITY_PROVIDER = "BC";

    /**
     * 默认安全提供者运行期初始(针对当前类)加载
     */
    static {
        // Runs once, when the class is initialized. Bouncy Castle is added only if no provider
        // with the SECURITY_PROVIDER name is installed, so an existing registration is left alone.
        if (Security.getProvider(SECURITY_PROVIDER) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * @param message
     *            凭证原文
     * @param privateKey
     *            凭证生成机构私钥
     * @param password
     *            私钥保护口令
     * @param signCertificate
     *            凭证生成机构证书
     * @param encCertificate
     *            凭证接收机构证书
     * @return 以Base64编码的加密凭证串，供后续凭证发送使用
     * @throws VoucherCryptoProcessorException
     */
    public byte[] encode(
            final byte[] message,
            final byte[] privateKey,
            final char[] password,
            final byte[] signCertificate,
            final byte[] encCertificate)
            throws VoucherCryptoProcessorException {
        byte[] voucher = null;
        try {
            // 生成凭证发送机构的私钥对象
            PrivateKey prk = null;
            // A non-null password means the decoded key is encrypted and must be decrypted. A null
            // password means the decoded bytes are used directly as an RSA key.
            if(password != null){
            	prk = CryptUtil.decryptPrivateKey(Base64.decode(privateKey), password);
            	//擦除口令,防止被其他恶意程序，在运行时内存中找到
        		for (int i = 0; i < password.length; i++) {
    				 // Overwrites the caller's array in place, so the same char[] cannot be passed
    				 // to a later encode or decode call.
    				 password[i]='\0';
    			}
            }else{
            	prk = CryptUtil.generatePrivateKey(Base64.decode(privateKey),
            			"RSA");
            }
            // 生成凭证发送机构的签名证书对象
            X509Certificate srcCertObj = CryptUtil.generateX509Certificate(Base64
                    .decode(signCertificate));
            // 生成凭证接收机构的证书对象
            X509Certificate destCertObj = CryptUtil.generateX509Certificate(Base64
                    .decode(encCertificate));
            // 将签名信息及被签名数据封装至签名结构，再以接收方的公钥加密签名结构，生成凭证对象
            byte[] encSrcMsg = null;
            // The sender certificate serves as both the signer certificate and the only chain
            // entry. The encoded public key of the receiver's certificate seals the signature.
            encSrcMsg = DigitalEnvelope.encode(PKCS7Signature.sign(
                    message, prk, srcCertObj,
                    new X509Certificate[] {srcCertObj}, true), destCertObj
                    .getPublicKey().getEncoded());
            encSrcMsg = Base64.encode(encSrcMsg);
            voucher = encSrcMsg;
        }
        catch (final Exception exception) {
            // Keeps the original exception as the cause.
            throw new VoucherCryptoProcessorException(
                    "fail to create voucher", exception);
        }
        // voucher stays null only if Base64.encode returned null, since any thrown error has
        // already left through the catch.
        if (voucher == null) {
            throw new VoucherCryptoProcessorException(
                    "unknown error inside encode function");
        }
        return voucher;
    }

    /**
     * @param voucher
     *            Base64编码的加密凭证串
     * @param privateKey
     *            凭证接收机构的私钥
     * @param password
     *            私钥保护口令
     * @param signCertificate
     *            凭证生成机构证书
     * @return 凭证原文
     * @throws VoucherCryptoProcessorException
     */
    public byte[] decode(
            final byte[] voucher,
            final byte[] privateKey,
            final char[] password,
            final byte[] signCertificate)
            throws VoucherCryptoProcessorException {
    	
        byte[] message = null;

        try {
            // 生成信息接收方的私钥对象
        	PrivateKey prk = null;
            // Same rule as in encode: the password decides between decrypting the key and using it
            // as plain RSA key bytes.
            if(password != null){
            	prk = CryptUtil.decryptPrivateKey(Base64.decode(privateKey), password);
            	//擦除口令,防止被其他恶意程序，在运行时内存中找到
        		for (int i = 0; i < password.length; i++) {
    				 // Blanks the caller's password array, as encode does.
    				 password[i]='\0';
    			}
            }else{
            	prk = CryptUtil.generatePrivateKey(Base64.decode(privateKey),
            			"RSA");
            }
            // 生成信息发送方的证书对象
            X509Certificate srcCertObj = CryptUtil.generateX509Certificate(Base64
                    .decode(signCertificate));
            // 以接收方的私钥解密凭证对象，解开信封
            byte[] srcMessage = DigitalEnvelope.decode(Base64
                    .decode(voucher), prk.getEncoded());
            // 以生成方的公钥核实签名信息
            PKCS7Signature.verifyAttachedSignature(
                    srcMessage, srcCertObj.getPublicKey());
            // 从已签名的消息中提取出消息原文
            message = PKCS7Signature.getSourceMessage(srcMessage);
        }
        catch (final Exception exception) {
            throw new VoucherCryptoProcessorException(
                    "fail to verify voucher", exception);
        }
        // message is null only if getSourceMessage returned null after verification ran without
        // throwing.
        if (message == null) {
            throw new VoucherCryptoProcessorException(
                    "unknown error inside decode function");
        }
        return message;
    }
}
