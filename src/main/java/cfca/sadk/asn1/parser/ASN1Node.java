package cfca.sadk.asn1.parser;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * One BER/DER element of a file, read in place: where its header and value lie in the file, and the
 * elements it holds when it is constructed.
 */
public class ASN1Node {

    /** The file the element lies in. */
    public String filePath;
    /** The element's children (empty for a primitive element). */
    public List childNodes = new ArrayList();
    public int tag;
    public long offset;
    public long valueOffset;
    /** Length of the value; for an indefinite length, up to (not counting) the end-of-contents octets. */
    public long valueLength;
    public long totalLength;

    /** The whole element (header and value) as bytes. */
    public byte[] getData() throws IOException {
        RandomAccessFile file = new RandomAccessFile(filePath, "r");
        try {
            byte[] data = new byte[(int) totalLength];
            file.seek(offset);
            file.readFully(data);
            return data;
        } finally {
            file.close();
        }
    }
}
