/*
 * Encodes EnvelopedData around an SM2EncryptedContentInfo. Every part comes from the constructor
 * unchecked. toASN1Primitive derives the version at each encoding and adds the optional originator
 * [0] and attributes [1] only when they are non-null. When both optional parts are null, version()
 * walks recipientInfos, so that set must then hold parsable RecipientInfo elements.
 */
package cfca.sadk.envelope.sm2;

import cfca.sadk.org.bouncycastle.asn1.ASN1Encodable;
import cfca.sadk.org.bouncycastle.asn1.ASN1EncodableVector;
import cfca.sadk.org.bouncycastle.asn1.ASN1Integer;
import cfca.sadk.org.bouncycastle.asn1.ASN1Object;
import cfca.sadk.org.bouncycastle.asn1.ASN1Primitive;
import cfca.sadk.org.bouncycastle.asn1.ASN1Set;
import cfca.sadk.org.bouncycastle.asn1.BERSequence;
import cfca.sadk.org.bouncycastle.asn1.DERTaggedObject;
import cfca.sadk.org.bouncycastle.asn1.cms.OriginatorInfo;
import cfca.sadk.org.bouncycastle.asn1.cms.RecipientInfo;

/**
 * EnvelopedData around a file-encrypting content info: SEQUENCE { version, [0] originatorInfo OPTIONAL,
 * recipientInfos, encryptedContentInfo, [1] unprotectedAttrs OPTIONAL } (RFC 5652).
 */
public class SM2EnvelopedData extends ASN1Object {

    private final OriginatorInfo originatorInfo;
    private final ASN1Set recipientInfos;
    private final SM2EncryptedContentInfo encryptedContentInfo;
    private final ASN1Set unprotectedAttrs;

    public SM2EnvelopedData(OriginatorInfo originatorInfo, ASN1Set recipientInfos,
                             SM2EncryptedContentInfo encryptedContentInfo, ASN1Set unprotectedAttrs) {
        this.originatorInfo = originatorInfo;
        this.recipientInfos = recipientInfos;
        this.encryptedContentInfo = encryptedContentInfo;
        this.unprotectedAttrs = unprotectedAttrs;
    }

    /** 0 when there is no originator info, no attribute and every recipient is version 0; 2 otherwise. */
    private int version() {
        if (originatorInfo != null || unprotectedAttrs != null) {
            return 2;
        }
        for (int i = 0; i < recipientInfos.size(); i++) {
            ASN1Encodable info = recipientInfos.getObjectAt(i);
            // A recipient whose parsed version is nonzero makes the whole structure version 2 at
            // once.
            if (RecipientInfo.getInstance(info).getVersion().getValue().intValue() != 0) {
                return 2;
            }
        }
        return 0;
    }

    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(version()));
        if (originatorInfo != null) {
            // The implicit [0] tags the OriginatorInfo content without an extra wrapper.
            v.add(new DERTaggedObject(false, 0, originatorInfo));
        }
        // The mandatory parts follow any originator, in the order RFC 5652 fixes.
        v.add(recipientInfos);
        v.add(encryptedContentInfo);
        if (unprotectedAttrs != null) {
            v.add(new DERTaggedObject(false, 1, unprotectedAttrs));
        }
        // BER encoding leaves room for the indefinite-length content info inside.
        return new BERSequence(v);
    }
}
