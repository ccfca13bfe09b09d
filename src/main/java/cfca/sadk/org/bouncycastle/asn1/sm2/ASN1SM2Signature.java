/*
 * Holds an SM2 signature as two ASN.1 integers r and s, and converts between its DER SEQUENCE form
 * and the raw 64-byte r||s. getInstance is the parsing entry point. toASN1Primitive rebuilds the
 * sequence in r, s order, and the inherited getEncoded turns that sequence into bytes.
 */
package cfca.sadk.org.bouncycastle.asn1.sm2;

import cfca.sadk.org.bouncycastle.asn1.ASN1EncodableVector;
import cfca.sadk.org.bouncycastle.asn1.ASN1Integer;
import cfca.sadk.org.bouncycastle.asn1.ASN1Object;
import cfca.sadk.org.bouncycastle.asn1.ASN1Primitive;
import cfca.sadk.org.bouncycastle.asn1.ASN1Sequence;
import cfca.sadk.org.bouncycastle.asn1.DERSequence;

import java.math.BigInteger;

/**
 * SM2 signature value: SEQUENCE { r INTEGER, s INTEGER }. Reads the DER form or the raw 64 bytes r||s.
 */
public class ASN1SM2Signature extends ASN1Object {

    private final ASN1Integer r;
    private final ASN1Integer s;

    public ASN1SM2Signature(BigInteger r, BigInteger s) {
        this.r = new ASN1Integer(r);
        this.s = new ASN1Integer(s);
    }

    private ASN1SM2Signature(ASN1Sequence seq) {
        // Exactly two elements are required; a longer or shorter sequence throws
        // IllegalArgumentException.
        if (seq.size() != 2) {
            throw new IllegalArgumentException("bad SM2 signature sequence size: " + seq.size());
        }
        this.r = ASN1Integer.getInstance(seq.getObjectAt(0));
        this.s = ASN1Integer.getInstance(seq.getObjectAt(1));
    }

    public static ASN1SM2Signature getInstance(Object obj) {
        if (obj instanceof ASN1SM2Signature) {
            return (ASN1SM2Signature) obj;
        }
        // Any 64-byte array is taken as raw r||s, even one starting with 0x30; other lengths go to
        // the DER parser.
        if (obj instanceof byte[] && ((byte[]) obj).length == 64) {
            byte[] raw = (byte[]) obj;
            byte[] half = new byte[32];
            System.arraycopy(raw, 0, half, 0, 32);
            // Both halves are read as unsigned, so a leading byte ≥ 0x80 still gives a positive
            // value; half is reused for s once r has been built from it.
            BigInteger r = new BigInteger(1, half);
            System.arraycopy(raw, 32, half, 0, 32);
            return new ASN1SM2Signature(r, new BigInteger(1, half));
        }
        if (obj != null) {
            return new ASN1SM2Signature(ASN1Sequence.getInstance(obj));
        }
        // Null input gives null.
        return null;
    }

    public ASN1Integer getR() {
        return r;
    }

    public ASN1Integer getS() {
        return s;
    }

    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(r);
        v.add(s);
        return new DERSequence(v);
    }
}
