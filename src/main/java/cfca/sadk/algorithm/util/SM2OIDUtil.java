/*
 * Tells whether an object identifier names SM3-with-SM2 signing; either of the two identifiers the
 * library defines for it gives true.
 */
package cfca.sadk.algorithm.util;

import cfca.sadk.algorithm.common.PKCSObjectIdentifiers;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Tests on SM2 object identifiers.
 */
public final class SM2OIDUtil {

    private SM2OIDUtil() {
    }

    public static boolean isSm3WithSM2Encryption(ASN1ObjectIdentifier oid) {
        return PKCSObjectIdentifiers.sm3WithSM2Encryption.equals(oid) || PKCSObjectIdentifiers.sm2Sign.equals(oid);
    }
}
