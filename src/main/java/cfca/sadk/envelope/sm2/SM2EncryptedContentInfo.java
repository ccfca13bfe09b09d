/*
 * Represents an encrypted-content structure as an ASN.1 SEQUENCE of a content-type OID, an
 * algorithm identifier and an optional encrypted body. Instances are either built directly around
 * a file-backed SM2EncryptedInputStream or parsed from an existing sequence through getInstance.
 * toASN1Primitive writes the fields back in the same order, so encoding the result makes the
 * stream encrypt its file while it is being written.
 */
package cfca.sadk.envelope.sm2;

import cfca.sadk.org.bouncycastle.asn1.ASN1EncodableVector;
import cfca.sadk.org.bouncycastle.asn1.ASN1Object;
import cfca.sadk.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cfca.sadk.org.bouncycastle.asn1.ASN1Primitive;
import cfca.sadk.org.bouncycastle.asn1.ASN1Sequence;
import cfca.sadk.org.bouncycastle.asn1.BERSequence;
import cfca.sadk.org.bouncycastle.asn1.BERTaggedObject;
import cfca.sadk.org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.util.Enumeration;

public class SM2EncryptedContentInfo extends ASN1Object {

    private ASN1ObjectIdentifier contentType;
    private AlgorithmIdentifier contentEncryptionAlgorithm;
    private SM2EncryptedInputStream encryptedStream;


    public SM2EncryptedContentInfo(
            ASN1ObjectIdentifier contentType,
            AlgorithmIdentifier contentEncryptionAlgorithm,
            SM2EncryptedInputStream encryptedStream) {

        this.contentType = contentType;
        this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
        this.encryptedStream = encryptedStream;
    }

    private SM2EncryptedContentInfo(ASN1Sequence seq)
    {
        // The OID and the algorithm are required, while a third element is optional.
        if (seq.size() < 2)
        {
            throw new IllegalArgumentException("Truncated Sequence Found");
        }

        Enumeration e = seq.getObjects();

        // The first element must already be an ASN1ObjectIdentifier, and anything else fails here
        // with a ClassCastException.
        contentType = (ASN1ObjectIdentifier) e.nextElement();
        contentEncryptionAlgorithm = AlgorithmIdentifier.getInstance(e.nextElement());

        // allow the encryptedContent to be null
        if (seq.size() > 2) {
            Object encryptData = e.nextElement();
            // getInstance keeps the element only when it already is an SM2EncryptedInputStream,
            // and otherwise the field becomes null.
            encryptedStream = SM2EncryptedInputStream.getInstance(encryptData);
        }

    }

    /**
     * Passes existing instances through unchanged, parses any other non-null value as a sequence,
     * and maps null to null.
     */
    public static SM2EncryptedContentInfo getInstance(Object obj)
        {
            if (obj instanceof SM2EncryptedContentInfo)
            {
                return (SM2EncryptedContentInfo)obj;
            }
            else if (obj != null)
            {
                return new SM2EncryptedContentInfo(
                    ASN1Sequence.getInstance(obj));
            }

            return null;
        }

    public ASN1ObjectIdentifier getContentType() {
        return contentType;
    }

    public AlgorithmIdentifier getContentEncryptionAlgorithm() {
        return contentEncryptionAlgorithm;
    }

    public SM2EncryptedInputStream getEncryptedContent() {
        return encryptedStream;
    }


    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(contentType);
        v.add(contentEncryptionAlgorithm);
        if (encryptedStream != null) {
            // Added as context tag [0] with implicit tagging, and left out entirely when there is
            // no body, which matches the optional third element the parser accepts.
            v.add(new BERTaggedObject(false, 0, encryptedStream));
        }

        return new BERSequence(v);
    }



}
