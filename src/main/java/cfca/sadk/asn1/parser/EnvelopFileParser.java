/*
 * Locates the recipient set and the encrypted content info in an enveloped-data file. It reads
 * only element headers through a RandomAccessFile and seeks past the values. parser must run
 * before the getters, which otherwise return null. It walks the ContentInfo, its explicit [0]
 * wrapper and the EnvelopedData sequence, then re-reads the encrypted content info two levels deep
 * so that its chunks become child nodes. Each node keeps the file path and its offsets, so
 * ASN1Node.getData can fetch any element later.
 */
package cfca.sadk.asn1.parser;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the structure of an enveloped file (ContentInfo { type, [0] EnvelopedData }) without loading
 * its encrypted content: the recipient set and the encrypted content info become {@link ASN1Node}s.
 */
public class EnvelopFileParser {

    private final File file;
    /**
     * Set by parser to the first SET inside the EnvelopedData.
     */
    private ASN1Node receiver_node;
    /**
     * Set by parser to the first SEQUENCE after that SET; its children are then replaced by a
     * deeper read.
     */
    private ASN1Node encrypted_node;

    public EnvelopFileParser(File file) {
        this.file = file;
    }

    public void parser() throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            // Depth 3 reaches the ContentInfo, its [0], the EnvelopedData and that sequence's
            // direct children, which are left unexpanded.
            ASN1Node contentInfo = read(in, 0, 3);
            ASN1Node explicit = child(contentInfo, 1);
            ASN1Node envelopedData = child(explicit, 0);
            for (int i = 0; i < envelopedData.childNodes.size(); i++) {
                ASN1Node node = (ASN1Node) envelopedData.childNodes.get(i);
                // The version INTEGER fails both tests and is skipped. Only the first SET (0x31)
                // counts as the recipients, and only the first SEQUENCE (0x30) after it counts as
                // the encrypted content info, so an originator [0] or attributes [1] are ignored.
                if (node.tag == 0x31 && receiver_node == null) {
                    receiver_node = node;
                } else if (node.tag == 0x30 && receiver_node != null && encrypted_node == null) {
                    encrypted_node = node;
                }
            }
            if (receiver_node == null || encrypted_node == null) {
                throw new IOException("not an enveloped data file");
            }
            // the encrypted content info: type, algorithm, [0] content (and its chunks)
            ASN1Node info = read(in, encrypted_node.offset, 2);
            // Taking only the re-read children keeps the node's offsets from the first pass while
            // adding the type, the algorithm and the content chunks.
            encrypted_node.childNodes = info.childNodes;
        } finally {
            in.close();
        }
    }

    public ASN1Node getReceiver_node() {
        return receiver_node;
    }

    public ASN1Node getEncrypted_node() {
        return encrypted_node;
    }

    private static ASN1Node child(ASN1Node node, int index) throws IOException {
        // A missing child means the layout is not ContentInfo { type, [0] EnvelopedData }.
        if (node.childNodes.size() <= index) {
            throw new IOException("not an enveloped data file");
        }
        return (ASN1Node) node.childNodes.get(index);
    }

    /** Reads the element at offset, and its children down to depth levels. */
    private ASN1Node read(RandomAccessFile in, long offset, int depth) throws IOException {
        // Each call seeks first, because the recursive reads leave the file pointer elsewhere.
        in.seek(offset);
        ASN1Node node = new ASN1Node();
        node.filePath = file.getPath();
        node.offset = offset;
        node.tag = in.read();
        if (node.tag < 0) {
            throw new IOException("unexpected end of file");
        }
        // Only single-byte tags are handled; tag number 31 in the low five bits marks a multi-byte
        // tag.
        if ((node.tag & 0x1f) == 0x1f) {
            throw new IOException("high tag numbers are not supported");
        }
        int first = in.read();
        long length = -1;
        // A first byte below 0x80 is the short form. 0x80 leaves length at -1, meaning indefinite
        // length. Above 0x80, the low 7 bits give how many big-endian length bytes follow, e.g.
        // 0x82 0x01 0x00 gives 256.
        if (first < 0x80) {
            length = first;
        } else if (first > 0x80) {
            length = 0;
            for (int i = 0; i < (first & 0x7f); i++) {
                length = (length << 8) | in.read();
            }
        }
        node.valueOffset = in.getFilePointer();
        boolean constructed = (node.tag & 0x20) != 0;
        if (length >= 0) {
            node.valueLength = length;
            // Header size plus value size: a SEQUENCE at offset 10 with header 30 82 01 00 has
            // valueOffset 14 and totalLength 4 + 256 = 260.
            node.totalLength = node.valueOffset - offset + length;
            if (constructed && depth > 0) {
                long pos = node.valueOffset;
                // Children lie back to back, so each child's totalLength gives the offset of the
                // next one.
                while (pos < node.valueOffset + length) {
                    ASN1Node c = read(in, pos, depth - 1);
                    node.childNodes.add(c);
                    pos += c.totalLength;
                }
            }
        } else {
            // indefinite length: children up to the end-of-contents octets
            long pos = node.valueOffset;
            while (true) {
                in.seek(pos);
                // Two zero bytes mark end-of-contents. When the first byte is nonzero the second
                // is not read, and the next read seeks back to pos anyway.
                if (in.read() == 0 && in.read() == 0) {
                    break;
                }
                // A child of an indefinite-length element gets the parent's depth, or 1 when the
                // parent's depth is 0. So when the encrypted content info is re-read at depth 2,
                // an indefinite [0] content at depth 1 still reads its chunks at depth 1.
                ASN1Node c = read(in, pos, Math.max(depth - 1, 0) + 1);
                node.childNodes.add(c);
                pos += c.totalLength;
            }
            node.valueLength = pos - node.valueOffset;
            // The 2 covers the end-of-contents octets, which valueLength leaves out.
            node.totalLength = pos + 2 - offset;
        }
        return node;
    }
}
