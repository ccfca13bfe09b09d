package cfca.sadk.x509.certificate;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.asn1.parser.ASN1Parser;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.org.bouncycastle.asn1.ASN1EncodableVector;
import cfca.sadk.org.bouncycastle.asn1.ASN1Integer;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.DERBitString;
import cfca.sadk.org.bouncycastle.asn1.DEROctetString;
import cfca.sadk.org.bouncycastle.asn1.DERSequence;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cfca.sadk.org.bouncycastle.asn1.x509.Extension;
import cfca.sadk.org.bouncycastle.asn1.x509.TBSCertList;
import cfca.sadk.org.bouncycastle.asn1.x509.Time;
import cfca.sadk.org.bouncycastle.asn1.x509.V2TBSCertListGenerator;
import cfca.sadk.org.bouncycastle.asn1.x509.X509Extension;
import cfca.sadk.org.bouncycastle.asn1.x509.X509Extensions;
import cfca.sadk.org.bouncycastle.asn1.x509.X509Name;
import cfca.sadk.system.Mechanisms;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class X509CRLGenerator
{
	/** 表明生成问题未被指定,一般情况下,该理由标识的证书状态表明该证书被暂时吊销,在更近的时间
	   它可以被移除，但它实际上也可能永久吊销。它也可以用来显示内容问题 */
    public static final int UNSPECIFIED                 = 0;
    
    /** 表明一个密钥问题阻碍了证书的使用，比如包含私钥的智能卡丢失 */
    public static final int KEY_COMPROMISE              = 1;
    
    /** 表明该CA密钥丧失，因此撤回了所有的证书 */
    public static final int CA_COMPROMISE               = 2;
    
    /** 表明证书的主体或其他信息丧失或改变，但没有发生几个密钥的不匹配或
        管理中断的现象 */
    public static final int AFFILIATION_CHANGED         = 3;
    
    /** 表明证书已经被新的证书取代 */
    public static final int SUPERSEDED                  = 4;
    
    /**   表明证书主体已经停止使用他的证书，但并未丧失密钥 */
    public static final int CESSATION_OF_OPERATION      = 5;
    
    /** 表明证书被暂时挂起 */
    public static final int CERTIFICATE_HOLD            = 6;
    
    /** Usable in delta CRL only. Remove runaway certificate from the global CRL */
    public static final int REMOVE_FROM_CRL            = 8;
    
    /** Applicable for Attribute Certificates. */
    public static final int PRIVILEGE_WITHDRAWN         = 9;

    /** Applicable for Attribute Authority Certificates. */
    public static final int AA_COMPROMISE               = 10;
    
    /** V2TBSCertListGenerator */
    private V2TBSCertListGenerator tbsCRLGen		= null;
    /** AlgorithmIdentifier*/
    private AlgorithmIdentifier sigAlg				= null;	
    private TBSCertList tbsCRL						= null;
    /** DERBitString */
    private DERBitString signature					= null;
    /** 证书发布者 */
    private String issuerName						= null;
    /** 本次更新时间 */
    private Date thisUpdate							= null;
    
    private Hashtable extensionSet					= null;
    private Mechanism mechanism					 	= null;
    
    
    public X509CRLGenerator() 
	{
		tbsCRLGen = new V2TBSCertListGenerator();
		extensionSet = new Hashtable();
	}
    
	/**
	 * 添加吊销证书
	 * [中文]添加吊销的证书,同时指定其吊销时间
	 * [英文]Add revoked certificates, while assigning the revocation time
	 * 
	 * @param hexSerialNumber
	 * [中文]证书序列号（16进制形式）
	 * [英文]Hexadecimal serial number certificate
	 * 
	 * @param invalidDate
	 * [中文]吊销时间
	 * [英文]The revocation time
	 */
	public void addRevokeCert(String hexSerialNumber,Date invalidDate)
	{
		BigInteger sn = new BigInteger(hexSerialNumber,16);
		tbsCRLGen.addCRLEntry(new ASN1Integer(sn), new Time(invalidDate),
				UNSPECIFIED);
	}
	
	/**
	 * 添加吊销证书
	 * [中文] 添加吊销的证书,同时指定其吊销时间和吊销理由.吊销理由参照该文件类的公共常量
	 * [英文] Add revoked certificates, while assigning its revocation time and the reasons for the revocation
	 * 
	 * @param hexSerialNumber
	 * [中文]证书序列号（16进制形式）
	 * [英文]Hexadecimal serial number certificate
	 * 
	 * @param invalidateDate
	 * [中文]吊销时间
	 * [英文]The revocation time
	 * 
	 * @param reason
	 * [中文]吊销理由
	 * [英文]The reasons for the revocation
	 */
	public void addRevokeCert(String hexSerialNumber,Date invalidateDate,int reason)
	{
		BigInteger sn = new BigInteger(hexSerialNumber, 16);
		tbsCRLGen.addCRLEntry(new ASN1Integer(sn), new Time(invalidateDate), reason);
	}
	
	public void addRevokeCert(BigInteger serialNumber,Date invalidateDate)
	{
		tbsCRLGen.addCRLEntry(new ASN1Integer(serialNumber), new Time(invalidateDate), UNSPECIFIED);
	}
	
	/**
	 * 添加吊销证书
	 * [中文]添加吊销的证书,同时指定其吊销时间和吊销理由.吊销理由参照该文件类的公共常量
	 * [英文]Add revoked certificates, while assigning its revocation time and the reasons for the revocation
	 * 
	 * @param serialNumber 证书数值形式的序列号
	 * [中文]Serial numbers in the form 大数
	 * [英文]Value form the serial number certificate
	 * 
	 * @param invalidateDate
	 * [中文]吊销时间
	 * [英文]The revocation time
	 * 
	 * @param reason
	 * [中文]吊销理由
	 * [英文]The reasons for the revocation
	 */
	public void addRevokeCert(BigInteger serialNumber,Date invalidateDate,int reason)
	{
		tbsCRLGen.addCRLEntry(new ASN1Integer(serialNumber), new Time(invalidateDate), reason);
	}
	
	/**
	 * 设置证书发布者
	 * [中文]证书发布者.注意格式要严格按照X509发布者格式，否则会出现异常
	 * [英文]Certificate publisher.Note the format to comply strictly with X509 publishers format, otherwise an exception
	 * 
	 * @param issuerName
	 * [中文]证书发布者
	 * [英文]Certificate publishers
	 */
	public void setIssuer(String issuerName)
	{
		this.issuerName = issuerName;
		X509Name issuer = new X509Name(issuerName);
		tbsCRLGen.setIssuer(issuer);
	}
	
	/**
	 * 设置当前更新时间
	 * [中文]设置当前更新时间,日期格式是由java.util.Date类定义的日期格式
	 * [英文]Set the current renewal time, the date format is defined by the date format java.util.Date class
	 * 
	 * @param thisUpdate
	 * [中文]当前更新时间
	 * [英文]The current renewal time
	 */
	@SuppressWarnings("deprecation")
	public void setThisUpdate(Date thisUpdate)
	{
		this.thisUpdate = thisUpdate;
		tbsCRLGen.setThisUpdate(new Time(thisUpdate));
	}
	
	/**
	 * 设置下一次更新时间
	 * [中文]设置下一次更新时间,日期格式是由java.util.Date类定义的日期格式
	 * [英文]Set Next Update updated time ,the date format is a date format java.util.Date class definition
	 * 
	 * @param nextUpdate
	 * [中文]下一次更新时间
	 * [英文]Next update time
	 */
	public void setNextUpdate(Date nextUpdate)
	{
		tbsCRLGen.setNextUpdate(new Time(nextUpdate));
	}
	
	/**
	 * 设置签名算法
	 * [中文]设置签名算法
	 * [英文]Set signature algorithm
	 * 
	 * @param signatureAlg
	 * [中文]签名算法
	 * [英文]Signature algorithm
	 */
	public void setSignatureAlg(String signatureAlg) throws PKIException 
	{
		if(signatureAlg == null)
		{
			throw new PKIException(PKIException.SIG_ALG_NULL, PKIException.SIG_ALG_NULL_DES);
		}
		mechanism = Mechanisms.signMechanismFrom(signatureAlg);
		if (mechanism == null) 
		{
			throw new PKIException(PKIException.NONSUPPORT_SIGALG, PKIException.NONSUPPORT_SIGALG_DES + ": " + signatureAlg);
		}
		ASN1ObjectIdentifier oid = Mechanism.getObjectIdentifier(signatureAlg);
		sigAlg = new AlgorithmIdentifier(oid);
		tbsCRLGen.setSignature(sigAlg);
	}
	
	/**
	 * 添加多个扩展项
	 * [中文]添加扩展项
	 * [英文] Add multiple extensions
	 * 
	 * @param v
	 * [中文]扩展项列表
	 * [英文]Extended list of
	 * 
	 * @throws PKIException
	 * [中文]异常
	 * [英文]Exception
	 */
	public void addExtensions(Vector v) throws PKIException
	{
		int size = v.size();
		for (int i = 0; i < size; i++) 
		{
			Extension ext = (Extension)v.get(i);
			addExtension(ext);
		}
	}
	
	/**
	 * 添加扩展项
	 * [中文]添加扩展项
	 * [英文]Add extensions
	 * @param extension
	 * [中文]扩展项
	 * [英文]Extension
	 * 
	 * @throws PKIException
	 * [中文]异常
	 * [英文]Exception
	 */
	public void addExtension(Extension extension) throws PKIException
	{
		ASN1ObjectIdentifier oid = extension.getExtnId();
		boolean isCritical = extension.isCritical();
		DEROctetString octetstr = (DEROctetString)extension.getExtnValue();
		X509Extension x509ext = new X509Extension(isCritical, octetstr);
		extensionSet.put(oid, x509ext);
	}
	
	
	public byte[] generateCRL(PrivateKey priKey,cfca.sadk.lib.crypto.Session session) throws PKIException
	{
		//证书发布者不能为空
		if (issuerName == null || issuerName.equals("")) 
		{
			throw new PKIException(PKIException.ISSUER_NULL, PKIException.ISSUER_NULL_DES);
		}
		//当前的更新时间不能为空
		if (thisUpdate == null) 
		{
			throw new PKIException(PKIException.THIS_UPDATE_NULL, PKIException.THIS_UPDATE_NULL_DES);
		}
		//签名算法不能为空
		if(sigAlg == null)
		{
			throw new PKIException(PKIException.SIG_ALG_NULL, PKIException.SIG_ALG_NULL_DES);
		}
		//生成signature
		generateSignature(priKey,session);
		return constructCRL();
	}
	
	private void generateSignature(PrivateKey priKey,cfca.sadk.lib.crypto.Session session) throws PKIException 
	{
		//设置扩展项
		if (extensionSet.size() > 0) 
		{
			tbsCRLGen.setExtensions(new X509Extensions(extensionSet));
		}
		tbsCRL = tbsCRLGen.generateTBSCertList();
		
		//计算签名
		byte[] derBytes = null;
		try 
		{
			derBytes = ASN1Parser.parseDERObj2Bytes(tbsCRL.toASN1Primitive());
		} 
		catch (Exception e) 
		{
			throw new PKIException(PKIException.TBSCRL_BYTES, PKIException.TBSCRL_BYTES_DES, e);
		}
		byte[] signBytes = null;
		try 
		{
			signBytes = session.sign(mechanism, priKey, derBytes);
		} 
		catch (Exception e) 
		{
			throw new PKIException(PKIException.SIGN, PKIException.SIGN_DES,e);
		}
		
		signature = new DERBitString(signBytes);
	}
	
	private byte[] constructCRL() throws PKIException
	{
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbsCRL);
		v.add(sigAlg);
		v.add(signature);
		DERSequence seq = new DERSequence(v);
		byte[] crlBytes = null;
		try
		{
			crlBytes = ASN1Parser.parseDERObj2Bytes(seq.toASN1Primitive());
		}
		catch (Exception e)
		{
			throw new PKIException(PKIException.CRL_BYTES, PKIException.CRL_BYTES_DES, e);
		}
		return crlBytes;
	}
	
}
