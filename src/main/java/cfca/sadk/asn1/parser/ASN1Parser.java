/*
 * Turns any ASN.1 object into its DER bytes by converting it to a primitive and encoding that.
 */
package cfca.sadk.asn1.parser;

import cfca.sadk.org.bouncycastle.asn1.ASN1Encodable;

import java.io.IOException;

/**
 * DER encoding of ASN.1 objects.
 */
public final class ASN1Parser {

    private ASN1Parser() {
    }

    public static byte[] parseDERObj2Bytes(ASN1Encodable obj) throws IOException {
        return obj.toASN1Primitive().getEncoded("DER");
    }
}
