/*
 * Adapts a CFCA X509Cert to the standard java.security.cert.X509Certificate API, so an SM2
 * certificate can be used where the JDK type is expected. Most accessors read straight from the
 * wrapped certificate's parsed structure. Names are DER-encoded and turned into X500Principal
 * objects, and bit strings are unpacked into boolean arrays. Extension lookups go through shared
 * helpers that cope with a certificate that has no extensions. Methods that catch library
 * exceptions rethrow them as the checked exceptions the standard API declares, or as
 * IllegalStateException where it declares none.
 */
package com.lanvelix.baselib.crypto.protocol;

import cfca.sadk.org.bouncycastle.asn1.ASN1Encodable;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.DERBitString;
import cfca.sadk.org.bouncycastle.asn1.x509.BasicConstraints;
import cfca.sadk.org.bouncycastle.asn1.x509.Extension;
import cfca.sadk.org.bouncycastle.asn1.x509.Extensions;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * java定义的证书,包装CFCA的X509Cert(SM2证书,亦可为RSA证书)
 */
public class X509Certificate extends java.security.cert.X509Certificate {

    private static final long serialVersionUID = 1L;

    /**
     * The wrapped certificate. It is never replaced after construction, and every accessor reads
     * from it.
     */
    private final X509Cert certificate;

    public X509Certificate(X509Cert certificate) {
        this.certificate = certificate;
    }

    public X509Cert getX509Certificate() {
        return certificate;
    }

    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        checkValidity(new Date());
    }

    /**
     * Both bounds are inclusive: a date equal to notBefore or notAfter passes, because before and
     * after are strict comparisons.
     */
    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        if (date.before(getNotBefore())) {
            throw new CertificateNotYetValidException("certificate not valid before " + getNotBefore());
        }
        if (date.after(getNotAfter())) {
            throw new CertificateExpiredException("certificate expired on " + getNotAfter());
        }
    }

    public int getVersion() {
        return certificate.getCertStructure().getVersionNumber();
    }

    public BigInteger getSerialNumber() {
        return certificate.getSerialNumber();
    }

    public Principal getIssuerDN() {
        return getIssuerX500Principal();
    }

    public X500Principal getIssuerX500Principal() {
        return principal(certificate.getIssuerX500Name());
    }

    public Principal getSubjectDN() {
        return getSubjectX500Principal();
    }

    public X500Principal getSubjectX500Principal() {
        return principal(certificate.getSubjectX500Name());
    }

    public Date getNotBefore() {
        return certificate.getNotBefore();
    }

    public Date getNotAfter() {
        return certificate.getNotAfter();
    }

    /**
     * A library failure is rethrown as CertificateEncodingException with its message and cause,
     * matching the checked exception the standard method declares.
     */
    public byte[] getTBSCertificate() throws CertificateEncodingException {
        try {
            return certificate.getTBSCertificate();
        } catch (Exception e) {
            throw new CertificateEncodingException(e.getMessage(), e);
        }
    }

    public byte[] getSignature() {
        return certificate.getSignature();
    }

    public String getSigAlgName() {
        return certificate.getSignatureAlgName();
    }

    public String getSigAlgOID() {
        return certificate.getCertStructure().getSignatureAlgorithm().getAlgorithm().getId();
    }

    /**
     * Returns the DER encoding of the algorithm parameters, or null when the algorithm identifier
     * carries none.
     */
    public byte[] getSigAlgParams() {
        return encoded(certificate.getCertStructure().getSignatureAlgorithm().getParameters());
    }

    /**
     * Returns null when the certificate has no issuer unique ID, since bits returns null for a
     * missing bit string.
     */
    public boolean[] getIssuerUniqueID() {
        return bits(certificate.getCertStructure().getTBSCertificate().getIssuerUniqueId());
    }

    public boolean[] getSubjectUniqueID() {
        return bits(certificate.getCertStructure().getTBSCertificate().getSubjectUniqueId());
    }

    /**
     * Returns null when there is no keyUsage extension. Otherwise the parsed value is read as a
     * bit string, so bit 0 (digitalSignature) becomes element 0.
     */
    public boolean[] getKeyUsage() {
        Extension e = extension(Extension.keyUsage);
        return e == null ? null : bits(DERBitString.getInstance(e.getParsedValue()));
    }

    /**
     * Follows the standard contract. It returns -1 when there is no basicConstraints extension or
     * the certificate is not a CA, and Integer.MAX_VALUE for a CA with no path length limit.
     * Otherwise it returns the limit itself, for example 0 for a CA that may sign only end-entity
     * certificates.
     */
    public int getBasicConstraints() {
        Extension e = extension(Extension.basicConstraints);
        if (e == null) {
            return -1;
        }
        BasicConstraints bc = BasicConstraints.getInstance(e.getParsedValue());
        if (!bc.isCA()) {
            return -1;
        }
        return bc.getPathLenConstraint() == null ? Integer.MAX_VALUE : bc.getPathLenConstraint().intValue();
    }

    public byte[] getEncoded() throws CertificateEncodingException {
        try {
            return certificate.getEncoded();
        } catch (Exception e) {
            throw new CertificateEncodingException(e.getMessage(), e);
        }
    }

    /**
     * An exception from the library means the check could not run, and it becomes
     * InvalidKeyException. A check that completes and returns false becomes SignatureException.
     */
    public void verify(PublicKey key) throws SignatureException, InvalidKeyException {
        boolean valid;
        try {
            valid = certificate.verify(key);
        } catch (Exception e) {
            throw new InvalidKeyException("certificate signature not checked: " + e.getMessage(), e);
        }
        if (!valid) {
            throw new SignatureException("certificate signature does not match the key");
        }
    }

    /**
     * The provider name plays no part; the check is the same as verify(key).
     */
    public void verify(PublicKey key, String sigProvider) throws SignatureException, InvalidKeyException {
        verify(key);
    }

    public String toString() {
        return certificate.toString();
    }

    /**
     * The standard method declares no checked exception, so a read failure is rethrown unchecked
     * as IllegalStateException.
     */
    public PublicKey getPublicKey() {
        try {
            return certificate.getPublicKey();
        } catch (Exception e) {
            throw new IllegalStateException("certificate public key unreadable", e);
        }
    }

    /**
     * extensionOIDs builds a fresh set on each call, so removing keyUsage and basicConstraints
     * here leaves later calls unchanged. Any other critical extension makes the result true, and a
     * certificate with no extensions gives false.
     */
    public boolean hasUnsupportedCriticalExtension() {
        Set<String> critical = getCriticalExtensionOIDs();
        if (critical == null) {
            return false;
        }
        critical.remove(Extension.keyUsage.getId());
        critical.remove(Extension.basicConstraints.getId());
        return !critical.isEmpty();
    }

    public Set<String> getCriticalExtensionOIDs() {
        return extensionOIDs(true);
    }

    public Set<String> getNonCriticalExtensionOIDs() {
        return extensionOIDs(false);
    }

    /**
     * Returns the DER encoding of the extension's OCTET STRING value, as the standard method
     * requires, or null when the OID is absent. The argument must be a dotted OID string such as
     * 2.5.29.15.
     */
    public byte[] getExtensionValue(String oid) {
        Extension e = extension(new ASN1ObjectIdentifier(oid));
        return e == null ? null : encoded(e.getExtnValue());
    }

    private Extensions extensions() {
        return certificate.getCertStructure().getTBSCertificate().getExtensions();
    }

    private Extension extension(ASN1ObjectIdentifier oid) {
        Extensions extensions = extensions();
        return extensions == null ? null : extensions.getExtension(oid);
    }

    /**
     * Returns null rather than an empty set when the certificate has no extensions block;
     * otherwise the OIDs are copied out as dotted strings.
     */
    private Set<String> extensionOIDs(boolean critical) {
        Extensions extensions = extensions();
        if (extensions == null) {
            return null;
        }
        ASN1ObjectIdentifier[] oids = critical ? extensions.getCriticalExtensionOIDs()
                : extensions.getNonCriticalExtensionOIDs();
        Set<String> set = new HashSet<String>();
        for (ASN1ObjectIdentifier oid : oids) {
            set.add(oid.getId());
        }
        return set;
    }

    /**
     * DER-encodes the ASN.1 name and lets X500Principal parse it back, so issuer and subject are
     * built the same way.
     */
    private static X500Principal principal(ASN1Encodable name) {
        return new X500Principal(encoded(name));
    }

    /**
     * A null input gives a null result. An IOException during encoding is rethrown unchecked, so
     * callers need no throws clause.
     */
    private static byte[] encoded(ASN1Encodable value) {
        try {
            return value == null ? null : value.toASN1Primitive().getEncoded("DER");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unpacks bits most-significant first and drops the trailing pad bits. For the bytes {0xA0}
     * with 5 pad bits, the length is 1*8 - 5 = 3 and the result is true, false, true.
     */
    private static boolean[] bits(DERBitString bitString) {
        if (bitString == null) {
            return null;
        }
        byte[] bytes = bitString.getBytes();
        boolean[] bits = new boolean[bytes.length * 8 - bitString.getPadBits()];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = (bytes[i / 8] & (0x80 >>> (i % 8))) != 0;
        }
        return bits;
    }
}
