/*
 * Wraps a certificate object from cfca.sadk.x509.certificate and forwards each call to it. Its
 * PKIException is rethrown as this package's PKIException with the same description and the
 * original as cause. Two values are reshaped on the way out. Signature algorithm names are mapped
 * to a fixed spelling through a static table. SM2 signature bytes are converted between a raw
 * 64-byte form and ASN.1 encoding, according to an environment variable read once at class load.
 */
package cfca.x509.certificate;

import cfca.sadk.org.bouncycastle.asn1.sm2.ASN1SM2Signature;
import cfca.sadk.org.bouncycastle.util.BigIntegers;
import cfca.sm2rsa.common.PKIException;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 证书解析引擎
 */
public final class X509Cert {


    /**
     * Maps names returned by the wrapped certificate to the spelling getSignatureAlgName reports;
     * several SM2 variants collapse to one name. It is filled once in the static block and only
     * read afterwards.
     */
    private static final Map algFormTable;

    static {
        algFormTable = new HashMap();
        algFormTable.put("md2WithRSAEncryption", "MD2withRSAEncryption");
        algFormTable.put("md5WithRSAEncryption", "MD5withRSAEncryption");

        algFormTable.put("sha1WithRSAEncryption", "SHA1withRSAEncryption");
        algFormTable.put("sha256WithRSAEncryption", "SHA256withRSAEncryption");
        algFormTable.put("sha512WithRSAEncryption", "SHA512withRSAEncryption");
        algFormTable.put("sm3WithSM2Encryption", "SM3withSM2");
        algFormTable.put("sm3WithSM2Encryption_OLD", "SM3withSM2");
        algFormTable.put("SM3WithSM2", "SM3withSM2");
        algFormTable.put("SM2WithSM3", "SM3withSM2");
    }

    /**
     * The wrapped certificate. Each constructor either sets it or throws, so the other methods use
     * it without a null check.
     */
    cfca.sadk.x509.certificate.X509Cert core = null;

    /**
     * 按照指定输入流InputStream创建X509Cert证书对象,输入流中含有一个证书.
     *
     * @param in InputStream.
     * @throws PKIException X509Cert. 如果创建证书对象出错则会抛出异常
     */
    public X509Cert(InputStream in) throws PKIException {
        super();
        try {
            core = new cfca.sadk.x509.certificate.X509Cert(in);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            // Keeps the wrapped error description as message and the original exception as cause;
            // every delegating method below converts the same way.
            throw new PKIException(e.getErrDesc(), e);
        }
    }

    /**
     * 按照指定证书编码串创建X509Cert证书对象.
     *
     * @param certData 证书编码串
     * @throws PKIException X509Cert. 如果创建证书对象出错则会抛出异常
     */
    public X509Cert(byte[] certData) throws PKIException {
        super();
        try {
            core = new cfca.sadk.x509.certificate.X509Cert(certData);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }

    /**
     * 获取证书编码串
     *
     * @return 证书编码串
     * @throws PKIException If an encoding exception occurred.
     *                      获取证书编码串时如果出现错误将会抛出异常.
     */
    public byte[] getEncoded() throws PKIException {
        try {
            return core.getEncoded();
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }

    /**
     * 获取颁发者DN.
     *
     * @return 颁发者DN
     */
    public String getIssuerDN() {
        return core.getIssuerX500Name().toString();

    }

    /**
     * 获取证书持有者DN(主题).
     *
     * @return 证书持有者DN
     */
    public String getDN() {
        return core.getSubjectX500Name().toString();
    }

    /**
     * 获取证书有效起始日期.
     *
     * @return 有效期起始日期
     */
    public Date getNotBefore() {
        return core.getNotBefore();
    }

    /**
     * 获取证书有效截止日期.
     *
     * @return 有效期截止日期
     */
    public Date getNotAfter() {
        return core.getNotAfter();
    }

    /**
     * 获取证书序列号.
     *
     * @return 证书序列号
     */

    public BigInteger getSerialNumber() {
        return core.getSerialNumber();
    }

    /**
     * 获取证书序列号字符串形式，其实质是证书序列号的十六进制形式.
     *
     * @return 证书序列号字符串形式
     */
    public String getStringSerialNumber() {
        return core.getStringSerialNumber();
    }

    /**
     * 获取证书签名算法，如SHA1WITHRSA/SM3WITHSM2.
     *
     * @return 证书签名算法
     */
    public String getSignatureAlgName() {
        String algName = core.getSignatureAlgName();
        // sha256WithRSAEncryption becomes SHA256withRSAEncryption; names missing from the table
        // are returned with their original spelling.
        String algFormName = (String) algFormTable.get(algName);
        if (algFormName != null) {
            algName = algFormName;
        }
        return algName;
    }

    /**
     * 从证书中获取PublicKey对象.
     *
     * @return PublicKey对象
     * @throws PKIException X509Cert. 如果获取证书的公钥时出错则会抛出异常
     */
    public PublicKey getPublicKey() throws PKIException {
        try {
            return core.getPublicKey();
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }

    /**
     * 验证证书签名.
     *
     * @param pubKey 用于验证的公钥
     * @return true 表示验证通过,false 表示验证未通过.
     * @throws PKIException X509Cert. 如果验证证书签名时出错则会抛出异常
     */
    public boolean verify(PublicKey pubKey)
            throws PKIException {
        try {
            return core.verify(pubKey);
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }

    /**
     * 获取证书公钥原始数据.
     *
     * @return 公钥原始数据.
     * @throws PKIException X509Cert. 证书必须为标准SM2算法和RSA算法的证书，否则会返回null
     */
    public byte[] getPublicKeyData()
            throws PKIException {
        try {
            return core.getPublicKeyData();
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }

    /**
     * 获取证书的TBSCertificate数据.
     *
     * @return TBSCertificate数据.
     * @throws PKIException X509Cert. 如果获取证书TBSCertificate数据时出错则会抛出异常
     */
    public byte[] getTBSCertificate()
            throws PKIException {
        try {
            return core.getTBSCertificate();
        } catch (cfca.sadk.algorithm.common.PKIException e) {
            throw new PKIException(e.getErrDesc(), e);
        }
    }

    /**
     * Set once at class load. It is true only when the environment variable smcert.sign.asn1Flag
     * is exactly "1"; unset or any other value gives false, so a change takes effect only in a new
     * process.
     */
    private static boolean signAsn1Flag;//签名结果ASN1编码标识
    static {
        //签名结果ASN1编码标识
        signAsn1Flag = "1".equals(System.getenv("smcert.sign.asn1Flag"));
    }

    /**
     * 获取证书签名数据.
     *
     * @return 签名数据
     */
    public byte[] getSignature() {
        // Conversion applies only when the normalized algorithm name contains SM2, in any case;
        // other signatures are returned as stored.
        byte[] signValue = core.getSignature();
        String signatureAlg = getSignatureAlgName();
        if (signatureAlg != null && signatureAlg.toUpperCase().indexOf("SM2") >= 0) {
            try {
                //先判断是否是ASN1编码的结果
                if (signValue.length == 64) {
                    // A 64-byte value is treated as raw r followed by s, 32 bytes each. It is
                    // re-encoded as ASN.1 only when the flag is set.
                    if (signAsn1Flag) {
                        //原始编码，转成ASN1编码
                        ASN1SM2Signature sig = ASN1SM2Signature.getInstance(signValue);
                        signValue = sig.getEncoded();
                    }
                } else {
                    // Any other length is treated as ASN.1. When the flag is off, r and s are each
                    // written as 32 unsigned big-endian bytes. For example, a 70-byte encoded
                    // value becomes 64 bytes, with r in bytes 0 to 31 and s in 32 to 63.
                    if (!signAsn1Flag) {
                        //ASN1编码，转成原始编码
                        ASN1SM2Signature sig = ASN1SM2Signature.getInstance(signValue);
                        byte[] temp = new byte[64];
                        System.arraycopy(BigIntegers.asUnsignedByteArray(32, sig.getR().getValue()), 0, temp, 0, 32);
                        System.arraycopy(BigIntegers.asUnsignedByteArray(32, sig.getS().getValue()), 0, temp, 32, 32);
                        signValue = temp;
                    }
                }
            } catch (Exception e) {
                //do nothing
            }
        }
        // If parsing or encoding throws, the exception is ignored and the original bytes are
        // returned.
        return signValue;
    }
}
