/*
 * Implements SM2 signature engines over SM3 digests for the JCA SignatureSpi. The base class only
 * signs and verifies: it expects a 32-byte digest and produces or accepts a raw 64-byte r||s
 * value. Its own update drops input, so subclasses feed the digest. The RAW variants hash either
 * the message alone or the signer's Z value followed by the message; the OCTET variants reuse them
 * and convert between r||s and a DER SEQUENCE of two INTEGERs. Init resets the digest, and each
 * sign or verify takes the digest once and marks md reset for the next message.
 */
package cfca.sadk.jcajce.signature;

import cfca.sadk.algorithm.common.PKCSObjectIdentifiers;
import cfca.sadk.algorithm.sm2.SM2HashZValue;
import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.algorithm.sm2.SM2PublicKey;
import cfca.sadk.algorithm.sm2.SM2Result;
import cfca.sadk.algorithm.util.BigIntegerUtil;
import cfca.sadk.lib.crypto.bcsoft.BCSoftSM2;
import cfca.sadk.org.bouncycastle.asn1.ASN1EncodableVector;
import cfca.sadk.org.bouncycastle.asn1.ASN1Integer;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.ASN1Sequence;
import cfca.sadk.org.bouncycastle.asn1.DEROctetString;
import cfca.sadk.org.bouncycastle.asn1.DERSequence;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.AlgorithmParameterSpec;

public class SM2SignatureImpl
  extends SignatureSpi
{
  protected byte[] digestData;
  protected ASN1ObjectIdentifier OID;
  protected MessageDigest md;
  protected boolean mdReset;
  protected PrivateKey privateKey;
  protected PublicKey publicKey;
  
  public SM2SignatureImpl(String digestAlgorithm, ASN1ObjectIdentifier digestOid)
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
    // Clearing the private key makes SM3withRAW_Z_SM2 derive Z from this public key rather than
    // from a key left by an earlier initSign.
    this.privateKey = null;
    this.md.reset();
    this.mdReset = true;
  }
  
  protected void engineInitSign(PrivateKey privateKey)
    throws InvalidKeyException
  {
    // The public key is kept, but the Z-value engines prefer the private key whenever one is set.
    this.privateKey = privateKey;
    this.md.reset();
    this.mdReset = true;
  }
  
  protected void engineUpdate(byte b)
    throws SignatureException
  {
    engineUpdate(new byte[] { b }, 0, 1);
  }
  
  /**
   * Input is dropped here; each subclass overrides this to feed md.
   */
  protected void engineUpdate(byte[] data, int offset, int length)
    throws SignatureException
  {}
  
  protected byte[] engineSign()
    throws SignatureException
  {
    // Layout is r then s, each a 32-byte unsigned big-endian value; for example, an r with 31
    // significant bytes gets one leading zero byte.
    byte[] signature = new byte[64];
    if (!this.mdReset) {
      this.digestData = this.md.digest();
      this.mdReset = true;
    }
    // 32 bytes is the SM3 output size; InvalidParameterException is unchecked, so these checks
    // escape the declared SignatureException.
    if ((this.digestData == null) || (this.digestData.length != 32)) {
      throw new InvalidParameterException("the digest data is null or not 32 bytes!");
    }
    if (!(this.privateKey instanceof SM2PrivateKey)) {
      throw new InvalidParameterException("The private key type is not sm2 type!");
    }
    SM2PrivateKey sm2PrivateKey = (SM2PrivateKey)this.privateKey;
    BCSoftSM2 sm2 = new BCSoftSM2();
    SM2Result result = new SM2Result();
    // Signs with the private scalar d; r and s come back in result.
    sm2.sign(this.digestData, sm2PrivateKey.getDByInt(), result);
    System.arraycopy(BigIntegerUtil.asUnsigned32ByteArray(result.r), 0, signature, 0, 32);
    System.arraycopy(BigIntegerUtil.asUnsigned32ByteArray(result.s), 0, signature, 32, 32);
    return signature;
  }
  
  protected boolean engineVerify(byte[] signature)
    throws SignatureException
  {
    byte[] rBytes = new byte[32];
    byte[] sBytes = new byte[32];
    if (!this.mdReset) {
      this.digestData = this.md.digest();
      this.mdReset = true;
    }
    if (!(this.publicKey instanceof SM2PublicKey)) {
      throw new InvalidParameterException("the key type is not SM2 public key");
    }
    SM2PublicKey sm2PublicKey = (SM2PublicKey)this.publicKey;
    if ((this.digestData == null) || (this.digestData.length != 32)) {
      throw new InvalidParameterException("the digest data is null or not 32 bytes!");
    }
    if ((signature == null) || (signature.length != 64)) {
      throw new InvalidParameterException("the signature data is null or not 64 bytes!");
    }
    System.arraycopy(signature, 0, rBytes, 0, 32);
    System.arraycopy(signature, 32, sBytes, 0, 32);
    BCSoftSM2 sm2 = new BCSoftSM2();
    SM2Result result = new SM2Result();
    // Signum 1 keeps r and s non-negative even when their top byte is 0x80 or higher.
    result.r = new BigInteger(1, rBytes);
    result.s = new BigInteger(1, sBytes);
    // Checks against the public point Q using the digest taken above.
    return sm2.verify(this.digestData, sm2PublicKey.getQ(), result);
  }
  
  protected void engineSetParameter(AlgorithmParameterSpec params)
    throws InvalidAlgorithmParameterException
  {
    // Delegates to SignatureSpi, whose default implementation throws
    // UnsupportedOperationException.
    super.engineSetParameter(params);
  }
  
  protected void engineSetParameter(String param, Object value)
    throws InvalidParameterException
  {}
  
  protected Object engineGetParameter(String param)
    throws InvalidParameterException
  {
    return null;
  }
  
  /**
   * Hashes Z and the message as SM3withRAW_Z_SM2 does, but emits and accepts signatures as a DER
   * sequence.
   */
  public static class SM3withOCTET_Z_SM2
    extends SM2SignatureImpl.SM3withRAW_Z_SM2
  {
    protected byte[] engineSign()
      throws SignatureException
    {
      try
      {
        byte[] rawSignature = super.engineSign();
        byte[] rBytes = new byte[32];
        byte[] sBytes = new byte[32];
        System.arraycopy(rawSignature, 0, rBytes, 0, 32);
        System.arraycopy(rawSignature, 32, sBytes, 0, 32);
        BigInteger r = new BigInteger(1, rBytes);
        BigInteger s = new BigInteger(1, sBytes);
        ASN1EncodableVector vector = new ASN1EncodableVector();
        ASN1Integer rInteger = new ASN1Integer(r);
        ASN1Integer sInteger = new ASN1Integer(s);
        vector.add(rInteger);
        vector.add(sInteger);
        DERSequence sequence = new DERSequence(vector);
        // Wrapping in a DEROctetString and taking its octets yields only the DER bytes of SEQUENCE
        // { INTEGER r, INTEGER s }. The length varies, because INTEGER drops leading zeros and
        // adds one when the high bit is set.
        byte[] encoded = new DEROctetString(sequence).getOctets();
        return encoded;
      }
      catch (IOException e)
      {
        throw new SignatureException(new StringBuffer().append("SM2 Signed Failure").append(e.getMessage()).toString());
      }
    }
    
    protected boolean engineVerify(byte[] signature)
      throws SignatureException
    {
      // The octet-string wrapper returns signature unchanged, so the input is parsed directly as
      // the sequence; a malformed structure fails with unchecked exceptions from parsing or
      // casting.
      byte[] octets = new DEROctetString(signature).getOctets();
      ASN1Sequence sequence = ASN1Sequence.getInstance(octets);
      ASN1Integer rInteger = (ASN1Integer)sequence.getObjectAt(0);
      ASN1Integer sInteger = (ASN1Integer)sequence.getObjectAt(1);
      // r and s are padded or trimmed to exactly 32 bytes each
      byte[] rBytes = BigIntegerUtil.asUnsigned32ByteArray(rInteger.getPositiveValue());
      byte[] sBytes = BigIntegerUtil.asUnsigned32ByteArray(sInteger.getPositiveValue());
      byte[] rawSignature = new byte[64];
      System.arraycopy(rBytes, 0, rawSignature, 0, 32);
      System.arraycopy(sBytes, 0, rawSignature, 32, 32);
      // The rebuilt 64-byte r||s is checked by the raw verification against the digest fed through
      // update.
      return super.engineVerify(rawSignature);
    }
  }
  
  public static class SM3withOCTET_SM2
    extends SM2SignatureImpl.SM3withOCTET_Z_SM2
  {
    // the encoded form of SM3withOCTET_Z_SM2, over the message alone (no Z value), as SM3withRAW_SM2 hashes it
    protected void engineUpdate(byte[] data, int offset, int length)
      throws SignatureException
    {
      this.md.update(data, offset, length);
      this.mdReset = false;
    }
  }
  
  public static class SM3withRAW_Z_SM2
    extends SM2SignatureImpl
  {
    public SM3withRAW_Z_SM2()
    {
      super("SM3", PKCSObjectIdentifiers.sm3);
    }
    
    protected void engineUpdate(byte[] data, int offset, int length)
      throws SignatureException
    {
      // Either key type is enough; after initVerify privateKey is null, so the public key path is
      // taken.
      if (!(this.privateKey instanceof SM2PrivateKey) && !(this.publicKey instanceof SM2PublicKey)) {
        throw new SignatureException("SM2 key required!");
      }
      
      // the Z value of the signer's public key is hashed ahead of the message (the given key when verifying)
      SM2PublicKey sm2PublicKey = this.privateKey instanceof SM2PrivateKey ? ((SM2PrivateKey)this.privateKey).getSM2PublicKey() : (SM2PublicKey)this.publicKey;
      byte[] za = SM2HashZValue.getZa(sm2PublicKey.getPubXByInt(), sm2PublicKey.getPubYByInt(), null);
      // Z is prepended only on the first update after a reset, so a message split over several
      // updates hashes Z once, though Z is still computed on every call.
      if (this.mdReset) {
        this.md.update(za, 0, za.length);
      }
      this.md.update(data, offset, length);
      this.mdReset = false;
    }
  }
  
  public static class SM3withRAW_SM2
    extends SM2SignatureImpl
  {
    public SM3withRAW_SM2()
    {
      super("SM3", PKCSObjectIdentifiers.sm3);
    }
    
    protected void engineUpdate(byte[] data, int offset, int length)
      throws SignatureException
    {
      // Hashes only the message bytes, with no Z prefix.
      this.md.update(data, offset, length);
      this.mdReset = false;
    }
  }
}
