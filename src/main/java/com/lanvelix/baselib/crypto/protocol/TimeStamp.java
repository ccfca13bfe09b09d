/*
 * Builds an RFC 3161 time-stamp token with Bouncy Castle. A TSTInfo records the caller's digest,
 * the current time and a random serial, and it becomes the encapsulated content of CMS signed data
 * made with the given key and certificate. The digest length alone picks the hash algorithm, and
 * the CMS signer uses that same algorithm. The static block makes sure the BC provider is
 * registered, so the "BC" lookups for the certificate store and the generator can succeed.
 */
package com.lanvelix.baselib.crypto.protocol;

import com.lanvelix.baselib.crypto.exception.TimeStampException;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 时间戳(RFC 3161 TimeStampToken):对消息摘要及当前时间以时间戳证书和私钥(RSA)做PKCS#7签名
 */
public class TimeStamp {

    /** id-ct-TSTInfo */
    private static final String TST_INFO = PKCSObjectIdentifiers.id_ct_TSTInfo.getId();
    /** anyPolicy */
    private static final DERObjectIdentifier POLICY = new DERObjectIdentifier("2.5.29.32.0");

    static {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * @param digest 消息摘要(SHA-1 20字节, SHA-256 32字节, MD5 16字节)
     * @return DER编码的时间戳
     */
    public static byte[] makeTimeStamp(byte[] digest, X509Certificate tsCert, PrivateKey tsKey)
            throws TimeStampException {
        // All three inputs are checked up front, so a null surfaces as a TimeStampException rather
        // than as a failure deep inside the generator.
        if (digest == null || tsCert == null || tsKey == null) {
            throw new TimeStampException("makeTimeStamp: digest, certificate and key are required");
        }
        try {
            String digestOid = digestOid(digest.length);
            MessageImprint imprint = new MessageImprint(new AlgorithmIdentifier(new DERObjectIdentifier(digestOid)),
                    digest);
            // The 64-bit random BigInteger is the token's serial number, a value from 0 to 2^64 -
            // 1. The generation time comes from the local clock. Accuracy, ordering, nonce, TSA
            // name and extensions are left empty.
            TSTInfo info = new TSTInfo(POLICY, imprint, new DERInteger(new BigInteger(64, new SecureRandom())),
                    new DERGeneralizedTime(new Date()), null, null, null, null, null);

            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            Hashtable signedAttrs = new Hashtable();
            // The signing-certificate attribute binds the signature to tsCert through the SHA-1
            // hash of its DER encoding, independent of the digest algorithm chosen for the
            // message.
            signedAttrs.put(PKCSObjectIdentifiers.id_aa_signingCertificate,
                    new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificate, new DERSet(new SigningCertificate(
                            new ESSCertID(MessageDigest.getInstance("SHA-1").digest(tsCert.getEncoded()))))));
            generator.addSigner(tsKey, tsCert, digestOid, new AttributeTable(signedAttrs), null);
            generator.addCertificatesAndCRLs(CertStore.getInstance("Collection",
                    new CollectionCertStoreParameters(Collections.singletonList(tsCert)), "BC"));
            // true encapsulates the DER-encoded TSTInfo inside the signed data under the TSTInfo
            // content type; tsCert travels with it through the store added above.
            return generator.generate(TST_INFO, new CMSProcessableByteArray(info.getEncoded()), true, "BC")
                    .getEncoded();
        } catch (TimeStampException e) {
            // A TimeStampException from digestOid is rethrown unchanged, so the generic handler
            // below does not wrap it a second time.
            throw e;
        } catch (Exception e) {
            throw new TimeStampException("makeTimeStamp fail", e);
        }
    }

    /**
     * Maps the digest length to an algorithm OID: 16 bytes gives MD5, 20 gives SHA-1 and 32 gives
     * SHA-256. Any other length, such as a 48-byte digest, is rejected.
     */
    private static String digestOid(int length) throws TimeStampException {
        switch (length) {
            case 16:
                return CMSSignedDataGenerator.DIGEST_MD5;
            case 20:
                return CMSSignedDataGenerator.DIGEST_SHA1;
            case 32:
                return CMSSignedDataGenerator.DIGEST_SHA256;
            default:
                throw new TimeStampException("makeTimeStamp: unknown digest length " + length);
        }
    }
}
