/*
 * Implements JCA SignatureSpi engines for RSA with MD5, SHA-1, SHA-256 and SHA-512, in two
 * families. The base engines hash each update into a MessageDigest. At sign or verify time they
 * wrap the digest in a DER DigestInfo under the digest OID and hand it to RSAPackageUtil with the
 * key given at init. The PKCS7Wrapping subclasses instead keep every byte fed since the last reset
 * and recompute the digest on each update. At sign time they package the RSA result, the source
 * and a certificate into PKCS#7 signed data through a per-class static Session. Their
 * engineSetParameter must run before update and sign, because it supplies the DER flag, the
 * certificate and the attached/detached choice.
 */
package cfca.sadk.jcajce.signature;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKCS7SignedData;
import cfca.sadk.algorithm.common.PKCSObjectIdentifiers;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.lib.crypto.JCrypto;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.DERNull;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cfca.sadk.org.bouncycastle.asn1.x509.DigestInfo;
import cfca.sadk.org.bouncycastle.util.Arrays;
import cfca.sadk.signature.rsa.RSAPackageUtil;
import cfca.sadk.system.Mechanisms;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.AlgorithmParameterSpec;

public class RSASignatureImpl
  extends SignatureSpi
{
  protected Signature sig;
  /**
   * Digest used by the next sign or verify; it is refreshed from md only when data was fed since
   * the last reset, so otherwise it keeps the previous operation's value, or null on a fresh
   * engine.
   */
  protected byte[] digestData;
  protected MessageDigest md;
  /**
   * True while md holds no data since init or the last sign/verify; the PKCS7 subclasses also read
   * it to decide whether to start a new source buffer.
   */
  protected boolean mdReset;
  protected String signatureAlg;
  /**
   * Digest OID placed in the base DigestInfo; the PKCS7 subclasses name their OID directly in
   * engineUpdate.
   */
  protected ASN1ObjectIdentifier OID;
  protected PrivateKey privateKey;
  protected PublicKey publicKey;
  
  /**
   * The digest is looked up by name; an unknown name turns the checked NoSuchAlgorithmException
   * into an unchecked ProviderException, so the failure shows at construction.
   */
  public RSASignatureImpl(String digestAlgorithm, ASN1ObjectIdentifier digestOid)
  {
    this.OID = digestOid;
    try
    {
      this.md = MessageDigest.getInstance(digestAlgorithm);
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new ProviderException(e.getMessage());
    }
    this.mdReset = true;
  }
  
  protected void engineInitVerify(PublicKey publicKey)
    throws InvalidKeyException
  {
    this.publicKey = publicKey;
    // Discards any partial hash so the verification starts from empty input.
    this.md.reset();
    this.mdReset = true;
  }
  
  protected void engineInitSign(PrivateKey privateKey)
    throws InvalidKeyException
  {
    this.privateKey = privateKey;
    // Discards any partial hash so the signature covers only data fed after this init.
    this.md.reset();
    this.mdReset = true;
  }
  
  protected void engineUpdate(byte b)
    throws SignatureException
  {
    // Single bytes go through the array overload, so subclasses that override only that overload
    // (the PKCS7 engines) still see them.
    engineUpdate(new byte[] { b }, 0, 1);
  }
  
  protected void engineUpdate(byte[] data, int offset, int length)
    throws SignatureException
  {
    this.md.update(data, offset, length);
    // Marks md as holding data, so the next sign or verify takes a fresh digest.
    this.mdReset = false;
  }
  
  protected byte[] engineSign()
    throws SignatureException
  {
    byte[] signature = null;
    if (!this.mdReset) {
      this.digestData = this.md.digest();
      this.mdReset = true;
    }
    try
    {
      // Builds SEQUENCE { AlgorithmIdentifier(OID, NULL), OCTET STRING digest } in DER; for
      // SHA-256 the octet string holds the 32 digest bytes.
      AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(this.OID, DERNull.INSTANCE);
      byte[] encoded = new DigestInfo(algorithmIdentifier, this.digestData).getEncoded("DER");
      // Any failure in encoding or in the RSA call is rethrown as SignatureException carrying only
      // the message.
      signature = RSAPackageUtil.encrypt(encoded, this.privateKey);
    }
    catch (Exception e)
    {
      throw new SignatureException(e.getMessage());
    }
    return signature;
  }
  
  protected boolean engineVerify(byte[] signature)
    throws SignatureException
  {
    if (!this.mdReset) {
      this.digestData = this.md.digest();
      this.mdReset = true;
    }
    try
    {
      AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(this.OID, DERNull.INSTANCE);
      byte[] encoded = new DigestInfo(algorithmIdentifier, this.digestData).getEncoded("DER");
      // Recovers the encoded block from the signature with the public key and compares it with the
      // locally built DigestInfo via isRSAHashEqual.
      return RSAPackageUtil.isRSAHashEqual(RSAPackageUtil.decrypt(signature, this.publicKey), encoded);
    }
    catch (Exception e)
    {
      // Any exception while decrypting or comparing is printed and reported as false rather than
      // thrown.
      e.printStackTrace();
    }
    return false;
  }
  
  /**
   * String parameters are ignored, and engineGetParameter below reports none.
   */
  protected void engineSetParameter(String param, Object value)
    throws InvalidParameterException
  {}
  
  protected Object engineGetParameter(String param)
    throws InvalidParameterException
  {
    return null;
  }
  
  /**
   * Each nested digest engine only fixes the digest name and matching OID passed to the base
   * constructor.
   */
  public static class MD5withRSA
    extends RSASignatureImpl
  {
    public MD5withRSA()
    {
      super("MD5", PKCSObjectIdentifiers.md5);
    }
  }
  
  public static class SHA1withRSA
    extends RSASignatureImpl
  {
    public SHA1withRSA()
    {
      super("SHA1", PKCSObjectIdentifiers.sha1);
    }
  }
  
  public static class SHA256withRSA
    extends RSASignatureImpl
  {
    public SHA256withRSA()
    {
      super("SHA-256", PKCSObjectIdentifiers.sha256);
    }
  }
  
  public static class SHA512withRSA
    extends RSASignatureImpl
  {
    public SHA512withRSA()
    {
      super("SHA-512", PKCSObjectIdentifiers.sha512);
    }
  }
  
  /**
   * Produces PKCS#7 SHA1withRSA signed data; the three wrapping classes below repeat this logic,
   * changing only the digest OID and Mechanism.
   */
  public static class SHA1withRSAinPKCS7Wrapping
    extends RSASignatureImpl.SHA1withRSA
  {
    /**
     * When true, the digest is wrapped in a DER DigestInfo before the RSA operation; when false,
     * only the bare hash bytes are signed.
     */
    protected boolean isDERCoding;
    /**
     * All bytes fed since the last reset; it is the content packaged at sign time and the detached
     * content checked at verify time.
     */
    protected byte[] sourceData;
    /**
     * Selects attached verification (content inside the PKCS#7) versus checking against
     * sourceData, and is passed to packageSignedData when signing.
     */
    protected boolean hasSourceData;
    protected X509Cert x509Cert;
    protected AlgorithmParameterImpl algParamImpl;
    /**
     * One Session per wrapping class, opened when the class loads; if opening fails, the error is
     * printed and session stays null.
     */
    protected static Session session;
    
    static
    {
      try
      {
        JCrypto.getInstance().initialize("JSOFT_LIB", null);
        session = JCrypto.getInstance().openSession("JSOFT_LIB");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    
    /**
     * params must be an AlgorithmParameterImpl whose algParamImpl array holds a Boolean
     * hasSourceData at 0, the signer X509Cert at 1 and a Boolean isDERCoding at 2. Any other type
     * or shape fails with ClassCastException, ArrayIndexOutOfBoundsException or
     * NullPointerException rather than InvalidAlgorithmParameterException.
     */
    protected void engineSetParameter(AlgorithmParameterSpec params)
      throws InvalidAlgorithmParameterException
    {
      this.algParamImpl = ((AlgorithmParameterImpl)params);
      this.hasSourceData = ((Boolean)this.algParamImpl.algParamImpl[0]).booleanValue();
      this.x509Cert = ((X509Cert)this.algParamImpl.algParamImpl[1]);
      this.isDERCoding = ((Boolean)this.algParamImpl.algParamImpl[2]).booleanValue();
    }
    
    protected void engineUpdate(byte[] data, int offset, int length)
      throws SignatureException
    {
      // the source and its digest cover every update since init, sign or verify
      this.sourceData = Arrays.concatenate(this.mdReset ? null : this.sourceData, Arrays.copyOfRange(data, offset, offset + length));
      // md.digest() below resets md, so the whole accumulated buffer is rehashed on each update.
      // For example, updates of 3 and then 5 bytes hash 3 bytes, then all 8. This call also sets
      // mdReset to false, so the next update appends.
      super.engineUpdate(this.sourceData, 0, this.sourceData.length);
      this.digestData = this.md.digest();
      if (this.isDERCoding)
      {
        AlgorithmIdentifier algorithmIdentifier = null;
        try
        {
          algorithmIdentifier = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1, DERNull.INSTANCE);
          byte[] encoded = new DigestInfo(algorithmIdentifier, this.digestData).getEncoded("DER");
          this.digestData = encoded;
        }
        catch (IOException e)
        {
          // An encoding failure is printed and leaves digestData as the bare digest.
          e.printStackTrace();
        }
      }
    }
    
    protected byte[] engineSign()
      throws SignatureException
    {
      byte[] signature = null;
      // Makes the next update start a new source buffer; digestData and sourceData were already
      // fixed by the last update.
      this.mdReset = true;
      try
      {
        // The RSA operation applies to digestData exactly as engineUpdate prepared it; no fresh
        // digest is taken here.
        byte[] rawSignature = RSAPackageUtil.encrypt(this.digestData, this.privateKey);
        PKCS7SignedData signedData = new PKCS7SignedData(session);
        X509Cert[] certs = { this.x509Cert };
        Mechanism mechanism = Mechanisms.M_SHA1_RSA;
        // The certificate from engineSetParameter, sourceData and the raw RSA result are assembled
        // into DER PKCS#7 signed data; any failure becomes SignatureException.
        signature = signedData.packageSignedData(this.hasSourceData, null, this.sourceData, rawSignature, mechanism, certs);
      }
      catch (PKIException e)
      {
        throw new SignatureException(e.getMessage());
      }
      catch (Exception e)
      {
        throw new SignatureException(e.getMessage());
      }
      return signature;
    }
    
    protected boolean engineVerify(byte[] signature)
      throws SignatureException
    {
      // Verification relies on sourceData and the PKCS#7 content only; digestData is not
      // consulted.
      this.mdReset = true;
      try
      {
        PKCS7SignedData signedData = new PKCS7SignedData(session);
        signedData.loadDERData(signature);
        // A signer certificate whose public key differs from the key given to initVerify yields
        // false before any cryptographic check; with no embedded certificate the comparison is
        // skipped.
        if (signedData.getSignerX509Cert() != null && !signedData.getSignerX509Cert().getPublicKey().equals(this.publicKey)) {
          return false;
        }
        // Attached mode checks the content carried inside the PKCS#7; detached mode checks against
        // the bytes fed through update.
        if (this.hasSourceData) {
          return signedData.verifyP7SignedDataAttach();
        }
        return signedData.verifyP7SignedData(this.sourceData);
      }
      catch (PKIException e)
      {
        throw new SignatureException(e.getMessage());
      }
    }
  }
  
  /**
   * Same flow as the SHA-1 wrapping engine, using the SHA-256 OID and Mechanism.
   */
  public static class SHA256withRSAinPKCS7Wrapping
    extends RSASignatureImpl.SHA256withRSA
  {
    protected boolean isDERCoding;
    protected byte[] sourceData;
    protected boolean hasSourceData;
    protected X509Cert x509Cert;
    protected AlgorithmParameterImpl algParamImpl;
    protected static Session session;
    
    static
    {
      try
      {
        JCrypto.getInstance().initialize("JSOFT_LIB", null);
        session = JCrypto.getInstance().openSession("JSOFT_LIB");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    
    protected void engineSetParameter(AlgorithmParameterSpec params)
      throws InvalidAlgorithmParameterException
    {
      this.algParamImpl = ((AlgorithmParameterImpl)params);
      this.hasSourceData = ((Boolean)this.algParamImpl.algParamImpl[0]).booleanValue();
      this.x509Cert = ((X509Cert)this.algParamImpl.algParamImpl[1]);
      this.isDERCoding = ((Boolean)this.algParamImpl.algParamImpl[2]).booleanValue();
    }
    
    protected void engineUpdate(byte[] data, int offset, int length)
      throws SignatureException
    {
      // the source and its digest cover every update since init, sign or verify
      this.sourceData = Arrays.concatenate(this.mdReset ? null : this.sourceData, Arrays.copyOfRange(data, offset, offset + length));
      super.engineUpdate(this.sourceData, 0, this.sourceData.length);
      this.digestData = this.md.digest();
      if (this.isDERCoding)
      {
        AlgorithmIdentifier algorithmIdentifier = null;
        try
        {
          // This OID must name the same digest that the inherited md computes, here SHA-256.
          algorithmIdentifier = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256, DERNull.INSTANCE);
          byte[] encoded = new DigestInfo(algorithmIdentifier, this.digestData).getEncoded("DER");
          this.digestData = encoded;
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    
    protected byte[] engineSign()
      throws SignatureException
    {
      byte[] signature = null;
      this.mdReset = true;
      try
      {
        byte[] rawSignature = RSAPackageUtil.encrypt(this.digestData, this.privateKey);
        PKCS7SignedData signedData = new PKCS7SignedData(session);
        X509Cert[] certs = { this.x509Cert };
        // The Mechanism recorded in the PKCS#7 must agree with the digest used above.
        Mechanism mechanism = Mechanisms.M_SHA256_RSA;
        signature = signedData.packageSignedData(this.hasSourceData, null, this.sourceData, rawSignature, mechanism, certs);
      }
      catch (PKIException e)
      {
        throw new SignatureException(e.getMessage());
      }
      catch (Exception e)
      {
        throw new SignatureException(e.getMessage());
      }
      return signature;
    }
    
    protected boolean engineVerify(byte[] signature)
      throws SignatureException
    {
      this.mdReset = true;
      try
      {
        PKCS7SignedData signedData = new PKCS7SignedData(session);
        signedData.loadDERData(signature);
        if (signedData.getSignerX509Cert() != null && !signedData.getSignerX509Cert().getPublicKey().equals(this.publicKey)) {
          return false;
        }
        if (this.hasSourceData) {
          return signedData.verifyP7SignedDataAttach();
        }
        return signedData.verifyP7SignedData(this.sourceData);
      }
      catch (PKIException e)
      {
        throw new SignatureException(e.getMessage());
      }
    }
  }
  
  /**
   * Same flow as the SHA-1 wrapping engine, using the SHA-512 OID and Mechanism.
   */
  public static class SHA512withRSAinPKCS7Wrapping
    extends RSASignatureImpl.SHA512withRSA
  {
    protected boolean isDERCoding;
    protected byte[] sourceData;
    protected boolean hasSourceData;
    protected X509Cert x509Cert;
    protected AlgorithmParameterImpl algParamImpl;
    protected static Session session;
    
    static
    {
      try
      {
        JCrypto.getInstance().initialize("JSOFT_LIB", null);
        session = JCrypto.getInstance().openSession("JSOFT_LIB");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    
    protected void engineSetParameter(AlgorithmParameterSpec params)
      throws InvalidAlgorithmParameterException
    {
      this.algParamImpl = ((AlgorithmParameterImpl)params);
      this.hasSourceData = ((Boolean)this.algParamImpl.algParamImpl[0]).booleanValue();
      this.x509Cert = ((X509Cert)this.algParamImpl.algParamImpl[1]);
      this.isDERCoding = ((Boolean)this.algParamImpl.algParamImpl[2]).booleanValue();
    }
    
    protected void engineUpdate(byte[] data, int offset, int length)
      throws SignatureException
    {
      // the source and its digest cover every update since init, sign or verify
      this.sourceData = Arrays.concatenate(this.mdReset ? null : this.sourceData, Arrays.copyOfRange(data, offset, offset + length));
      super.engineUpdate(this.sourceData, 0, this.sourceData.length);
      this.digestData = this.md.digest();
      if (this.isDERCoding)
      {
        AlgorithmIdentifier algorithmIdentifier = null;
        try
        {
          // This OID must name the same digest that the inherited md computes, here SHA-512.
          algorithmIdentifier = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha512, DERNull.INSTANCE);
          byte[] encoded = new DigestInfo(algorithmIdentifier, this.digestData).getEncoded("DER");
          this.digestData = encoded;
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    
    protected byte[] engineSign()
      throws SignatureException
    {
      byte[] signature = null;
      this.mdReset = true;
      try
      {
        byte[] rawSignature = RSAPackageUtil.encrypt(this.digestData, this.privateKey);
        PKCS7SignedData signedData = new PKCS7SignedData(session);
        X509Cert[] certs = { this.x509Cert };
        Mechanism mechanism = Mechanisms.M_SHA512_RSA;
        signature = signedData.packageSignedData(this.hasSourceData, null, this.sourceData, rawSignature, mechanism, certs);
      }
      catch (PKIException e)
      {
        throw new SignatureException(e.getMessage());
      }
      catch (Exception e)
      {
        throw new SignatureException(e.getMessage());
      }
      return signature;
    }
    
    protected boolean engineVerify(byte[] signature)
      throws SignatureException
    {
      this.mdReset = true;
      try
      {
        PKCS7SignedData signedData = new PKCS7SignedData(session);
        signedData.loadDERData(signature);
        if (signedData.getSignerX509Cert() != null && !signedData.getSignerX509Cert().getPublicKey().equals(this.publicKey)) {
          return false;
        }
        if (this.hasSourceData) {
          return signedData.verifyP7SignedDataAttach();
        }
        return signedData.verifyP7SignedData(this.sourceData);
      }
      catch (PKIException e)
      {
        throw new SignatureException(e.getMessage());
      }
    }
  }
  
  /**
   * Same flow as the SHA-1 wrapping engine, using the MD5 OID and Mechanism.
   */
  public static class MD5withRSAinPKCS7Wrapping
    extends RSASignatureImpl.MD5withRSA
  {
    protected boolean isDERCoding;
    protected byte[] sourceData;
    protected boolean hasSourceData;
    protected X509Cert x509Cert;
    protected AlgorithmParameterImpl algParamImpl;
    protected static Session session;
    
    static
    {
      try
      {
        JCrypto.getInstance().initialize("JSOFT_LIB", null);
        session = JCrypto.getInstance().openSession("JSOFT_LIB");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    
    protected void engineSetParameter(AlgorithmParameterSpec params)
      throws InvalidAlgorithmParameterException
    {
      this.algParamImpl = ((AlgorithmParameterImpl)params);
      this.hasSourceData = ((Boolean)this.algParamImpl.algParamImpl[0]).booleanValue();
      this.x509Cert = ((X509Cert)this.algParamImpl.algParamImpl[1]);
      this.isDERCoding = ((Boolean)this.algParamImpl.algParamImpl[2]).booleanValue();
    }
    
    protected void engineUpdate(byte[] data, int offset, int length)
      throws SignatureException
    {
      // the source and its digest cover every update since init, sign or verify
      this.sourceData = Arrays.concatenate(this.mdReset ? null : this.sourceData, Arrays.copyOfRange(data, offset, offset + length));
      super.engineUpdate(this.sourceData, 0, this.sourceData.length);
      this.digestData = this.md.digest();
      if (this.isDERCoding)
      {
        AlgorithmIdentifier algorithmIdentifier = null;
        try
        {
          // This OID must name the same digest that the inherited md computes, here MD5.
          algorithmIdentifier = new AlgorithmIdentifier(PKCSObjectIdentifiers.md5, DERNull.INSTANCE);
          byte[] encoded = new DigestInfo(algorithmIdentifier, this.digestData).getEncoded("DER");
          this.digestData = encoded;
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    
    protected byte[] engineSign()
      throws SignatureException
    {
      byte[] signature = null;
      this.mdReset = true;
      try
      {
        byte[] rawSignature = RSAPackageUtil.encrypt(this.digestData, this.privateKey);
        PKCS7SignedData signedData = new PKCS7SignedData(session);
        X509Cert[] certs = { this.x509Cert };
        Mechanism mechanism = Mechanisms.M_MD5_RSA;
        signature = signedData.packageSignedData(this.hasSourceData, null, this.sourceData, rawSignature, mechanism, certs);
      }
      catch (PKIException e)
      {
        throw new SignatureException(e.getMessage());
      }
      catch (Exception e)
      {
        throw new SignatureException(e.getMessage());
      }
      return signature;
    }
    
    protected boolean engineVerify(byte[] signature)
      throws SignatureException
    {
      this.mdReset = true;
      try
      {
        PKCS7SignedData signedData = new PKCS7SignedData(session);
        signedData.loadDERData(signature);
        if (signedData.getSignerX509Cert() != null && !signedData.getSignerX509Cert().getPublicKey().equals(this.publicKey)) {
          return false;
        }
        if (this.hasSourceData) {
          return signedData.verifyP7SignedDataAttach();
        }
        return signedData.verifyP7SignedData(this.sourceData);
      }
      catch (PKIException e)
      {
        throw new SignatureException(e.getMessage());
      }
    }
  }
}
