package cfca.sadk.entity.asn1;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.asn1.pkcs.PKCS12;
import cfca.sadk.org.bouncycastle.util.io.Streams;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;

/**
 * 具有密钥和证书的密钥库
 */
public class PFXEntity extends PKCS12 {


    public PFXEntity() {}

    /**
     * @param fileName 密钥库文件路径
     * @param password 密钥库密码
     * @throws IOException   异常
     * @throws PKIException 异常
     */
    public PFXEntity(String fileName, String password) throws IOException, PKIException {
        this.load(fileName, password);
    }

    /**
     * @param inputStream 密钥库文件流
     * @param password    密钥库密码
     * @throws IOException      异常
     * @throws PKIException 异常
     */
    public PFXEntity(InputStream inputStream, String password) throws IOException, PKIException {
        this.load(inputStream, password);
    }

    /**
     * @param derEncode DER编码的密钥库文件
     * @param password  密钥库密码
     * @throws PKIException 异常
     */
    public PFXEntity(byte[] derEncode, String password) throws PKIException {
        this.load(derEncode, password);
    }

    /**
     * @param fileName 密钥库文件路径
     * @param password 密钥库密码
     * @throws IOException      异常
     * @throws PKIException 异常
     */
    public void load(String fileName, String password) throws IOException, PKIException {
        FileInputStream inputStream = new FileInputStream(fileName);
        this.load(inputStream, password);
    }

    /**
     * @param inputStream 密钥库文件流
     * @param password    密钥库密码
     * @throws IOException      异常
     * @throws PKIException 异常
     */
    public void load(InputStream inputStream, String password) throws IOException, PKIException {
        byte[] PfxDER = Streams.readAll(inputStream);
        inputStream.close();
        this.load(PfxDER, password);
    }

    /**
     * @param derEncode DER编码的密钥库数据
     * @param password  密钥库密码
     * @throws PKIException 异常
     */
    public void load(byte[] derEncode, String password) throws PKIException {
        super.load(derEncode);
        super.decrypt(password.toCharArray());
    }

    /**
     * 获取密钥库中的证书链
     *
     * @return 证书链
     * @throws PKIException 异常
     */
    @Override
    public X509Cert[] getCerts() throws PKIException {
        return super.getCerts();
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
