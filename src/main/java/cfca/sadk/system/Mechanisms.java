package cfca.sadk.system;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKCSObjectIdentifiers;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * The signature mechanisms and their names.
 */
public final class Mechanisms {

    public static final Mechanism M_MD5_RSA = new Mechanism("MD5withRSA");
    public static final Mechanism M_SHA1_RSA = new Mechanism("SHA1withRSA");
    public static final Mechanism M_SHA256_RSA = new Mechanism("SHA256withRSA");
    public static final Mechanism M_SHA512_RSA = new Mechanism("SHA512withRSA");
    public static final Mechanism M_SM3_SM2 = new Mechanism("SM3withSM2");

    private static final Mechanism[] ALL = {M_MD5_RSA, M_SHA1_RSA, M_SHA256_RSA, M_SHA512_RSA, M_SM3_SM2};

    private Mechanisms() {
    }

    /** The signature mechanism named by a JCA name or an "xxxWithYyyEncryption" name (any case), or null. */
    public static Mechanism signMechanismFrom(String signAlg) {
        ASN1ObjectIdentifier oid = Mechanism.getObjectIdentifier(signAlg);
        for (int i = 0; oid != null && i < ALL.length; i++) {
            if (oid.equals(Mechanism.getObjectIdentifier(ALL[i].getMechanismType()))) {
                return ALL[i];
            }
        }
        return null;
    }

    public static boolean isSM2WithSM3(Mechanism mechanism) {
        return mechanism != null && PKCSObjectIdentifiers.sm3WithSM2Encryption.equals(
                Mechanism.getObjectIdentifier(mechanism.getMechanismType()));
    }

    /** The JCA digest name of an RSA signature algorithm OID, or null. */
    public static String getDigestAlgorithmName(ASN1ObjectIdentifier sigOid) {
        Mechanism m = null;
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i] != M_SM3_SM2 && sigOid.equals(Mechanism.getObjectIdentifier(ALL[i].getMechanismType()))) {
                m = ALL[i];
            }
        }
        return m == null ? null : digestOf(m);
    }

    /** "SHA1" for "SHA1withRSA", "SHA-256" for "SHA256withRSA", "SM3" for SM2. */
    static String digestOf(Mechanism m) {
        String name = signMechanismFrom(m.getMechanismType()).getMechanismType();
        String digest = name.substring(0, name.indexOf("with"));
        return digest.startsWith("SHA") && digest.length() > 4 ? "SHA-" + digest.substring(3) : digest;
    }
}
