/*
 * Acts as an ASN.1 OCTET STRING whose body is a file encrypted with SM4, and the ciphertext is
 * produced only when the value is encoded. The constructor records the key, mechanism and file and
 * precomputes the padded ciphertext length. Both encodedLength and the header written by encode
 * rely on that length. encode writes the header and then hands the output stream to cryptoUtil,
 * which picks the cipher route from the mechanism name and streams the file through it.
 */
package cfca.sadk.envelope.sm2;

import cfca.sadk.algorithm.common.CBCParam;
import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM4Engine;
import cfca.sadk.algorithm.util.BigFileCipherUtil;
import cfca.sadk.lib.crypto.jni.JNISymAlg;
import cfca.sadk.org.bouncycastle.asn1.ASN1OutputStream;
import cfca.sadk.org.bouncycastle.asn1.ASN1Primitive;
import cfca.sadk.org.bouncycastle.asn1.StreamUtil;

import java.io.File;
import java.io.IOException;

public class SM2EncryptedInputStream extends ASN1Primitive {

    // 产生加密数据
    private boolean useJNIFlag = false;
    private File file;
    private byte[] key;
    private Mechanism contentEncryptionAlg;
    private long length;
    public SM2EncryptedInputStream() {

    }

    public SM2EncryptedInputStream(boolean useJNIFlag, File file, byte[] key, Mechanism ceAlgId) throws PKIException {
        this.useJNIFlag = useJNIFlag;
        this.file = file;
        this.key = key;
        this.contentEncryptionAlg = ceAlgId;
        long fileLength = file.length();

        if (fileLength == 0) {
            throw new PKIException("source file is empty!");
        }

        // Rounds up to the next multiple of 16 and adds a whole block when the size is already
        // aligned: a 100-byte file gives 100 + 16 - 4 = 112, and a 32-byte file gives 48.
        this.length = fileLength + 16 - (fileLength & 0x0F);
    }


    public static SM2EncryptedInputStream getInstance(Object obj)
    {

        // Null passes through as null, and any other type also yields null rather than an
        // exception.
        if (obj == null || obj instanceof SM2EncryptedInputStream)
        {
            return (SM2EncryptedInputStream)obj;
        }
        return null;
    }

    @Override
    public int encodedLength() throws IOException {

        // One tag byte, then the bytes of the length field, then the body.
        return 1 + StreamUtil.calculateBodyLength((int)length) + (int) length;
    }

    @Override
    public void encode(ASN1OutputStream out)
    {
        try {

            // OCTET STRING tag
            out.write(4);
            // The length is written before any ciphertext exists, so the cipher must emit exactly
            // length bytes for the encoding to be consistent.
            out.writeLength((int)length);
            cryptoUtil(key, contentEncryptionAlg, out);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // encode declares no checked exceptions, so other failures are wrapped while runtime
            // exceptions pass through unchanged.
            throw new IllegalStateException("encrypt content failed: " + e.getMessage(), e);
        }
    }

    /**
     * 加密的具体实现
     * @param cryptoKey 密钥
     * @param algId mechanism
     * @param out 输出流
     * @throws Exception
     */
    private void cryptoUtil(byte[] cryptoKey, Mechanism algId, ASN1OutputStream out) throws Exception {
        //使用SM4对文件进行加密（如果分组大小不是16，则使用填充的方式）
        if (algId.getMechanismType().indexOf("SM4") != -1 && algId.getMechanismType().indexOf("CBC") != -1) {
            // CBC takes its IV from the mechanism parameter, and the JNI flag chooses native
            // SM4-CBC or the Java SM4Engine.
            CBCParam cbcParam = (CBCParam) algId.getParam();
            if (this.useJNIFlag) {
                BigFileCipherUtil.bigFileEncrypt_JNI(
                        JNISymAlg.NID_ChinaSM4_CBC,
                        cryptoKey,
                        cbcParam.getIv(),
                        this.file,
                        out);
            } else {
                BigFileCipherUtil.bigFileBlockEncrypt(
                        cryptoKey,
                        new SM4Engine(),
                        cbcParam,
                        this.file,
                        out);
            }
        }
        else if(algId.getMechanismType().indexOf("SM4") != -1 && algId.getMechanismType().indexOf("ECB") != -1) {
            // ECB passes no parameter, so no IV is used, and a name containing both CBC and ECB is
            // handled by the CBC branch above.
            BigFileCipherUtil.bigFileBlockEncrypt(
                    cryptoKey,
                    new SM4Engine(),
                    null,
                    this.file,
                    out);
        }
        else {
            throw new Exception(("can not support this algorithm to encrypt:" + algId.getMechanismType()));
        }
    }

    @Override
    public boolean asn1Equals(ASN1Primitive o) {
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean isConstructed() {
        // Primitive, matching the single OCTET STRING tag 4 that encode writes.
        return false;
    }
}
