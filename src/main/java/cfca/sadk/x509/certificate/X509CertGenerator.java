/*
 * Builds and signs a DER-encoded X.509 version 3 certificate. Each setter rejects missing input,
 * writes the field into a shared V3TBSCertificateGenerator and keeps a copy in a field. Extensions
 * collect in a table keyed by OID until signing. generateX509Cert checks that the required setters
 * were called. It then runs generateSignature, which builds the to-be-signed structure and signs
 * it through the Session with the mechanism chosen in setSignatureAlg. Last, constructCertificate
 * wraps the result. All setters must therefore run before generateX509Cert.
 */
package cfca.sadk.x509.certificate;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.asn1.parser.ASN1Parser;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.org.bouncycastle.asn1.ASN1EncodableVector;
import cfca.sadk.org.bouncycastle.asn1.ASN1Integer;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.DERBitString;
import cfca.sadk.org.bouncycastle.asn1.DERNull;
import cfca.sadk.org.bouncycastle.asn1.DERSequence;
import cfca.sadk.org.bouncycastle.asn1.x500.X500Name;
import cfca.sadk.org.bouncycastle.asn1.x500.X500NameStyle;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cfca.sadk.org.bouncycastle.asn1.x509.Extension;
import cfca.sadk.org.bouncycastle.asn1.x509.Extensions;
import cfca.sadk.org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import cfca.sadk.org.bouncycastle.asn1.x509.TBSCertificate;
import cfca.sadk.org.bouncycastle.asn1.x509.Time;
import cfca.sadk.org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import cfca.sadk.system.Mechanisms;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class X509CertGenerator {
    /**
     * Chosen by setSignatureAlg and handed to session.sign; sigAlg below is the matching
     * AlgorithmIdentifier, used both inside the TBS structure and in the outer certificate.
     */
    private Mechanism                       mechanism           = null;
    private V3TBSCertificateGenerator       tbsCertGen          = null;

    private AlgorithmIdentifier             sigAlg              = null;
    /**
     * These copies exist so generateX509Cert can tell which setters were called; the TBS generator
     * itself is never queried.
     */
    private String                          subject             = null;
    private String                          issuer              = null;
    private BigInteger                      serialNumber        = null;
    private java.util.Date                  notBefore           = null;
    private java.util.Date                  notAfter            = null;
    private PublicKey                       pubKey              = null;

    /**
     * signature and tbsCert are filled by generateSignature and read by constructCertificate, so
     * the two must run in that order.
     */
    private DERBitString                    signature           = null;

    private TBSCertificate                  tbsCert             = null;

    /**
     * Keyed by extension OID, so adding a second extension with the same OID replaces the first
     * rather than duplicating it.
     */
    private Hashtable extensionSet        = null;

    public X509CertGenerator() {
        tbsCertGen = new V3TBSCertificateGenerator();
        extensionSet = new Hashtable();
    }


    public void setSerialNumber(String serialNumber) throws PKIException {
        if (null == serialNumber) {
            throw new PKIException(PKIException.SN_NULL, PKIException.SN_NULL_DES);
        }
        // Parsed as hexadecimal, e.g. "1F" gives 31; a non-hex string makes BigInteger throw
        // NumberFormatException rather than PKIException.
        this.serialNumber = new BigInteger(serialNumber, 16);

        tbsCertGen.setSerialNumber(new ASN1Integer(this.serialNumber));
    }

    public void setSerialNumber(BigInteger serialNumber) throws PKIException {
        if (null == serialNumber) {
            throw new PKIException(PKIException.SN_NULL, PKIException.SN_NULL_DES);
        }
        this.serialNumber = serialNumber;

        tbsCertGen.setSerialNumber(new ASN1Integer(this.serialNumber));
    }


    public void setSubject(String subject) throws PKIException {
        // A whitespace-only subject is rejected, but a valid one is stored and parsed untrimmed.
        if (null == subject || subject.trim().length() == 0) {
            throw new PKIException(PKIException.SUBJECT_NULL, PKIException.SUBJECT_NULL_DES);
        }
        this.subject = subject;

        // Parsed with X500Name's default style; a malformed name fails here and leaves the field
        // already overwritten above.
        X500Name x500n = new X500Name(this.subject);

        tbsCertGen.setSubject(x500n);
    }

    public void setSubject(X500NameStyle x500NameStyle, String subject) throws PKIException {
        if(null == x500NameStyle){
            throw new PKIException("style is null");
        }

        if (null == subject || subject.trim().length() == 0) {
            throw new PKIException(PKIException.SUBJECT_NULL, PKIException.SUBJECT_NULL_DES);
        }

        this.subject = subject;

        // The given style decides how attribute names in the string map to OIDs.
        X500Name x500n = new X500Name(x500NameStyle, this.subject);

        tbsCertGen.setSubject(x500n);
    }


    public void setIssuer(String issuer) throws PKIException {
        if (null == issuer || issuer.trim().length() == 0) {
            throw new PKIException(PKIException.ISSUER_NULL, PKIException.ISSUER_NULL_DES);
        }
        this.issuer = issuer;

        X500Name x500n = new X500Name(this.issuer);

        tbsCertGen.setIssuer(x500n);
    }

    public void setIssuer(X500NameStyle x500NameStyle, String issuer) throws PKIException {
        if(null == x500NameStyle){
            throw new PKIException("style is null");
        }

        if (null == issuer || issuer.trim().length() == 0) {
            throw new PKIException(PKIException.ISSUER_NULL, PKIException.ISSUER_NULL_DES);
        }

        this.issuer = issuer;

        X500Name x500n = new X500Name(x500NameStyle, this.issuer);

        tbsCertGen.setIssuer(x500n);
    }


    public void setNotBefore(java.util.Date notBefore) throws PKIException {
        if (null == notBefore) {
            throw new PKIException(PKIException.NOT_BEFORE_NULL, PKIException.NOT_BEFORE_NULL_DES);
        }
        this.notBefore = notBefore;

        tbsCertGen.setStartDate(new Time(this.notBefore));
    }


    public void setNotAfter(java.util.Date notAfter) throws PKIException {
        if (null == notAfter) {
            throw new PKIException(PKIException.NOT_AFTER_NULL, PKIException.NOT_AFTER_NULL_DES);
        }
        this.notAfter = notAfter;

        tbsCertGen.setEndDate(new Time(this.notAfter));
    }


    public void setPublicKey(PublicKey pubKey) throws PKIException {
        if (null == pubKey) {
            throw new PKIException(PKIException.PUB_KEY_NULL, PKIException.PUB_KEY_NULL_DES);
        }
        this.pubKey = pubKey;

        SubjectPublicKeyInfo spki = null;
        try {
            // The key's standard encoding is read as a SubjectPublicKeyInfo; any failure,
            // including a key whose getEncoded returns null, is wrapped in a PKIException.
            spki = SubjectPublicKeyInfo.getInstance(pubKey.getEncoded());
        } catch (Exception e) {
            throw new PKIException(PKIException.PARSER + PKIException.KEY_SPKI, PKIException.KEY_SPKI_DES, e);
        }
        tbsCertGen.setSubjectPublicKeyInfo(spki);
    }


    public void setSignatureAlg(String sigAlg) throws PKIException {
        if (null == sigAlg) {
            throw new PKIException(PKIException.SIG_ALG_NULL, PKIException.SIG_ALG_NULL_DES);
        }

        // A null mechanism means the name is not a supported signing algorithm, so the algorithm
        // is refused before any OID lookup.
        mechanism = Mechanisms.signMechanismFrom(sigAlg);

        if (null == mechanism) {
            throw new PKIException(PKIException.NONSUPPORT_SIGALG, PKIException.NONSUPPORT_SIGALG_DES + ": " + sigAlg);
        }

        ASN1ObjectIdentifier algOID = Mechanism.getObjectIdentifier(sigAlg);
        // Parameters are always DER NULL, whatever algorithm was chosen.
        this.sigAlg = new AlgorithmIdentifier(algOID, DERNull.INSTANCE);

        tbsCertGen.setSignature(this.sigAlg);
    }


    public void setIssuerUniqueID(byte[] uniqueID) {
        // A null ID is ignored, leaving any earlier value in the generator unchanged.
        if (null != uniqueID) {
            tbsCertGen.setIssuerUniqueID(new DERBitString(uniqueID));
        }
    }


    public void setSubjectUniqueID(byte[] uniqueID) {
        if (null != uniqueID) {
            tbsCertGen.setSubjectUniqueID(new DERBitString(uniqueID));
        }
    }


    public void addExtension(Extension ext) throws PKIException {
        // A null extension throws NullPointerException here, and Hashtable accepts no null OID.
        ASN1ObjectIdentifier extnId =  ext.getExtnId();
        extensionSet.put(extnId, ext);
    }

    private Extensions generaterExtensions() {

        // Always true, since the constructor creates the table; Hashtable iteration order is
        // unspecified, so extensions appear in hash order, not in the order they were added.
        if (extensionSet != null) {

            Iterator it = extensionSet.entrySet().iterator();
            Vector v = new Vector();
            while (it.hasNext()) {
                java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
                v.add(entry.getValue());
            }

            Extension[] oids = new Extension[v.size()];
            v.toArray(oids);
            return new Extensions(oids);

        }

        return null;
    }


    public byte[] generateX509Cert(PrivateKey privKey, Session session) throws PKIException {
        // Only these seven fields are required; unique IDs and extensions are optional. privKey
        // and session are not checked here, and a null one surfaces as a wrapped signing failure.
        if (issuer == null || issuer.trim().length() == 0) {
            throw new PKIException(PKIException.ISSUER_NULL, PKIException.ISSUER_NULL_DES);
        }

        if (subject == null || subject.trim().length() == 0) {
            throw new PKIException(PKIException.SUBJECT_NULL, PKIException.SUBJECT_NULL_DES);
        }

        if (pubKey == null) {
            throw new PKIException(PKIException.PUB_KEY_NULL, PKIException.PUB_KEY_NULL_DES);
        }

        if (sigAlg == null) {
            throw new PKIException(PKIException.SIG_ALG_NULL, PKIException.SIG_ALG_NULL_DES);
        }

        if (serialNumber == null) {
            throw new PKIException(PKIException.SN_NULL, PKIException.SN_NULL_DES);
        }

        if (notBefore == null) {
            throw new PKIException(PKIException.NOT_BEFORE_NULL, PKIException.NOT_BEFORE_NULL_DES);
        }

        if (notAfter == null) {
            throw new PKIException(PKIException.NOT_AFTER_NULL, PKIException.NOT_AFTER_NULL_DES);
        }

        generateSignature(privKey, session);

        return constructCertificate();
    }

    private void generateSignature(PrivateKey privKey, Session session) throws PKIException {

        // Without extensions the TBS structure gets no extensions field at all.
        if (extensionSet.size() > 0) {
            tbsCertGen.setExtensions(generaterExtensions());
        }

        // The generator keeps its state, so a later call signs the same fields again plus any
        // newly set ones.
        this.tbsCert = tbsCertGen.generateTBSCertificate();

        byte[] tbsCertBytes = null;
        try {
            // These DER bytes are exactly what gets signed, so the TBS must be encoded in DER, not
            // BER.
            tbsCertBytes = ASN1Parser.parseDERObj2Bytes(tbsCert);
        } catch (Exception e) {
            throw new PKIException(PKIException.TBSCERT_BYTES, PKIException.TBSCERT_BYTES_DES, e);
        }

        byte[] signatureBytes = null;
        try {
            signatureBytes = session.sign(this.mechanism, privKey, tbsCertBytes);
        } catch (Exception e) {
            throw new PKIException(PKIException.SIGN, PKIException.SIGN_DES, e);
        }
        // The raw signature from the session becomes the BIT STRING value with no further
        // processing.
        this.signature = new DERBitString(signatureBytes);
    }

    private byte[] constructCertificate() throws PKIException {
        ASN1EncodableVector cert = new ASN1EncodableVector();
        // The order TBS, algorithm, signature follows the RFC 5280 Certificate SEQUENCE; the same
        // sigAlg appears here and inside the TBS, as that standard requires.
        cert.add(this.tbsCert);
        cert.add(this.sigAlg);
        cert.add(this.signature);

        DERSequence seq = new DERSequence(cert);

        try {
            return ASN1Parser.parseDERObj2Bytes(seq);
        } catch (Exception e) {
            throw new PKIException(PKIException.CERT_BYTES, PKIException.CERT_BYTES_DES, e);
        }
    }

}
