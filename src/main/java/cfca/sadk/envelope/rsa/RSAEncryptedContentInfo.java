/*
 * Encodes an EncryptedContentInfo whose content is an RSAEncryptedInputStream. toASN1Primitive
 * only assembles the three parts, and the stream element supplies its bytes when the sequence is
 * encoded.
 */
package cfca.sadk.envelope.rsa;

import cfca.sadk.org.bouncycastle.asn1.ASN1EncodableVector;
import cfca.sadk.org.bouncycastle.asn1.ASN1Object;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.ASN1Primitive;
import cfca.sadk.org.bouncycastle.asn1.BERSequence;
import cfca.sadk.org.bouncycastle.asn1.BERTaggedObject;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * EncryptedContentInfo whose content is encrypted from a file while it is written:
 * SEQUENCE { contentType, contentEncryptionAlgorithm, [0] IMPLICIT encryptedContent }.
 */
public class RSAEncryptedContentInfo extends ASN1Object {

    private final ASN1ObjectIdentifier contentType;
    private final AlgorithmIdentifier contentEncryptionAlgorithm;
    private final RSAEncryptedInputStream encryptedStream;

    public RSAEncryptedContentInfo(ASN1ObjectIdentifier contentType, AlgorithmIdentifier contentEncryptionAlgorithm,
                                   RSAEncryptedInputStream encryptedStream) {
        this.contentType = contentType;
        this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
        this.encryptedStream = encryptedStream;
    }

    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(contentType);
        v.add(contentEncryptionAlgorithm);
        // The implicit tag [0] replaces the stream element's own tag, as the encryptedContent
        // field requires.
        v.add(new BERTaggedObject(false, 0, encryptedStream));
        // A BER sequence allows indefinite length, so the structure can be written before the
        // content's size is known.
        return new BERSequence(v);
    }
}
