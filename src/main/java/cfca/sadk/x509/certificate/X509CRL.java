package cfca.sadk.x509.certificate;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.util.SM2OIDUtil;
import cfca.sadk.asn1.parser.ASN1Parser;
import cfca.sadk.org.bouncycastle.asn1.ASN1InputStream;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.ASN1Sequence;
import cfca.sadk.org.bouncycastle.asn1.x500.X500Name;
import cfca.sadk.org.bouncycastle.asn1.x500.X500NameStyle;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cfca.sadk.org.bouncycastle.asn1.x509.CertificateList;
import cfca.sadk.org.bouncycastle.asn1.x509.TBSCertList;
import cfca.sadk.org.bouncycastle.asn1.x509.Time;
import cfca.sadk.signature.rsa.RSASignUtil;
import cfca.sadk.signature.sm2.SM2SignUtil;
import cfca.sadk.system.Mechanisms;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Date;

public class X509CRL 
{
	private CertificateList certList = null;			// certificateList
	private TBSCertList.CRLEntry[] crlEntries = null;	// entry
	
	/**
	 * 构造函数
	 * [中文]构造函数,使用CRL的ASN1实体类构造X509CRL类.
	 * 该ASN1实体类一般包括原始签名数据,签名算法,证书列表
	 * 
	 * [英文]Constructors, an entity class X509CRL CRL using the constructed ASN1. 
	 * The ASN1 entity class generally includes the original signature data, signature algorithms, certificate list
	 * 
	 * @param certList
	 */
	public X509CRL(CertificateList certList)
	{
		this.certList = certList;
		this.crlEntries = certList.getTBSCertList().getRevokedCertificates();
	}
	
	/**
	 * 构造函数
	 * [中文]构造函数,使用CRL文件流构造X509CRL类
	 * 
	 * [英文]Constructors, using a stream of files to construct X509CRL CRL class
	 * 
	 * @param inStream
	 * 			The CRL inputstream
	 * 			CRL 文件流
	 * @throws PKIException
	 * 			异常
	 */
	public X509CRL(InputStream inStream) throws PKIException 
	{
		ASN1InputStream asn1InputStream = null;
		try
		{
			asn1InputStream = new ASN1InputStream(inStream);
			certList = CertificateList.getInstance((ASN1Sequence) asn1InputStream.readObject());
			crlEntries = certList.getTBSCertList().getRevokedCertificates();
			inStream.close();
		}
		catch (Exception e)
		{
			throw new PKIException(PKIException.INIT_CRL, PKIException.INIT_CRL_DES, e);
		}
		catch (Throwable e)
		{
			throw new PKIException(PKIException.INIT_CRL, PKIException.INIT_CRL_DES);
		}
		finally
		{
			if (asn1InputStream != null)
			{
				try
				{
					asn1InputStream.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
	
	/**
	 * 构造函数
	 * [中文]构造函数,使用CRL文件路径构造X509CRL类
	 * 
	 * [英文]Constructors, using CRL file path to construct X509CRL CRL class
	 * 
	 * @param crlFilePath
	 * 			The CRL file path
	 * 			CRL文件路径		
	 * @throws PKIException
	 * 			异常
	 */
	public X509CRL(String crlFilePath) throws PKIException
	{
		FileInputStream fis = null;
		ASN1InputStream asn1InputStream = null;
		try
		{
			fis = new FileInputStream(crlFilePath);
			asn1InputStream = new ASN1InputStream(fis);
			certList = CertificateList.getInstance((ASN1Sequence) asn1InputStream.readObject());
			crlEntries = certList.getTBSCertList().getRevokedCertificates();
		}
		catch (Exception e)
		{
			throw new PKIException(PKIException.INIT_CRL, PKIException.INIT_CRL_DES, e);
		}
		catch (Throwable e)
		{
			throw new PKIException(PKIException.INIT_CRL, PKIException.INIT_CRL_DES);
		}
		finally
		{
			if (asn1InputStream != null)
			{
				try
				{
					asn1InputStream.close();
				}
				catch (Exception e)
				{
				}
			}
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
	
	/**
	 * 构造函数
	 * [中文]构造函数,使用CRL二进制数据构造X509CRL类
	 * 
	 * [英文]Constructors, using CRL binary data to construct X509CRL CRL class
	 * 
	 * @param crlBytes
	 * 			The CRL byte array
	 * 			CRL数据
	 * @throws PKIException
	 * 			异常
	 */
	public X509CRL(byte[] crlBytes) throws PKIException
	{
		ByteArrayInputStream byteArrayInputStream = null;
		ASN1InputStream asn1InputStream = null;
		try
		{
			byteArrayInputStream = new ByteArrayInputStream(crlBytes);
			asn1InputStream = new ASN1InputStream(byteArrayInputStream);
			certList = CertificateList.getInstance((ASN1Sequence) asn1InputStream.readObject());
			crlEntries = certList.getTBSCertList().getRevokedCertificates();
		}
		catch (Exception e)
		{
			throw new PKIException(PKIException.INIT_CRL, PKIException.INIT_CRL_DES, e);
		}
		catch (Throwable e)
		{
			throw new PKIException(PKIException.INIT_CRL, PKIException.INIT_CRL_DES);
		}
		finally
		{
			if (asn1InputStream != null)
			{
				try
				{
					asn1InputStream.close();
				}
				catch (Exception e)
				{
					throw new PKIException("X509CRL Decoded Failure", e);
				}
			}
		}
	}
	
	/* 
	 * 
	 *  Interface
	 *  X509CRL.java
	 *  ///////////////////////////////////////////
	 *  CertificateList::getCertificateList()
	 *  CertificateList::getEncoded()
	 *  CertificateList::getIssuer()
	 *  CertificateList::getIssuer(X500NameStyle Style)
	 *  CertificateList::getThisUpdate()
	 *  CertificateList::getNextUpdate()
	 *  CertificateList::getSignature()
	 *  CertificateList::isRevoke(String hexSerialNumber)
	 *  CertificateList::isRevoke(BigInteger serialNumber)
	 *  CertificateList::verify(PublicKey pubkey)
	 *  CertificateList::verify(String filePath,String caCertFilePath)
	 *  CertificateList::getSignatureAlgName()
	 *  CertificateList::getSignatureAlgOID()
	 *  CertificateList::getTBSCertList()
	 *  CertificateList::hashCode()
	 *  CertificateList::equals()
	 */
	
	public CertificateList getCertificateList() 
	{
		return certList;
	}

	/* 
	 *  CertificateList::getEncoded()
	 *  ///////////////////////////////////////////
	 *  获得CRLDer编码
	 *  [中文]获取具有ABNF定义的格式用于分发
	 *  [英文]Obtain the CRL DER encoded
	 *  
	 *  @return
	 *  [中文] 返回DER编码的列表证书结构中包含的CRL
	 *  [英文] Back with DER code containing the list of certificate structure CRL
	 */
	public byte[] getEncoded() throws PKIException 
	{
		try 
		{
			return ASN1Parser.parseDERObj2Bytes(certList); 
		} 
		catch (Exception e) 
		{
			throw new PKIException(PKIException.ENCODED_CRL, PKIException.ENCODED_CRL_DES, e);
		}
	}
	
	/* 
	 *  CertificateList::getIssuer()
	 *  ///////////////////////////////////////////
	 *  获得颁发者
	 *  [中文]获取CRL颁发者著名的属性
	 *  [英文]Based on the issuer of the CRL issuer name attributes
	 *  
	 *  @return
	 *  [中文]返回颁发者名称字符串.
	 *  [英文]Returns the issuer name as a string.
	 */
	public String getIssuer() 
	{
		X500Name x5 =certList.getIssuer();
		return new X500Name(CFCAStyle.INSTANCE,x5).toString();//使用自定义的名字解析格式
	}
	
	public String getIssuer(X500NameStyle style)
	{
		X500Name x5 =certList.getIssuer();
		return new X500Name(style,x5).toString();//使用自定义的名字解析格式
	}
	
	/* 
	 *  CertificateList::getThisUpdate()
	 *  ///////////////////////////////////////////
	 *  获得本此更新时间
	 *  [中文]颁发证书撤销此次更新时间
	 *  [英文]CRL of this update the issue time
	 *  
	 *  @return
	 *  [中文]返回最近的CRL发布时间.
	 *  [英文]Returns the date when this CRL was issued.
	 */
	public Date getThisUpdate() 
	{
		return certList.getThisUpdate().getDate();
	}
	
	/* 
	 *  CertificateList::getNextUpdate()
	 *  ///////////////////////////////////////////
	 *  获得下次更新时间
	 *  [中文]计划发证书撤销的下一次更新时间
	 *  [英文]CRL next is scheduled to be published date of delivery
	 *  
	 *  @return
	 *  [中文]返回颁发下一个CRL发布日期(如果包含)或null
	 *  [英文]Returns the date when the next CRL will be issued, or null if there isn't one
	 */
	public Date getNextUpdate() 
	{
		Time next =certList.getNextUpdate();
		if (next == null) 
		{
			return null;
		}
		return next.getDate();
	}
	
	/* 
	 *  CertificateList::getSignature()
	 *  ///////////////////////////////////////////
	 *  获取签名值
	 *  [中文]获取CRL签名值
	 *  [英文]Access CRL signature value
	 *  
	 *  @return
	 *  [中文]返回CRL签名的签名值
	 *  [英文]Return to the CRL signature signature value
	 */
	public byte[] getSignature() 
	{
		return certList.getSignature().getBytes();
	}
	
	/* 
	 *  CertificateList::isRevoke(String hexSerialNumber)
	 *  ///////////////////////////////////////////
	 *  十六进制序列号是否已经被吊销
	 *  [中文]根据证书的十六进制序列号是否已经被吊销
	 *  [英文]CRL whether the revoked certificate hexadecimal serial number
	 *  
	 *  @param hexSerialNumber
	 *  [中文]十六进制序列号
	 *  [英文]The hexadecimal serial number CRL
	 *  
	 *  @return
	 *  [中文]返回true,说明改证书序列号已经被吊销,否则没被吊销
	 *  [英文]Return true to improve the certificate serial number has been revoked, otherwise no revoked
	 */
	public boolean isRevoke(String hexSerialNumber)
	{
		if (crlEntries == null) 
		{
			return false;
		}
		BigInteger isn =new BigInteger(hexSerialNumber,16);
		for (int i = 0; i < crlEntries.length; i++) 
		{
			if (isn.equals(crlEntries[i].getUserCertificate().getValue())) 
			{
				return true;
			}
		}
		return false;
	}
	
	/* 
	 *  CertificateList::isRevoke(BigInteger serialNumber)
	 *  ///////////////////////////////////////////
	 *  序列号是否已经被吊销
	 *  [中文]根据证书的十进制序列号是否已经被吊销
	 *  [英文]Serial decimal number CRL whether the revoked certificate
	 *  
	 *  @param serialNumber
	 *  [中文]证书十进制序列号
	 *  [英文] Certificate decimal serial number
	 *  
	 *  @return
	 *  [中文]返回true,说明改证书序列号已经被吊销,否则没被吊销
	 *  [英文]Return true to improve the certificate serial number has been revoked, otherwise no revoked
	 */
	public boolean isRevoke(BigInteger serialNumber)
	{
		if (crlEntries == null) 
		{
			return false;
		}
		for (int i = 0; i < crlEntries.length; i++) 
		{
			if (serialNumber.equals(crlEntries[i].getUserCertificate().getValue())) 
			{
				return true;
			}
		}
		return false;
	}
	
	/* 
	 *  CertificateList::verify(PubicKey pubKey)
	 *  ///////////////////////////////////////////
	 *  验证CRL签名
	 *  [中文]根据签发者公钥验签CRL
	 *  [英文]To verify the CRL public key signature issuers
	 *  
	 *  @param pubKey
	 *  [中文]签发者公钥
	 *  [英文]Issuer public key
	 *  @return 
	 *  [中文]返回简历此CRL的签发者公钥是否与签名值匹配
	 *  [英文]CRL returns this resume of the issuer whether the public key matches the value of the signature
	 */
	public boolean verify(PublicKey pubKey) throws PKIException
	{
		//比较签名和公钥的算法是否一致
		ASN1ObjectIdentifier sigOid = certList.getSignatureAlgorithm().getAlgorithm();
	     if(SM2OIDUtil.isSm3WithSM2Encryption(sigOid))
	     {
	    	 if(!"SM2".equalsIgnoreCase(pubKey.getAlgorithm()))
	    	 {
	    		 return false;
	    	 }
	    	 return SM2SignUtil.verify(getTBSCertList(), null, getSignature(), pubKey);
	     }
		//如果是RSA签名
		String digestAlgName = Mechanisms.getDigestAlgorithmName(sigOid);
		if (digestAlgName == null) 
		{
			throw new PKIException(PKIException.NONSUPPORT_SIGALG, PKIException.NONSUPPORT_SIGALG_DES + ":" + sigOid.getId());
		}
		return RSASignUtil.verifySign(digestAlgName, pubKey, getTBSCertList(), getSignature());
	}
	
	/* 
	 *  CertificateList::verify(String filePath, String caCertFilePath)
	 *  ///////////////////////////////////////////
	 *  验证CRL签名
	 *  [中文]通过读取文件签名值和公钥来验证CRL
	 *  [英文]By reading the value of the signature file to authenticate the public key and the CRL
	 *  
	 * 	@param filePath
	 * 	[中文]CRL文件地址
	 * 	[英文]CRL file address
	 * 
	 * 	@param caCertFilePath
	 * 	[中文]CRL信任性的证书,一般为颁发者证书
	 * 	[英文]CRL certificate authority for trusted general issuing certificate
	 * 
	 * 	@return
	 * 	[中文]返回验证此CRL是否正确
	 * 	[英文]Returns verify whether the CRL correct
	 */
	public static boolean verify(String filePath,String caCertFilePath) throws FileNotFoundException, IOException, PKIException 
	{
		if (filePath == null || "".equals(filePath)) 
		{
			return false;
		}
		X509CRL x509Crl = null;
		X509Cert cert = null;
		FileInputStream fis = null;
		try 
		{
			fis = new FileInputStream(filePath);
			x509Crl = new X509CRL(fis);
			fis.close();
			fis = new FileInputStream(caCertFilePath);
			cert = new X509Cert(fis);
			fis.close();
			return x509Crl.verify(cert.getPublicKey());
		} 
		catch (FileNotFoundException e) 
		{
			throw e;
		}
		catch(IOException e)
		{
			throw e;
		}
		catch (PKIException e) 
		{
			throw e;
		}
	}
	
	public String getSignatureAlgName() 
	{
		AlgorithmIdentifier algId = this.certList.getSignatureAlgorithm();
		return Mechanism.getSignatureAlgName(algId);
	}
	
	public String getSignatureAlgOID() 
	{
		return this.certList.getSignatureAlgorithm().getAlgorithm().getId();
	}
	public byte[] getTBSCertList() throws PKIException
	{
		try
		{
			return ASN1Parser.parseDERObj2Bytes(this.certList.getTBSCertList().toASN1Primitive());	
		}
		catch (Exception e) 
		{
			throw new PKIException(PKIException.TBSCRL_BYTES, PKIException.TBSCRL_BYTES_DES, e);
		}
	}
	
	@Override
	 public int hashCode()
	 {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((certList == null) ? 0 : certList.hashCode());
		return result;
	 }
	
	@Override
	 public boolean equals(Object obj)
	 {
        if (this == obj)
        {
        	return true;
        }
        if (obj == null)
        {
        	return false;
        }
        if (getClass() != obj.getClass())
        {
        	return false;
        }
        X509CRL other = (X509CRL) obj;
        if (certList == null) 
        {
             if (other.certList != null)
            {
            	return false;
            }
        } 
        else if (!certList.equals(other.certList)) 
        {
             return false;
        }
        return true;
	 }
}
