/*
 * Writes a file's symmetrically encrypted content into DER output as a single OCTET STRING.
 * encodedLength works out the ciphertext size from the file length and the algorithm and stores it
 * in totalLength. encode then writes the tag, that stored length and the ciphertext, which
 * BigFileCipherUtil produces straight into the ASN.1 stream. The mechanism type string chooses
 * Triple DES (CBC or ECB) or RC4, and useJNIFlag chooses the native or the BouncyCastle engines.
 */
package cfca.sadk.envelope.rsa;

import cfca.sadk.algorithm.common.CBCParam;
import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.util.BigFileCipherUtil;
import cfca.sadk.lib.crypto.jni.JNISymAlg;
import cfca.sadk.org.bouncycastle.asn1.ASN1OutputStream;
import cfca.sadk.org.bouncycastle.asn1.ASN1Primitive;
import cfca.sadk.org.bouncycastle.asn1.BERTags;
import cfca.sadk.org.bouncycastle.asn1.StreamUtil;
import cfca.sadk.org.bouncycastle.crypto.engines.DESedeEngine;
import cfca.sadk.org.bouncycastle.crypto.engines.RC4Engine;

import java.io.File;
import java.io.IOException;

public class RSAEncryptedInputStream extends ASN1Primitive {

    private boolean useJNIFlag = false;

    private File file;

    private byte[] key;

    private Mechanism contentEncryptionAlg;

    /**
     * Set only by encodedLength and read by encode, so encodedLength must run first or the written
     * length is 0.
     */
    private long totalLength;

    public RSAEncryptedInputStream() {
    }

    public RSAEncryptedInputStream(boolean useJNIFlag, File file, byte[] key, Mechanism contentEncryptionAlg) throws PKIException {
        this.useJNIFlag = useJNIFlag;
        this.file = file;
        // An empty source file is rejected here, before any encoding is attempted.
        if (file.length() == 0)
            throw new PKIException("source file is empty!");
        this.key = key;
        this.contentEncryptionAlg = contentEncryptionAlg;
    }

    public static RSAEncryptedInputStream getInstance(Object obj) {
        // Returns null rather than throwing for null or any other type.
        return obj != null && obj instanceof RSAEncryptedInputStream ? (RSAEncryptedInputStream) obj : null;
    }

    @Override
    public int encodedLength() throws IOException {
    	// The algorithm is chosen by substring match, so any DESede mode and RC4 each get a size.
    	// The cipher itself is chosen later in cryptoUtil.
    	if (contentEncryptionAlg.getMechanismType().indexOf("DESede") != -1){
            // DESede output is padded up to the next multiple of 8 bytes
            long lenth = this.file.length();
            // For example, 20 bytes gives 28 - 4 = 24, and 16 bytes gives 24 - 0 = 24, because an
            // exact multiple still gains a full pad block.
            this.totalLength = (lenth + 8) - lenth % 8;
        }else if(contentEncryptionAlg.getMechanismType().indexOf("RC4") != -1){
            this.totalLength = this.file.length();
        }else{
            throw new IOException("can not support this algorithm:" + this.contentEncryptionAlg);
        }
        // The total is one tag byte, then the length octets, then the content. For example, 24
        // content bytes need one length octet, giving 1 + 1 + 24 = 26.
        return 1 + StreamUtil.calculateBodyLength((int) totalLength) + (int) totalLength;
    }

    @Override
    public void encode(ASN1OutputStream asn1Out) {
        // encode declares no checked exceptions, so a cipher or I/O failure is rethrown as
        // IllegalStateException with its cause kept.
        try {
            asn1Out.write(BERTags.OCTET_STRING);
            asn1Out.writeLength((int) totalLength);
            cryptoUtil(key, contentEncryptionAlg, asn1Out);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt source file failed: " + e.getMessage(), e);
        }
    }

    private void cryptoUtil(byte[] key, Mechanism contentEncryptionAlg, ASN1OutputStream asn1Out) throws Exception {
        String algStr = contentEncryptionAlg.getMechanismType();
        // A DESede type that names neither CBC nor ECB still gets a size in encodedLength but
        // fails here, once the tag and length are already written.
        if (algStr.indexOf("DESede") != -1
                && ((contentEncryptionAlg.getMechanismType().indexOf("CBC") != -1))) {
            // CBC takes its IV from the CBCParam that the caller put in the mechanism, and that IV
            // must match the one recorded in the AlgorithmIdentifier.
            CBCParam param = (CBCParam) contentEncryptionAlg.getParam();
            if (useJNIFlag) {
                BigFileCipherUtil.bigFileEncrypt_JNI(JNISymAlg.NID_des_ede3_cbc, key, param.getIv(), file, asn1Out);
            } else {
                BigFileCipherUtil.bigFileBlockEncrypt(key, new DESedeEngine(), param, file,asn1Out);
            }
        }else if(algStr.indexOf("DESede") != -1
                && ((contentEncryptionAlg.getMechanismType().indexOf("ECB") != -1))){
            if (useJNIFlag) {
                BigFileCipherUtil.bigFileEncrypt_JNI(JNISymAlg.NID_des_ede3_ecb, key, null, file, asn1Out);
            } else {
                BigFileCipherUtil.bigFileBlockEncrypt(key, new DESedeEngine(), null, file,asn1Out);
            }
        }else if(algStr.indexOf("RC4") != -1){
            if (useJNIFlag) {
                BigFileCipherUtil.bigFileEncrypt_JNI(JNISymAlg.NID_rc4, key, null, file, asn1Out);
            } else {
                BigFileCipherUtil.bigFileRC4Encrypt(key, new RC4Engine(), file,asn1Out);
            }
        } else {
            throw new Exception("can not support this algorithm to encrypt:"
                    + (contentEncryptionAlg.getMechanismType()));
        }
    }

    @Override
    public boolean asn1Equals(ASN1Primitive o) {
        return false;
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
