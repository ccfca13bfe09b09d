/*
 * Converts an SM2 ciphertext from the DER SEQUENCE{x, y, C3, C2} layout to the raw x||y||C3||C2
 * byte layout.
 */
package cfca.sadk.system;

import cfca.sadk.algorithm.util.BigIntegerUtil;
import cfca.sadk.org.bouncycastle.asn1.ASN1Integer;
import cfca.sadk.org.bouncycastle.asn1.ASN1OctetString;
import cfca.sadk.org.bouncycastle.asn1.ASN1Sequence;
import cfca.sadk.org.bouncycastle.util.Arrays;

/**
 * SM2 ciphertext layouts.
 */
public final class SM2OutputFormat {

    private SM2OutputFormat() {
    }

    /** DER SEQUENCE{x, y, C3, C2} to the raw x||y||C3||C2 (C1 as 64 bytes); other input comes back as is. */
    public static byte[] sm2FormatEncryptedRAWBytes(byte[] encrypted) {
        // Only input starting with 0x30, the SEQUENCE tag, is parsed; null, empty or raw input is
        // returned unchanged, so data that is already raw passes through.
        if (encrypted == null || encrypted.length == 0 || encrypted[0] != 0x30) {
            return encrypted;
        }
        ASN1Sequence seq = ASN1Sequence.getInstance(encrypted);
        // x and y are each converted to 32 bytes to form C1, then the octets of C3 and C2 are
        // appended, keeping the sequence order.
        return Arrays.concatenate(
                Arrays.concatenate(BigIntegerUtil.asUnsigned32ByteArray(ASN1Integer.getInstance(seq.getObjectAt(0)).getValue()),
                        BigIntegerUtil.asUnsigned32ByteArray(ASN1Integer.getInstance(seq.getObjectAt(1)).getValue())),
                ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets(),
                ASN1OctetString.getInstance(seq.getObjectAt(3)).getOctets());
    }
}
