/*
 * Builds and verifies single-signer PKCS#7 SignedData packages. packageSignedData wraps a
 * signature the caller has already computed into DER, and the mechanism decides between RSA and
 * SM2 content types and algorithm identifiers. Verification takes two steps: loadBase64 or
 * loadDERData parses a package into the signedData, signerInfo, sourceData and signerCert fields,
 * and then a verify method hashes the source and checks the signature with the signer
 * certificate's public key. Any verify method called before a load that found the signer throws a
 * PKIException.
 */
package cfca.sadk.algorithm.common;

import cfca.sadk.algorithm.sm2.SM2HashZValue;
import cfca.sadk.algorithm.sm2.SM2PublicKey;
import cfca.sadk.algorithm.sm2.SM3Digest;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.lib.crypto.bcsoft.BCSoftSM2;
import cfca.sadk.org.bouncycastle.asn1.ASN1Encodable;
import cfca.sadk.org.bouncycastle.asn1.ASN1EncodableVector;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.ASN1OctetString;
import cfca.sadk.org.bouncycastle.asn1.ASN1Set;
import cfca.sadk.org.bouncycastle.asn1.DERNull;
import cfca.sadk.org.bouncycastle.asn1.DEROctetString;
import cfca.sadk.org.bouncycastle.asn1.DERSet;
import cfca.sadk.org.bouncycastle.asn1.cms.ContentInfo;
import cfca.sadk.org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import cfca.sadk.org.bouncycastle.asn1.cms.SignedData;
import cfca.sadk.org.bouncycastle.asn1.cms.SignerIdentifier;
import cfca.sadk.org.bouncycastle.asn1.cms.SignerInfo;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cfca.sadk.system.CompatibleAlgorithm;
import cfca.sadk.system.Mechanisms;
import cfca.sadk.system.global.SM2ContextConfig;
import cfca.sadk.util.Base64;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.Signature;

/**
 * PKCS#7 SignedData with one signer and no signed attributes: the signature is over the content itself.
 * RSA signatures use the PKCS#7 content types, SM2 ones those of GM/T 0010 (digest SM3, signature
 * algorithm 1.2.156.10197.1.301.1).
 */
public class PKCS7SignedData {

    private final Session session;
    private SignedData signedData;
    private SignerInfo signerInfo;
    private X509Cert signerCert;
    /**
     * Holds the octets of the encapsulated content, or null when the package is detached.
     */
    private byte[] sourceData;

    public PKCS7SignedData(Session session) {
        this.session = session;
    }

    /**
     * @param isAttach whether the source goes into the package
     * @param contentType the content type OID, null for data
     * @param signature the signature of the source by the first certificate's key
     * @return the DER ContentInfo
     */
    public byte[] packageSignedData(boolean isAttach, Object contentType, byte[] sourceData, byte[] signature,
                                    Mechanism mechanism, X509Cert[] certs) throws PKIException {
        // The mechanism name is mapped to a signing mechanism. A null or unknown mechanism throws,
        // and a null mechanism shows as "null" in the message.
        Mechanism sign = mechanism == null ? null : Mechanisms.signMechanismFrom(mechanism.getMechanismType());
        if (sign == null) {
            throw new PKIException(PKIException.SIGN, PKIException.NOT_SUP_DES + " " + mechanism);
        }
        // certs[0] must be the signer's certificate; any further certificates are only carried
        // along in the package.
        if (signature == null || certs == null || certs.length == 0) {
            throw new PKIException(PKIException.SIGN, "signature and signer certificate required");
        }
        if (isAttach && sourceData == null) {
            throw new PKIException(PKIException.SIGN, "source data required for an attached signature");
        }
        boolean sm2 = Mechanisms.isSM2WithSM3(sign);
        try {
            // The digest is chosen from the mechanism name's prefix, for example "SHA256withRSA"
            // gives sha256, and is always given NULL parameters.
            AlgorithmIdentifier digest = new AlgorithmIdentifier(digestOid(sign), DERNull.INSTANCE);
            // The SM2 signature identifier has no parameters, while RSA uses rsaEncryption with
            // NULL.
            AlgorithmIdentifier encryption = sm2 ? new AlgorithmIdentifier(PKCSObjectIdentifiers.sm2Sign)
                    : new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
            // The caller's content type is used only if it is an ASN1ObjectIdentifier. Anything
            // else, such as null or a String, falls back to sm2Data or data.
            ASN1ObjectIdentifier type = contentType instanceof ASN1ObjectIdentifier ? (ASN1ObjectIdentifier) contentType
                    : sm2 ? PKCSObjectIdentifiers.sm2Data : PKCSObjectIdentifiers.data;
            // A detached package carries only the content type and no content octets.
            ContentInfo content = new ContentInfo(type, isAttach ? new DEROctetString(sourceData) : null);
            ASN1EncodableVector certSet = new ASN1EncodableVector();
            for (int i = 0; i < certs.length; i++) {
                certSet.add(certs[i].getCertStructure());
            }
            X509Cert signer = certs[0];
            // The signer is identified by the issuer and serial number of certs[0], with no signed
            // or unsigned attributes, so the signature must cover the raw content.
            SignerInfo info = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(signer.getIssuerX500Name(), signer.getSerialNumber())),
                    digest, (ASN1Set) null, encryption, new DEROctetString(signature), null);
            SignedData data = new SignedData(new DERSet(digest), content, new DERSet(certSet), null, new DERSet(info));
            // The outer ContentInfo type follows the algorithm, and the whole structure is encoded
            // as DER.
            return new ContentInfo(sm2 ? PKCSObjectIdentifiers.sm2SignedData : PKCSObjectIdentifiers.signedData, data).getEncoded("DER");
        } catch (IOException e) {
            throw new PKIException(PKIException.SIGN, "PKCS#7 encoding failure", e);
        }
    }

    /**
     * Fixes the mechanism to SM3 with SM2; everything else is as in packageSignedData.
     */
    public byte[] packageSM2SignedData(boolean isAttach, Object contentType, byte[] sourceData, byte[] signature, X509Cert[] certs)
            throws PKIException {
        return packageSignedData(isAttach, contentType, sourceData, signature, Mechanisms.M_SM3_SM2, certs);
    }

    public void loadBase64(byte[] base64) throws PKIException {
        byte[] der;
        try {
            // Base64 decoding reports bad input as runtime exceptions, which are turned into a
            // VERIFY_SIGN PKIException here.
            der = Base64.decode(base64);
        } catch (RuntimeException e) {
            throw new PKIException(PKIException.VERIFY_SIGN, "invalid Base64 signed data", e);
        }
        loadDERData(der);
    }

    public void loadDERData(byte[] der) throws PKIException {
        try {
            ContentInfo info = ContentInfo.getInstance(der);
            ASN1ObjectIdentifier type = info.getContentType();
            // Both the PKCS#7 and the SM2 signed-data content types are accepted.
            if (!PKCSObjectIdentifiers.signedData.equals(type) && !PKCSObjectIdentifiers.sm2SignedData.equals(type)) {
                throw new PKIException(PKIException.VERIFY_SIGN, "not a signed data: " + type);
            }
            signedData = SignedData.getInstance(info.getContent());
            // Exactly one SignerInfo is required; zero or several are rejected.
            if (signedData.getSignerInfos().size() != 1) {
                throw new PKIException(PKIException.VERIFY_SIGN, "one signer expected");
            }
            signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
            ASN1Encodable content = signedData.getEncapContentInfo().getContent();
            // Absent content leaves sourceData null, which marks the package as detached.
            sourceData = content == null ? null : ASN1OctetString.getInstance(content).getOctets();
            // signerCert stays null when no certificate matches; checkLoaded reports that later,
            // not this load.
            signerCert = findSigner();
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException(PKIException.VERIFY_SIGN, "invalid PKCS#7 signed data", e);
        }
    }

    /**
     * Re-parses each certificate in the set and returns the first whose serial number and issuer
     * name both equal the signer identifier's. It returns null when the set is absent, empty or
     * has no match.
     */
    private X509Cert findSigner() throws PKIException {
        ASN1Set certs = signedData.getCertificates();
        IssuerAndSerialNumber sid = IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId());
        for (int i = 0; certs != null && i < certs.size(); i++) {
            X509Cert cert;
            try {
                cert = new X509Cert(certs.getObjectAt(i).toASN1Primitive().getEncoded("DER"));
            } catch (IOException e) {
                throw new PKIException(PKIException.VERIFY_SIGN, "invalid certificate in signed data", e);
            }
            if (cert.getSerialNumber().equals(sid.getSerialNumber().getValue()) && cert.getIssuerX500Name().equals(sid.getName())) {
                return cert;
            }
        }
        return null;
    }

    public X509Cert getSignerX509Cert() {
        return signerCert;
    }

    public byte[] getSourceData() {
        return sourceData;
    }

    /** Verifies an attached signature over the content it holds. */
    public boolean verifyP7SignedDataAttach() throws PKIException {
        // This check needs embedded content; for a detached package, use a verifyP7SignedData
        // overload with the source instead.
        checkLoaded();
        if (sourceData == null) {
            throw new PKIException(PKIException.VERIFY_SIGN, "the signed data holds no source (detached)");
        }
        return verify(new ByteArrayInputStream(sourceData));
    }

    /** Verifies a detached signature over the given source. */
    public boolean verifyP7SignedData(byte[] source) throws PKIException {
        checkLoaded();
        return verify(new ByteArrayInputStream(source));
    }

    /**
     * The stream is read to its end and is not closed here.
     */
    public boolean verifyP7SignedData(InputStream source) throws PKIException {
        checkLoaded();
        return verify(source);
    }

    private void checkLoaded() throws PKIException {
        if (signerInfo == null) {
            throw new PKIException(PKIException.VERIFY_SIGN, "signed data not loaded");
        }
        if (signerCert == null) {
            throw new PKIException(PKIException.VERIFY_SIGN, "signer certificate not found in the signed data");
        }
    }

    private boolean verify(InputStream source) throws PKIException {
        // The digest algorithm in the SignerInfo decides between the SM3/SM2 path and the RSA
        // path.
        byte[] signature = signerInfo.getEncryptedDigest().getOctets();
        ASN1ObjectIdentifier digest = signerInfo.getDigestAlgorithm().getAlgorithm();
        PublicKey key = signerCert.getPublicKey();
        byte[] buf = new byte[8192];
        int n;
        try {
            // An SM3 digest with a key that is not SM2 fails verification with false, not an
            // exception.
            if (PKCSObjectIdentifiers.sm3.equals(digest)) {
                if (!(key instanceof SM2PublicKey)) {
                    return false;
                }
                SM2PublicKey pub = (SM2PublicKey) key;
                // Two hashes are computed in one pass: one prefixed with the Z value when the SM2
                // config enables it, and one without. When Z is off, both hashes are the same.
                SM3Digest withZ = new SM3Digest();
                SM3Digest withoutZ = new SM3Digest();
                boolean useZ = SM2ContextConfig.isUseZValue();
                if (useZ) {
                    byte[] z = SM2HashZValue.getZa(pub.getPubXByInt(), pub.getPubYByInt(), null);
                    withZ.update(z, 0, z.length);
                }
                // Reading stops at end of stream, or at any read that returns 0.
                while ((n = source.read(buf)) > 0) {
                    withZ.update(buf, 0, n);
                    withoutZ.update(buf, 0, n);
                }
                byte[] h1 = new byte[32];
                byte[] h2 = new byte[32];
                withZ.doFinal(h1, 0);
                withoutZ.doFinal(h2, 0);
                // The hash in h1 is tried first. The hash without Z is tried only when Z is in use
                // and the compatibility switch allows it. For example, with Z on and compatibility
                // off, only h1 is checked.
                return BCSoftSM2.verify(h1, signature, pub.getQ())
                        || useZ && CompatibleAlgorithm.isCompatibleSM2WithoutZ() && BCSoftSM2.verify(h2, signature, pub.getQ());
            }
            // The remaining digests map to JCA RSA names, and an unknown digest throws
            // NONSUPPORT_SIGALG. A key that does not suit the algorithm fails in initVerify and is
            // wrapped as VERIFY_SIGN.
            Signature verifier = Signature.getInstance(rsaAlgorithm(digest));
            verifier.initVerify(key);
            while ((n = source.read(buf)) > 0) {
                verifier.update(buf, 0, n);
            }
            return verifier.verify(signature);
        } catch (java.security.SignatureException e) {
            return false;
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException(PKIException.VERIFY_SIGN, PKIException.VERIFY_SIGN_DES, e);
        }
    }

    /**
     * Prefix match on the mechanism name, for example "SHA1withRSA" gives sha1. Any name with none
     * of the four prefixes falls through to sm3.
     */
    private static ASN1ObjectIdentifier digestOid(Mechanism sign) {
        String name = sign.getMechanismType();
        if (name.startsWith("MD5")) {
            return PKCSObjectIdentifiers.md5;
        }
        if (name.startsWith("SHA1")) {
            return PKCSObjectIdentifiers.sha1;
        }
        if (name.startsWith("SHA256")) {
            return PKCSObjectIdentifiers.sha256;
        }
        if (name.startsWith("SHA512")) {
            return PKCSObjectIdentifiers.sha512;
        }
        return PKCSObjectIdentifiers.sm3;
    }

    /**
     * Maps a digest OID back to a JCA RSA signature name; sm3 and any other OID are rejected.
     */
    private static String rsaAlgorithm(ASN1ObjectIdentifier digest) throws PKIException {
        if (PKCSObjectIdentifiers.md5.equals(digest)) {
            return "MD5withRSA";
        }
        if (PKCSObjectIdentifiers.sha1.equals(digest)) {
            return "SHA1withRSA";
        }
        if (PKCSObjectIdentifiers.sha256.equals(digest)) {
            return "SHA256withRSA";
        }
        if (PKCSObjectIdentifiers.sha512.equals(digest)) {
            return "SHA512withRSA";
        }
        throw new PKIException(PKIException.NONSUPPORT_SIGALG, PKIException.NONSUPPORT_SIGALG_DES + ": " + digest);
    }
}
