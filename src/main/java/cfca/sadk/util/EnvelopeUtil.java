/*
 * Builds and opens CMS enveloped data, choosing SM2 or RSA handling from the certificate. Building
 * a message or file only checks the input, then hands off to the SM2 or RSA envelope helper chosen
 * by the first receiver certificate. Opening follows one order: find the recipient entry that
 * matches the given certificate, unwrap its encrypted symmetric key with the session and private
 * key, map the content encryption OID to a mechanism, then decrypt the content. Messages are
 * Base64 input decoded in memory, while files are parsed into ASN.1 nodes and decrypted as a
 * stream into an output file.
 */
package cfca.sadk.util;

import cfca.sadk.algorithm.common.CBCParam;
import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKCS7EnvelopedData;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM4Engine;
import cfca.sadk.algorithm.util.BigFileCipherUtil;
import cfca.sadk.algorithm.util.RSAAndItsCloseSymAlgUtil;
import cfca.sadk.algorithm.util.SM2AndItsCloseSymAlgUtil;
import cfca.sadk.asn1.parser.ASN1Node;
import cfca.sadk.asn1.parser.EnvelopFileParser;
import cfca.sadk.envelope.rsa.RSAEnvelopeUtil;
import cfca.sadk.envelope.sm2.SM2EnvelopeUtil;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.lib.crypto.jni.JNISoftLib;
import cfca.sadk.lib.crypto.jni.JNISymAlg;
import cfca.sadk.org.bouncycastle.asn1.ASN1OctetString;
import cfca.sadk.org.bouncycastle.asn1.ASN1Sequence;
import cfca.sadk.org.bouncycastle.asn1.ASN1Set;
import cfca.sadk.org.bouncycastle.asn1.DEROctetString;
import cfca.sadk.org.bouncycastle.asn1.cms.EncryptedContentInfo;
import cfca.sadk.org.bouncycastle.asn1.cms.EnvelopedData;
import cfca.sadk.org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import cfca.sadk.org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import cfca.sadk.org.bouncycastle.asn1.cms.RecipientIdentifier;
import cfca.sadk.org.bouncycastle.asn1.cms.RecipientInfo;
import cfca.sadk.org.bouncycastle.asn1.x500.X500Name;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cfca.sadk.org.bouncycastle.cms.CMSEnvelopedData;
import cfca.sadk.org.bouncycastle.crypto.StreamCipher;
import cfca.sadk.org.bouncycastle.crypto.engines.DESedeEngine;
import cfca.sadk.org.bouncycastle.crypto.engines.RC4Engine;
import cfca.sadk.org.bouncycastle.crypto.modes.CBCBlockCipher;
import cfca.sadk.org.bouncycastle.crypto.paddings.PKCS7Padding;
import cfca.sadk.org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import cfca.sadk.org.bouncycastle.crypto.params.KeyParameter;
import cfca.sadk.org.bouncycastle.crypto.params.ParametersWithIV;
import cfca.sadk.system.global.FileAndBufferConfig;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.PrivateKey;

/**
 * Holds only static methods and no state. Public methods wrap unexpected exceptions in
 * PKIException, except openEvelopedMessage, whose null-session check throws
 * IllegalArgumentException.
 */
public class EnvelopeUtil
{
  /**
   * Decodes the Base64 input, parses it as CMS enveloped data and reports whether any
   * key-transport recipient entry names the certificate. Returns false when the recipient set is
   * absent or no entry matches, and parse failures surface as PKIException 'EnvelopeData Parsed
   * Failure'.
   */
  public static boolean isRecipient(X509Cert cert, byte[] envelopedData)
    throws PKIException
  {
    try
    {
      byte[] decodedData = Base64.decode(envelopedData);

      // CMSEnvelopedData parses the outer ContentInfo, and its content is re-read as the
      // EnvelopedData structure so the recipient set can be walked directly.
      EnvelopedData parsedEnvelope = EnvelopedData.getInstance(new CMSEnvelopedData(decodedData).toASN1Structure().getContent());

      ASN1Set recipientInfos = parsedEnvelope.getRecipientInfos();

      X500Name issuerName = cert.getIssuerX500Name();
      BigInteger serialNumber = cert.getSerialNumber();
      // The key identifier is null when the certificate has no subject key identifier, and
      // matching then relies on issuer and serial number alone.
      byte[] keyIdentifier = cert.getSubjectKeyIdentifier() == null ? null : cert.getSubjectKeyIdentifier().getKeyIdentifier();

      if (recipientInfos == null)
        return false;

      int count = recipientInfos.size();

      for (int index = 0; index < count; index++) {
        RecipientInfo recipientInfo = RecipientInfo.getInstance(recipientInfos.getObjectAt(index));

        // Recipient entries of any other kind than key transport cannot match and are skipped.
        if ((!(recipientInfo.getInfo() instanceof KeyTransRecipientInfo)) || 
          (!hasRecipent(KeyTransRecipientInfo.getInstance(recipientInfo.getInfo()), keyIdentifier, issuerName, serialNumber)))
          continue;

        return true;
      }

      return false;
    }
    catch (PKIException pkiException) {
      throw pkiException;
    } catch (Exception exception) {
      throw new PKIException("EnvelopeData Parsed Failure", exception);
    }
  }

  /**
   * Only null or empty data is rejected here. The first certificate decides SM2 versus RSA for all
   * receivers, so the helper it selects handles the whole array. An empty or null certificate
   * array raises an exception that is wrapped as 'EnvelopeData Build Failure'.
   */
  public static byte[] envelopeMessage(byte[] sourceData, String symmetricAlgorithm, X509Cert[] receiverCerts)
    throws PKIException
  {
    try
    {
      if ((sourceData == null) || (sourceData.length <= 0)) {
        throw new PKIException("the souce data is null or empty!");
      }

      if (CertUtil.isSM2Cert(receiverCerts[0]))
        return SM2EnvelopeUtil.envelopeMessage(sourceData, symmetricAlgorithm, receiverCerts);
      return RSAEnvelopeUtil.envelopeMessage(sourceData, symmetricAlgorithm, receiverCerts);
    }
    catch (PKIException pkiException) {
      throw pkiException;
    } catch (Exception exception) {
      throw new PKIException("EnvelopeData Build Failure", exception);
    }
  }

  /**
   * Same dispatch as the three-argument form, but the session is passed on to the helper and
   * failures are wrapped as 'EnvelopeData Enveloped Failure'.
   */
  public static byte[] envelopeMessage(byte[] sourceData, String symmetricAlgorithm, X509Cert[] receiverCerts, Session session)
    throws PKIException
  {
    try
    {
      if ((sourceData == null) || (sourceData.length <= 0)) {
        throw new PKIException("the souce data is null or empty!");
      }

      if (CertUtil.isSM2Cert(receiverCerts[0]))
        return SM2EnvelopeUtil.envelopeMessage(sourceData, symmetricAlgorithm, receiverCerts, session);
      return RSAEnvelopeUtil.envelopeMessage(sourceData, symmetricAlgorithm, receiverCerts, session);
    }
    catch (PKIException pkiException) {
      throw pkiException;
    } catch (Exception exception) {
      throw new PKIException("EnvelopeData Enveloped Failure", exception);
    }
  }

  public static void envelopeFile(String sourceFilePath, String outputFilePath, String symmetricAlgorithm, X509Cert[] receiverCerts)
    throws PKIException
  {
    try
    {
      // File.length returns 0 for a missing path as well as for an empty file, so both are
      // rejected with the same 'null or empty' message before any helper runs.
      if (new File(sourceFilePath).length() <= 0L) {
        throw new PKIException("the souce file is null or empty!");
      }

      if (CertUtil.isSM2Cert(receiverCerts[0]))
        SM2EnvelopeUtil.envelopeFile(sourceFilePath, outputFilePath, symmetricAlgorithm, receiverCerts);
      else
        RSAEnvelopeUtil.envelopeFile(sourceFilePath, outputFilePath, symmetricAlgorithm, receiverCerts); 
    }
    catch (PKIException pkiException) {
      throw pkiException;
    } catch (Exception exception) {
      throw new PKIException("EnvelopeFile Enveloped Failure", exception);
    }
  }

  /**
   * Session-taking variant of envelopeFile; the same emptiness check and first-certificate
   * dispatch apply.
   */
  public static void envelopeFile(String sourceFilePath, String outputFilePath, String symmetricAlgorithm, X509Cert[] receiverCerts, Session session)
    throws PKIException
  {
    try
    {
      if (new File(sourceFilePath).length() <= 0L) {
        throw new PKIException("the souce file is null or empty!");
      }

      if (CertUtil.isSM2Cert(receiverCerts[0]))
        SM2EnvelopeUtil.envelopeFile(sourceFilePath, outputFilePath, symmetricAlgorithm, receiverCerts, session);
      else
        RSAEnvelopeUtil.envelopeFile(sourceFilePath, outputFilePath, symmetricAlgorithm, receiverCerts, session); 
    }
    catch (PKIException pkiException) {
      throw pkiException;
    } catch (Exception exception) {
      throw new PKIException("EnvelopeFile Enveloped Failure", exception);
    }
  }

  /**
   * Parses the enveloped file into ASN.1 nodes and hands the recipient set and the encrypted
   * content info to openEnvelopFile_ASN1Node. Every failure, including a PKIException from that
   * inner call, is rewrapped with code 850935.
   */
  public static final void openEnvelopedFile(String envelopedFilePath, String outputFilePath, PrivateKey privateKey, X509Cert cert, Session session)
    throws PKIException
  {
    try
    {
      EnvelopFileParser fileParser = new EnvelopFileParser(new File(envelopedFilePath));

      // The parse step runs before the node getters that read its results.
      fileParser.parser();

      openEnvelopFile_ASN1Node(fileParser
        .getReceiver_node(), fileParser
        .getEncrypted_node(), privateKey, cert, outputFilePath, session);
    } catch (Exception exception) {
      throw new PKIException("850935", "解析消息数字信封失败", exception);
    }
  }

  // A recipient matches either by subject key identifier or by issuer and serial number.
  private static boolean hasRecipent(KeyTransRecipientInfo recipientInfo, byte[] keyIdentifier, X500Name issuerName, BigInteger serialNumber)
  {
    RecipientIdentifier recipientIdentifier = recipientInfo
      .getRecipientIdentifier();

    // Without a key identifier the first test below is skipped, so only the issuer-and-serial form
    // can match.
    DEROctetString keyIdentifierString = keyIdentifier == null ? null : new DEROctetString(
      keyIdentifier);

    IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(
      issuerName, serialNumber);

    // Each candidate is compared with the entry's identifier as an ASN.1 primitive, so a match
    // needs equal encodings, not just equal values in another form.
    return 
      (keyIdentifierString != null && recipientIdentifier
      .getId()
      .toASN1Primitive()
      .asn1Equals(keyIdentifierString)) || 
      (recipientIdentifier
      .getId()
      .toASN1Primitive()
      .asn1Equals(issuerAndSerialNumber
      .toASN1Primitive()));
  }

  /**
   * Decrypts a parsed file envelope into outputFilePath. It finds the matching recipient, recovers
   * the symmetric key through session.decrypt, then picks a streaming decrypt helper by key type,
   * content layout and whether the session is a JNISoftLib. The output stream and content file
   * opened here are closed in finally.
   */
  private static void openEnvelopFile_ASN1Node(ASN1Node receiverNode, ASN1Node encryptedNode, PrivateKey privateKey, X509Cert cert, String outputFilePath, Session session)
    throws PKIException
  {
    // The certificate's key type decides both how the symmetric key is unwrapped and which content
    // branch runs below.
    boolean isSM2 = CertUtil.isSM2Cert(cert);
    BufferedOutputStream outputStream = null;
    RandomAccessFile contentFile = null;
    try
    {
		X500Name issuerName = cert.getIssuerX500Name();
		BigInteger serialNumber = cert.getSerialNumber();
		byte[] keyIdentifier = cert.getSubjectKeyIdentifier() == null ? null : cert.getSubjectKeyIdentifier().getKeyIdentifier();
		
		// The receiver node's data is parsed as the recipient set.
		ASN1Set recipientInfos = ASN1Set.getInstance(receiverNode.getData());
		
		ASN1OctetString encryptedKey = null;
		
		AlgorithmIdentifier keyEncryptionAlgorithm = null;
		
		int count = recipientInfos.size();
		
		// Stops at the first key-transport entry that names the certificate, so later matches are
		// ignored.
		for (int index = 0; index < count; index++)
		{
			RecipientInfo recipientInfo = RecipientInfo.getInstance(recipientInfos
			        .getObjectAt(index));
		
			if ((recipientInfo.getInfo() instanceof KeyTransRecipientInfo))
			{
				KeyTransRecipientInfo keyTransRecipientInfo = KeyTransRecipientInfo.getInstance(recipientInfo.getInfo());
		         
				if (hasRecipent(keyTransRecipientInfo, keyIdentifier, issuerName, serialNumber))
		        {
					encryptedKey = keyTransRecipientInfo.getEncryptedKey();
		        
					keyEncryptionAlgorithm = keyTransRecipientInfo.getKeyEncryptionAlgorithm();
		        
					break;
		        }
		   }
		}
		
		// No matching entry means this certificate cannot unwrap the content key. The plain
		// Exception thrown here is wrapped as 'EnvelopeFile Open Failure'.
		if ((encryptedKey == null) || (keyEncryptionAlgorithm == null))
		{
			throw new Exception("can not find the receiver!!!");
		}
		// Children of the encrypted content info node follow CMS order: 0 is the content type, 1
		// the content encryption algorithm and 2 the encrypted content.
		AlgorithmIdentifier contentEncryptionAlgorithm = AlgorithmIdentifier.getInstance(ASN1Sequence.getInstance(((ASN1Node)encryptedNode.childNodes.get(1)).getData()));
		// OID_MECH maps the algorithm OID to a transformation name such as
		// 'DESede/CBC/PKCS7Padding', which drives the branches below.
		String algorithmName = (String)PKCS7EnvelopedData.OID_MECH.get(contentEncryptionAlgorithm.getAlgorithm());
		
		byte[] symmetricKey = null;
		
		// JNI helpers are used only when the session is a JNISoftLib; any other session type uses
		// the Java engines.
		boolean useJNI = (session != null) && ((session instanceof JNISoftLib)) ? true : false;
		
		Mechanism mechanism = null;
		
		// Substring tests pick the mode family, then exact names pick the mechanism. A name
		// containing 'CBC' that is neither listed algorithm leaves mechanism null and is rejected
		// below. For example, 'DESede/CBC/PKCS7Padding' yields a mechanism that carries the CBC
		// parameters read from the algorithm's octet-string parameters.
		if (algorithmName.indexOf("CBC") != -1)
		{
			// CBC algorithms carry their IV as an octet string in the algorithm parameters.
			DEROctetString parameters = (DEROctetString)contentEncryptionAlgorithm.getParameters();
		     
			CBCParam cbcParam = new CBCParam(parameters.getOctets());
		     
			if (algorithmName.equals("DESede/CBC/PKCS7Padding"))
			{
				mechanism = new Mechanism("DESede/CBC/PKCS7Padding", cbcParam);
			} else if (algorithmName.equals("SM4/CBC/PKCS7Padding"))
			{
				mechanism = new Mechanism("SM4/CBC/PKCS7Padding", cbcParam);
			}
		} else if (algorithmName.indexOf("ECB") != -1)
		{
			if (algorithmName.equals("DESede/ECB/PKCS7Padding"))
			{
				mechanism = new Mechanism("DESede/ECB/PKCS7Padding");
			} else if (algorithmName.equals("SM4/ECB/PKCS7Padding"))
			{
				mechanism = new Mechanism("SM4/ECB/PKCS7Padding");
			}
		}
		else if (algorithmName.indexOf("RC4") != -1)
		{
			mechanism = new Mechanism("RC4");
		}
		
		if (mechanism == null)
		{
			throw new PKIException(PKIException.UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR, new StringBuffer().append(PKIException.UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR_DES).append("Algorithm is:").append(algorithmName)
			        .toString());
		}
		
		// The session must be non-null here because it unwraps the content key. SM2 certificates
		// use SM2 decryption, and all others use RSA with PKCS#1 padding.
		symmetricKey = session.decrypt(isSM2 ? new Mechanism("SM2") : new Mechanism("RSA/ECB/PKCS1PADDING"), privateKey, 
			encryptedKey
			      .getOctets());
		
		File outputFile = new File(outputFilePath);
		
		// createNewFile runs only for a missing file, and FileOutputStream truncates an existing
		// file when it opens it.
		if (!outputFile.exists())
		{
			outputFile.createNewFile();
		}
		
		outputStream = new BufferedOutputStream(new FileOutputStream(outputFile), 
			      FileAndBufferConfig.BIG_FILE_BUFFER);
		
		// Child 2 holds the encrypted content, and its child count decides between the direct
		// paths and the RandomAccessFile paths below.
		ASN1Node contentNode = (ASN1Node)encryptedNode.childNodes.get(2);
		
		// The SM2 branch decrypts only with SM4 routines: SM4 CBC goes through JNI when available,
		// and everything else uses the Java SM4 engine.
		if (isSM2)
		{
			// A content node with exactly one child is replaced by that child before decryption.
			if (contentNode.childNodes.size() == 1) {
			      contentNode = (ASN1Node)contentNode
			        .childNodes
			        .get(0);
			}
			
			if ((useJNI) && (algorithmName.equals("SM4/CBC/PKCS7Padding"))) {
				BigFileCipherUtil.bigFileDecrypt_JNI(JNISymAlg.NID_ChinaSM4_CBC, symmetricKey, (CBCParam)mechanism.getParam(), 
				          contentNode, outputStream);
			}
			else {
				BigFileCipherUtil.bigFileBlockDecrypt(symmetricKey, new SM4Engine(), (CBCParam)mechanism.getParam(), 
				          contentNode, outputStream);
			}  
		}
		else if (contentNode.childNodes.size() < 2)
		{
			if (contentNode.childNodes.size() == 1) {
		        contentNode = (ASN1Node)contentNode
		          .childNodes
		          .get(0);
			}
		     
			// RC4 is a stream cipher, so no CBC parameters are passed to either RC4 helper.
			if (mechanism.getMechanismType().equals("RC4"))
			{
				if (useJNI) {
					BigFileCipherUtil.bigFileDecrypt_JNI(JNISymAlg.NID_rc4, symmetricKey, null, 
			            contentNode, outputStream);
				}
				else {
					BigFileCipherUtil.bigFileRC4Decrypt(new RC4Engine(), symmetricKey, 
			            contentNode, outputStream);
				}
			}
			else if (useJNI) {
				if (algorithmName.equals("DESede/CBC/PKCS7Padding")) {
					BigFileCipherUtil.bigFileDecrypt_JNI(JNISymAlg.NID_des_ede3_cbc, symmetricKey, (CBCParam)mechanism.getParam(), 
			            contentNode, outputStream);
				}
				else if (algorithmName.equals("DESede/ECB/PKCS7Padding")) {
					BigFileCipherUtil.bigFileDecrypt_JNI(JNISymAlg.NID_des_ede3_ecb, symmetricKey, null, 
			            contentNode, outputStream);
				}
				else {
					throw new PKIException(new StringBuffer().append("do not support this algorithm:").append(algorithmName).toString());
				}
			}
			else {
				// The Java path uses DESede for every non-RC4 mechanism here, passing through the
				// mechanism's CBC parameters if any.
				BigFileCipherUtil.bigFileBlockDecrypt(symmetricKey, new DESedeEngine(), 
						(CBCParam)mechanism.getParam(), contentNode, outputStream);
			}
		}
		else if (mechanism.getMechanismType().equals("RC4"))
		{
			// Multi-child content is read through a RandomAccessFile on the node's file path,
			// which is closed in finally.
			contentFile = new RandomAccessFile(contentNode.filePath, "r");

			if (useJNI) {
				BigFileCipherUtil.bigFileDecrypt_JNI(JNISymAlg.NID_rc4, symmetricKey, null, 
			          contentNode, outputStream, contentFile);
			}
			else {
				StreamCipher streamCipher = new RC4Engine();

				// Passing false initialises RC4 for decryption before the content is streamed
				// through it.
				streamCipher.init(false, new KeyParameter(symmetricKey));

				BigFileCipherUtil.bigFileRC4Decrypt(streamCipher, contentNode, 
			          outputStream, contentFile);
			} 
		}
		else {
			contentFile = new RandomAccessFile(contentNode.filePath, "r");
		
			if (useJNI) {
				if (algorithmName.equals("DESede/CBC/PKCS7Padding")) {
			        BigFileCipherUtil.bigFileDecrypt_JNI(JNISymAlg.NID_des_ede3_cbc, symmetricKey, (CBCParam)mechanism.getParam(), 
			          contentNode, outputStream, contentFile);
			    }
				else if (algorithmName.equals("DESede/ECB/PKCS7Padding")) {
					BigFileCipherUtil.bigFileDecrypt_JNI(JNISymAlg.NID_des_ede3_ecb, symmetricKey, null, 
			          contentNode, outputStream, contentFile);
			    }
				else
				{
			        throw new PKIException(new StringBuffer().append("do not support this algorithm:").append(algorithmName).toString());
				}
			}
			else {
				// The cipher is set up here rather than in the helper, so the helper only streams
				// blocks through it.
				DESedeEngine desEngine = new DESedeEngine();

				CBCParam cbcParam = (CBCParam)mechanism.getParam();

				PaddedBufferedBlockCipher blockCipher = null;

				// ECB when no IV is present, CBC otherwise
				if (cbcParam == null) {
					blockCipher = new PaddedBufferedBlockCipher(desEngine, new PKCS7Padding());

					blockCipher.init(false, new KeyParameter(symmetricKey));
				}
				else {
					blockCipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(desEngine), new PKCS7Padding());

					// The IV comes from the CBC parameters taken from the algorithm identifier
					// earlier.
					blockCipher.init(false, new ParametersWithIV(new KeyParameter(symmetricKey), cbcParam.getIv()));
				}

				BigFileCipherUtil.bigFileBlockDecrypt(blockCipher, contentNode, outputStream, contentFile);
			}
		}
    } catch (PKIException pkiException) {
		throw pkiException;
    } catch (Exception exception) {
		throw new PKIException("EnvelopeFile Open Failure", exception);
    } finally {
		// The output stream is closed before the content file, and a failure while closing is
		// reported as 'EnvelopeFile Open Failure'.
		if (outputStream != null)
		    try {
		        outputStream.close();
		    } catch (Exception closeException) {
		        throw new PKIException("EnvelopeFile Open Failure", closeException);
		    } 
		if (contentFile != null)
		    try {
		        contentFile.close();
		    } catch (Exception closeException) {
		        throw new PKIException("EnvelopeFile Open Failure", closeException);
		    } 
    } 
  }

  /**
   * In-memory counterpart of openEnvelopedFile: it decodes Base64, parses the CMS structure, finds
   * the recipient, unwraps the key and decrypts the whole encrypted content at once. A null
   * session is rejected before the try, so it is not wrapped, while every later failure, including
   * PKIExceptions raised inside, is rewrapped with code 850935.
   */
  public static final byte[] openEvelopedMessage(byte[] envelopedData, PrivateKey privateKey, X509Cert cert, Session session)
    throws PKIException
  {
    if (session == null) {
      throw new IllegalArgumentException("session");
    }

    try {
      boolean isSM2 = CertUtil.isSM2Cert(cert);

      byte[] decodedData = Base64.decode(envelopedData);

      EnvelopedData parsedEnvelope = EnvelopedData.getInstance(new CMSEnvelopedData(decodedData).toASN1Structure().getContent());

      ASN1Set recipientInfos = parsedEnvelope.getRecipientInfos();

      X500Name issuerName = cert.getIssuerX500Name();
      BigInteger serialNumber = cert.getSerialNumber();
      byte[] keyIdentifier = cert.getSubjectKeyIdentifier() == null ? null : cert.getSubjectKeyIdentifier().getKeyIdentifier();

      // Unlike in isRecipient, an absent recipient set is an error here.
      if (recipientInfos == null)
      {
        throw new PKIException("the receiver is null!!!");
      }
      int count = recipientInfos.size();
      ASN1OctetString encryptedKey = null;
      AlgorithmIdentifier keyEncryptionAlgorithm = null;

      for (int index = 0; index < count; index++) {
        RecipientInfo recipientInfo = RecipientInfo.getInstance(recipientInfos
          .getObjectAt(index));

        if ((!(recipientInfo.getInfo() instanceof KeyTransRecipientInfo)) || 
          (!hasRecipent(KeyTransRecipientInfo.getInstance(recipientInfo.getInfo()), keyIdentifier, issuerName, serialNumber)))
          continue;

        // The first matching key-transport entry supplies both the encrypted key and its
        // algorithm.
        encryptedKey = KeyTransRecipientInfo.getInstance(recipientInfo.getInfo()).getEncryptedKey();

        keyEncryptionAlgorithm = KeyTransRecipientInfo.getInstance(recipientInfo.getInfo()).getKeyEncryptionAlgorithm();

        break;
      }

      if ((encryptedKey == null) || (keyEncryptionAlgorithm == null))
      {
        throw new PKIException("can not find the receiver!!!");
      }

      byte[] symmetricKey = session.decrypt(isSM2 ? new Mechanism("SM2") : new Mechanism("RSA/ECB/PKCS1PADDING"), privateKey, 
        encryptedKey
        .getOctets());

      EncryptedContentInfo encryptedContentInfo = parsedEnvelope.getEncryptedContentInfo();

      ASN1OctetString encryptedContent = encryptedContentInfo.getEncryptedContent();

      AlgorithmIdentifier contentEncryptionAlgorithm = encryptedContentInfo.getContentEncryptionAlgorithm();

      String algorithmName = (String)PKCS7EnvelopedData.OID_MECH.get(contentEncryptionAlgorithm.getAlgorithm());

      Mechanism mechanism = null;
      // Same mapping from transformation name to Mechanism as the file path; unsupported names end
      // in the UNSUPPORT_ENCRYPT_ALG error.
      if (algorithmName.indexOf("CBC") != -1)
      {
        DEROctetString parameters = (DEROctetString)contentEncryptionAlgorithm.getParameters();
        CBCParam cbcParam = new CBCParam(parameters.getOctets());
        if (algorithmName.equals("DESede/CBC/PKCS7Padding"))
        {
          mechanism = new Mechanism("DESede/CBC/PKCS7Padding", cbcParam);
        } else if (algorithmName.equals("SM4/CBC/PKCS7Padding"))
        {
          mechanism = new Mechanism("SM4/CBC/PKCS7Padding", cbcParam);
        }

      } else if (algorithmName.indexOf("ECB") != -1)
      {
        if (algorithmName.equals("DESede/ECB/PKCS7Padding"))
        {
          mechanism = new Mechanism("DESede/ECB/PKCS7Padding");
        } else if (algorithmName.equals("SM4/ECB/PKCS7Padding"))
        {
          mechanism = new Mechanism("SM4/ECB/PKCS7Padding");
        }
      }
      else if (algorithmName.indexOf("RC4") != -1)
      {
        mechanism = new Mechanism("RC4");
      }

      if (mechanism == null)
      {
        throw new PKIException(PKIException.UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR, new StringBuffer().append(PKIException.UNSUPPORT_ENCRYPT_ALG_SIGNANDENVELOP_ERR_DES).append("Algorithm is:").append(algorithmName)
          .toString());
      }
      // session is known to be non-null here, so useJNI depends only on whether it is a
      // JNISoftLib.
      boolean useJNI = (session != null) && ((session instanceof JNISoftLib)) ? true : false;

      // The certificate's key type picks the SM2 or RSA family helper, which receives the whole
      // encrypted content, the unwrapped key and the chosen mechanism.
      return isSM2 ? SM2AndItsCloseSymAlgUtil.crypto(useJNI, false, symmetricKey, encryptedContent
        .getOctets(), mechanism) : RSAAndItsCloseSymAlgUtil.crypto(useJNI, false, symmetricKey, encryptedContent
      .getOctets(), mechanism);
    }
    catch (Exception exception) {
      throw new PKIException("850935", "解析消息数字信封失败", exception);
    }
  }
}
