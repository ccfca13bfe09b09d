package cfca.sadk.entity.asn1;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.asn1.pkcs.PKCS12_SM2;
import cfca.sadk.org.bouncycastle.crypto.DataLengthException;
import cfca.sadk.org.bouncycastle.crypto.InvalidCipherTextException;
import cfca.sadk.org.bouncycastle.util.io.Streams;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;

/**
 * 具有SM2密钥和证书的密钥库
 */
public class SM2Entity extends PKCS12_SM2 {

    public SM2Entity(){}

    /**
     * @param fileName 密钥库文件路径
     * @param password 密钥库密码
     * @throws DataLengthException     异常
     * @throws IllegalStateException   异常
     * @throws InvalidCipherTextException 异常
     * @throws PKIException        异常
     * @throws IOException             异常
     */
    public SM2Entity(String fileName, String password) throws DataLengthException, IllegalStateException, InvalidCipherTextException, PKIException, IOException {
        this.load(fileName, password);
    }

    /**
     * @param inputStream 密钥库文件流
     * @param password    密钥库密码
     * @throws DataLengthException     异常
     * @throws IllegalStateException   异常
     * @throws InvalidCipherTextException 异常
     * @throws PKIException        异常
     * @throws IOException             异常
     */
    public SM2Entity(InputStream inputStream, String password) throws DataLengthException, IllegalStateException, InvalidCipherTextException, PKIException, IOException {
        this.load(inputStream, password);
    }

    /**
     * @param derEncode DER编码的密钥库文件
     * @param password  密钥库密码
     * @throws DataLengthException     异常
     * @throws IllegalStateException   异常
     * @throws InvalidCipherTextException 异常
     * @throws PKIException        异常
     * @throws IOException             异常
     */
    public SM2Entity(byte[] derEncode, String password) throws DataLengthException, IllegalStateException, InvalidCipherTextException, PKIException, IOException {
        this.load(derEncode, password);
    }

    /**
     * @param fileName 密钥库文件路径
     * @param password 密钥库密码
     * @throws DataLengthException     异常
     * @throws IllegalStateException   异常
     * @throws InvalidCipherTextException 异常
     * @throws PKIException        异常
     * @throws IOException             异常
     */
    public void load(String fileName, String password) throws DataLengthException, IllegalStateException, InvalidCipherTextException, PKIException, IOException {
        FileInputStream inputStream = new FileInputStream(fileName);
        this.load(inputStream, password);
    }

    /**
     * @param inputStream 密钥库文件流
     * @param password    密钥库密码
     * @throws DataLengthException     异常
     * @throws IllegalStateException   异常
     * @throws InvalidCipherTextException 异常
     * @throws PKIException        异常
     * @throws IOException             异常
     */
    public void load(InputStream inputStream, String password) throws DataLengthException, IllegalStateException, InvalidCipherTextException, PKIException, IOException {
        byte[] PfxDER = Streams.readAll(inputStream);
        inputStream.close();
        this.load(PfxDER, password);
    }

    /**
     * @param derEncode DER编码的密钥库数据
     * @param password  密钥库密码
     * @throws DataLengthException     异常
     * @throws IllegalStateException   异常
     * @throws InvalidCipherTextException 异常
     * @throws PKIException        异常
     * @throws IOException             异常
     */
    public void load(byte[] derEncode, String password) throws DataLengthException, IllegalStateException, InvalidCipherTextException, PKIException, IOException {
        super.load(derEncode);
        super.decrypt(password);
    }

    /**
     * 获取密钥库中的证书链
     *
     * @return 证书链
     * @throws PKIException 异常
     */
    public X509Cert[] getCerts() throws PKIException {
        return super.getPublicCert();
    }

    /**
     * 获取密钥库中的私钥
     *
     * @return 私钥
     * @throws PKIException 异常
     */
    @Override
    public PrivateKey getPrivateKey() throws PKIException {
        return super.getPrivateKey();
    }
}
