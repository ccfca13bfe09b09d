/*
 * Wraps a parsed X.509 Certificate structure and exposes its fields, extensions and public key.
 * Every constructor ends in the byte-array one: a string is read as a file when it names one, and
 * a stream is drained fully. The bytes are then parsed as DER, or as Base64 after PEM markers are
 * removed. verify checks this certificate's signature with an issuer key, sending SM3withSM2 to
 * SM2SignUtil and RSA algorithms to RSASignUtil via Mechanisms. equals and hashCode compare the
 * parsed structure.
 */
package cfca.sadk.x509.certificate;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM2PublicKey;
import cfca.sadk.algorithm.util.SM2OIDUtil;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import cfca.sadk.org.bouncycastle.asn1.x500.X500Name;
import cfca.sadk.org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import cfca.sadk.org.bouncycastle.asn1.x509.CRLDistPoint;
import cfca.sadk.org.bouncycastle.asn1.x509.Certificate;
import cfca.sadk.org.bouncycastle.asn1.x509.Extension;
import cfca.sadk.org.bouncycastle.asn1.x509.Extensions;
import cfca.sadk.org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import cfca.sadk.org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import cfca.sadk.org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import cfca.sadk.signature.rsa.RSASignUtil;
import cfca.sadk.signature.sm2.SM2SignUtil;
import cfca.sadk.system.FileHelper;
import cfca.sadk.system.Mechanisms;
import cfca.sadk.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

/**
 * An X.509 certificate (RSA or SM2), read from DER, PEM or Base64.
 */
public class X509Cert {

    /**
     * Package-private and set once by the byte-array constructor; every getter reads from it.
     */
    Certificate cert;

    public X509Cert(byte[] data) throws PKIException {
        if (data == null || data.length == 0) {
            throw new PKIException(PKIException.CERT_DATA_FAIL, "empty certificate data");
        }
        try {
            // A first byte of 0x30 means DER. Otherwise the bytes are read as ISO-8859-1 text, so
            // each byte maps to one char; the PEM header and footer are removed and the rest is
            // Base64-decoded.
            this.cert = Certificate.getInstance(data[0] == 0x30 ? data : Base64.decode(stripPem(new String(data, "ISO-8859-1"))));
        } catch (Exception e) {
            // Any parse or decode failure becomes PKIException with CERT_DATA_FAIL.
            throw new PKIException(PKIException.CERT_DATA_FAIL, "invalid certificate data", e);
        }
    }

    public X509Cert(InputStream in) throws PKIException {
        this(readAll(in));
    }

    /** @param certificate a file path, or the certificate as Base64/PEM text */
    public X509Cert(String certificate) throws PKIException {
        this(load(certificate));
    }

    private static byte[] load(String certificate) throws PKIException {
        if (certificate == null) {
            throw new PKIException(PKIException.CERT_DATA_FAIL, "null certificate");
        }
        try {
            // A string naming an existing regular file is read from disk; any other string is
            // taken as the certificate text itself.
            return new File(certificate).isFile() ? FileHelper.read(certificate) : certificate.getBytes("ISO-8859-1");
        } catch (IOException e) {
            throw new PKIException(PKIException.CERT_DATA_FAIL, "certificate not readable", e);
        }
    }

    private static byte[] readAll(InputStream in) throws PKIException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads until the stream reports no more bytes; the stream is not closed here.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new PKIException(PKIException.CERT_DATA_FAIL, "certificate not readable", e);
        }
    }

    private static String stripPem(String text) {
        // Removes markers such as -----BEGIN CERTIFICATE----- and -----END CERTIFICATE-----; the
        // Base64 decoder skips the line breaks left behind.
        return text.replaceAll("-----[A-Z ]+-----", "");
    }

    public Certificate getCertStructure() {
        return cert;
    }

    public byte[] getEncoded() throws PKIException {
        try {
            return cert.getEncoded("DER");
        } catch (IOException e) {
            throw new PKIException(PKIException.CERT_DATA_FAIL, "certificate encoding failure", e);
        }
    }

    public X500Name getIssuerX500Name() {
        return cert.getIssuer();
    }

    public X500Name getSubjectX500Name() {
        return cert.getSubject();
    }

    public String getIssuer() {
        return cert.getIssuer().toString();
    }

    public String getSubject() {
        return cert.getSubject().toString();
    }

    public Date getNotBefore() {
        return cert.getStartDate().getDate();
    }

    public Date getNotAfter() {
        return cert.getEndDate().getDate();
    }

    public BigInteger getSerialNumber() {
        return cert.getSerialNumber().getValue();
    }

    /** The serial number in hex, upper case. */
    public String getStringSerialNumber() {
        // Plain hex without padding or prefix, e.g. serial 4096 gives "1000".
        return getSerialNumber().toString(16).toUpperCase();
    }

    /** "sha1WithRSAEncryption", "SM3WithSM2", ...; the OID text when unknown. */
    public String getSignatureAlgName() {
        return Mechanism.getSignatureAlgName(cert.getSignatureAlgorithm());
    }

    public PublicKey getPublicKey() throws PKIException {
        SubjectPublicKeyInfo info = cert.getSubjectPublicKeyInfo();
        try {
            // SM2 keys are built from the raw key bits; all other keys are decoded as RSA from the
            // DER SubjectPublicKeyInfo.
            if (isSM2Key(info)) {
                return new SM2PublicKey(info.getPublicKeyData().getBytes());
            }
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(info.getEncoded("DER")));
        } catch (Exception e) {
            throw new PKIException(PKIException.KEY_SPKI, PKIException.KEY_SPKI_DES, e);
        }
    }

    static boolean isSM2Key(SubjectPublicKeyInfo info) {
        ASN1ObjectIdentifier alg = info.getAlgorithm().getAlgorithm();
        // An SM2 key is recognised either by sm2p256v1 as the algorithm OID, or by id-ecPublicKey
        // with sm2p256v1 as its parameters; EC keys on other curves do not count as SM2.
        return GMObjectIdentifiers.sm2p256v1.equals(alg)
                || X9ObjectIdentifiers.id_ecPublicKey.equals(alg) && GMObjectIdentifiers.sm2p256v1.equals(info.getAlgorithm().getParameters());
    }

    /** The subject public key bits. */
    public byte[] getPublicKeyData() throws PKIException {
        return cert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
    }

    public byte[] getTBSCertificate() throws PKIException {
        try {
            return cert.getTBSCertificate().getEncoded("DER");
        } catch (IOException e) {
            throw new PKIException(PKIException.TBSCERT_BYTES, PKIException.TBSCERT_BYTES_DES, e);
        }
    }

    public byte[] getSignature() {
        return cert.getSignature().getBytes();
    }

    public SubjectKeyIdentifier getSubjectKeyIdentifier() throws PKIException {
        Extensions ext = cert.getTBSCertificate().getExtensions();
        try {
            // Null when the certificate has no extensions block; a malformed identifier is raised
            // as PKIException.
            return ext == null ? null : SubjectKeyIdentifier.fromExtensions(ext);
        } catch (RuntimeException e) {
            throw new PKIException(PKIException.CERT_DATA_FAIL, "invalid subject key identifier", e);
        }
    }

    public AuthorityKeyIdentifier getAuthorityKeyIdentifier() {
        Extensions ext = cert.getTBSCertificate().getExtensions();
        return ext == null ? null : AuthorityKeyIdentifier.fromExtensions(ext);
    }

    public CRLDistPoint getCRLDistributionPoints() {
        Extensions ext = cert.getTBSCertificate().getExtensions();
        Extension e = ext == null ? null : ext.getExtension(Extension.cRLDistributionPoints);
        // Null when there are no extensions or no CRL distribution points extension.
        return e == null ? null : CRLDistPoint.getInstance(e.getParsedValue());
    }

    /** Whether the issuer's key signed this certificate. */
    public boolean verify(PublicKey issuerKey) throws PKIException {
        ASN1ObjectIdentifier sigOid = cert.getSignatureAlgorithm().getAlgorithm();
        if (SM2OIDUtil.isSm3WithSM2Encryption(sigOid)) {
            // The SM2 signature is checked over the DER TBSCertificate; the null user id selects
            // SM2SignUtil's default id for Z.
            return SM2SignUtil.verify(getTBSCertificate(), null, getSignature(), issuerKey);
        }
        // RSA algorithms map to a JCA digest name, e.g. SHA256withRSA gives "SHA256", then
        // "SHA-256", while SHA1 stays "SHA1"; an OID with no mapping is unsupported.
        String digest = Mechanisms.getDigestAlgorithmName(sigOid);
        if (digest == null) {
            throw new PKIException(PKIException.NONSUPPORT_SIGALG, PKIException.NONSUPPORT_SIGALG_DES + ": " + sigOid.getId());
        }
        return RSASignUtil.verifySign(digest, issuerKey, getTBSCertificate(), getSignature());
    }

    public boolean equals(Object o) {
        // Equality follows the parsed certificate structure, so one certificate read once from DER
        // and once from PEM compares equal.
        return o instanceof X509Cert && ((X509Cert) o).cert.equals(cert);
    }

    public int hashCode() {
        return cert.hashCode();
    }

    public String toString() {
        return "X509Cert[" + getSubject() + ", SN " + getStringSerialNumber() + "]";
    }
}
