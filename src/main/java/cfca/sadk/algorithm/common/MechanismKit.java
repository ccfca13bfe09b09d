package cfca.sadk.algorithm.common;

import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * A named algorithm (signature, asymmetric or symmetric cipher) with its optional parameter
 * (a {@link CBCParam} for the CBC modes).
 */
public class MechanismKit {

    /** Signature algorithm names (both spellings) to their OIDs. */
    public static final Hashtable ALGOIDMap = new Hashtable();

    private static final String[] SYMMETRIC = {"DESede/CBC/PKCS7Padding", "DESede/ECB/PKCS7Padding", "RC4",
            "SM4/CBC/PKCS7Padding", "SM4/ECB/PKCS7Padding"};

    static {
        sig("md5WithRSAEncryption", "MD5withRSA", "1.2.840.113549.1.1.4");
        sig("sha1WithRSAEncryption", "SHA1withRSA", "1.2.840.113549.1.1.5");
        sig("sha256WithRSAEncryption", "SHA256withRSA", "1.2.840.113549.1.1.11");
        sig("sha512WithRSAEncryption", "SHA512withRSA", "1.2.840.113549.1.1.13");
        sig("sm3WithSM2Encryption", "SM3withSM2", "1.2.156.10197.1.501");
    }

    private static void sig(String name, String jcaName, String oid) {
        ASN1ObjectIdentifier id = new ASN1ObjectIdentifier(oid);
        ALGOIDMap.put(name, id);
        ALGOIDMap.put(jcaName, id);
    }

    private String mechanismType;
    private Object param;

    public MechanismKit(String algorithm) {
        this(algorithm, null);
    }

    public MechanismKit(String algorithm, Object exparas) {
        this.mechanismType = algorithm;
        this.param = exparas;
    }

    public String getMechanismType() {
        return mechanismType;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public String toString() {
        return mechanismType;
    }

    /** The OID of a signature algorithm name (any case, either spelling), or null. */
    public static ASN1ObjectIdentifier getObjectIdentifier(String algorithm) {
        if (algorithm == null) {
            return null;
        }
        for (Iterator it = ALGOIDMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            if (((String) e.getKey()).equalsIgnoreCase(algorithm)) {
                return (ASN1ObjectIdentifier) e.getValue();
            }
        }
        return null;
    }

    /** "SM3WithSM2", the "xxxWithYyyEncryption" name of another signature algorithm identifier, or its OID text. */
    public static String getSignatureAlgName(AlgorithmIdentifier algId) {
        ASN1ObjectIdentifier oid = algId.getAlgorithm();
        if (oid.equals(ALGOIDMap.get("SM3withSM2"))) {
            return "SM3WithSM2"; // the name callers compare ignoring case, and cfca.x509's table knows
        }
        for (Iterator it = ALGOIDMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            String name = (String) e.getKey();
            if (oid.equals(e.getValue()) && name.endsWith("Encryption")) {
                return name;
            }
        }
        return oid.getId();
    }

    /** True for a signature mechanism the toolkit signs with. */
    public static boolean isValid(MechanismKit mechanism) {
        return mechanism != null && getObjectIdentifier(mechanism.getMechanismType()) != null;
    }

    public static boolean isSymmetricAlgorithmValid(String algorithm) {
        for (int i = 0; i < SYMMETRIC.length; i++) {
            if (SYMMETRIC[i].equals(algorithm)) {
                return true;
            }
        }
        return false;
    }
}
