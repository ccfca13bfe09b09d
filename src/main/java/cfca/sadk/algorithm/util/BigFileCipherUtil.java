/*
 * Streams large envelope contents through symmetric ciphers without loading them into memory.
 * Encryption reads a plain file through pump and writes ciphertext into an ASN1OutputStream
 * through a plain OutputStream adapter. Decryption seeks a RandomAccessFile to an ASN1Node's
 * value, or to each child chunk's value in turn, and feeds them through pumpNoFinal. A single
 * doFinal after the last chunk then removes the padding. Block ciphers are PKCS#7-padded and use
 * CBC only when an IV is supplied; RC4 runs as a stream cipher. Overloads that receive a
 * RandomAccessFile leave opening, positioning between calls and closing to the caller.
 */
package cfca.sadk.algorithm.util;

import cfca.sadk.algorithm.common.CBCParam;
import cfca.sadk.algorithm.sm2.SM4Engine;
import cfca.sadk.asn1.parser.ASN1Node;
import cfca.sadk.lib.crypto.jni.JNISymAlg;
import cfca.sadk.org.bouncycastle.asn1.ASN1OutputStream;
import cfca.sadk.org.bouncycastle.crypto.BlockCipher;
import cfca.sadk.org.bouncycastle.crypto.BufferedBlockCipher;
import cfca.sadk.org.bouncycastle.crypto.StreamCipher;
import cfca.sadk.org.bouncycastle.crypto.engines.DESedeEngine;
import cfca.sadk.org.bouncycastle.crypto.engines.RC4Engine;
import cfca.sadk.org.bouncycastle.crypto.modes.CBCBlockCipher;
import cfca.sadk.org.bouncycastle.crypto.paddings.PKCS7Padding;
import cfca.sadk.org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import cfca.sadk.org.bouncycastle.crypto.params.KeyParameter;
import cfca.sadk.org.bouncycastle.crypto.params.ParametersWithIV;
import cfca.sadk.system.global.FileAndBufferConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Streams big files through the envelope ciphers: encryption from a plain file into the envelope's
 * OCTET STRING, decryption from an envelope node (a range of the envelope file) to a stream. The "_JNI"
 * forms pick the cipher by its {@link JNISymAlg} number and take the same software path.
 */
public final class BigFileCipherUtil {

    private BigFileCipherUtil() {
    }

    /** PKCS#7-padded block encryption, CBC when an IV is given, ECB otherwise. */
    public static void bigFileBlockEncrypt(byte[] key, BlockCipher engine, CBCParam param, File file, ASN1OutputStream out) throws IOException {
        // The input stream is closed in finally; the output stream is left open for the caller to
        // finish the envelope.
        InputStream in = new FileInputStream(file);
        try {
            // The length is read once up front; if the file yields fewer bytes than that, pump
            // fails with "unexpected end of data".
            pump(in, file.length(), blockCipher(true, engine, key, param == null ? null : param.getIv()), null, stream(out));
        } finally {
            in.close();
        }
    }

    public static void bigFileRC4Encrypt(byte[] key, RC4Engine engine, File file, ASN1OutputStream out) throws IOException {
        // The engine is (re)initialised here, so any earlier state of the passed engine is
        // replaced.
        engine.init(true, new KeyParameter(key));
        InputStream in = new FileInputStream(file);
        try {
            pump(in, file.length(), null, engine, stream(out));
        } finally {
            in.close();
        }
    }

    public static void bigFileEncrypt_JNI(int nid, byte[] key, byte[] iv, File file, ASN1OutputStream out) throws IOException {
        // RC4 is checked first; every other nid goes through engineOf, which rejects unknown
        // values.
        if (nid == JNISymAlg.NID_rc4) {
            bigFileRC4Encrypt(key, new RC4Engine(), file, out);
        } else {
            // The mode follows the IV, not the nid: a null IV gives ECB even for a CBC nid.
            bigFileBlockEncrypt(key, engineOf(nid), iv == null ? null : new CBCParam(iv), file, out);
        }
    }

    /** Decrypts the content held by the node (its value, or its chunks when it is constructed). */
    public static void bigFileBlockDecrypt(byte[] key, BlockCipher engine, CBCParam param, ASN1Node node, OutputStream out) throws IOException {
        // Opened read-only on the file the node was parsed from, and closed in finally whether
        // decryption succeeds or fails.
        RandomAccessFile file = new RandomAccessFile(node.filePath, "r");
        try {
            bigFileBlockDecrypt(blockCipher(false, engine, key, param == null ? null : param.getIv()), node, out, file);
        } finally {
            file.close();
        }
    }

    /**
     * The cipher must already be initialised for decryption. The caller keeps ownership of the
     * file, which is not closed here.
     */
    public static void bigFileBlockDecrypt(PaddedBufferedBlockCipher cipher, ASN1Node node, OutputStream out, RandomAccessFile file) throws IOException {
        decrypt(cipher, null, node, out, file);
    }

    public static void bigFileRC4Decrypt(RC4Engine engine, byte[] key, ASN1Node node, OutputStream out) throws IOException {
        // RC4 is symmetric, so the direction flag only sets the engine's mode.
        engine.init(false, new KeyParameter(key));
        RandomAccessFile file = new RandomAccessFile(node.filePath, "r");
        try {
            bigFileRC4Decrypt(engine, node, out, file);
        } finally {
            file.close();
        }
    }

    /**
     * The stream cipher must already be keyed; the file stays open afterwards.
     */
    public static void bigFileRC4Decrypt(StreamCipher cipher, ASN1Node node, OutputStream out, RandomAccessFile file) throws IOException {
        decrypt(null, cipher, node, out, file);
    }

    public static void bigFileDecrypt_JNI(int nid, byte[] key, CBCParam param, ASN1Node node, OutputStream out) throws IOException {
        if (nid == JNISymAlg.NID_rc4) {
            bigFileRC4Decrypt(new RC4Engine(), key, node, out);
        } else {
            bigFileBlockDecrypt(key, engineOf(nid), param, node, out);
        }
    }

    public static void bigFileDecrypt_JNI(int nid, byte[] key, CBCParam param, ASN1Node node, OutputStream out, RandomAccessFile file) throws IOException {
        if (nid == JNISymAlg.NID_rc4) {
            // A fresh engine keyed for this call, so no key stream position carries over from
            // earlier use.
            RC4Engine rc4 = new RC4Engine();
            rc4.init(false, new KeyParameter(key));
            bigFileRC4Decrypt(rc4, node, out, file);
        } else {
            // The block cipher is built here, while the file and its lifetime belong to the
            // caller.
            decrypt(blockCipher(false, engineOf(nid), key, param == null ? null : param.getIv()), null, node, out, file);
        }
    }

    private static BlockCipher engineOf(int nid) {
        // Only three nids map to engines. Both triple-DES nids yield the same DESede engine, and
        // blockCipher then picks the mode from the IV.
        if (nid == JNISymAlg.NID_ChinaSM4_CBC) {
            return new SM4Engine();
        }
        if (nid == JNISymAlg.NID_des_ede3_cbc || nid == JNISymAlg.NID_des_ede3_ecb) {
            return new DESedeEngine();
        }
        throw new IllegalArgumentException("unknown algorithm " + nid);
    }

    private static PaddedBufferedBlockCipher blockCipher(boolean encrypt, BlockCipher engine, byte[] key, byte[] iv) {
        // The CBC wrapper is added only when an IV exists; PKCS#7 padding applies in both modes.
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(iv == null ? engine : new CBCBlockCipher(engine), new PKCS7Padding());
        cipher.init(encrypt, iv == null ? new KeyParameter(key) : new ParametersWithIV(new KeyParameter(key), iv));
        return cipher;
    }

    /** Runs length bytes of in through one of the ciphers into out. */
    private static void pump(InputStream in, long length, BufferedBlockCipher block, StreamCipher stream, OutputStream out) throws IOException {
        // res is 32 bytes larger than buf because a buffered block cipher can emit the held-back
        // partial block along with the new input, which is less than one block more than n.
        byte[] buf = new byte[FileAndBufferConfig.BIG_FILE_BUFFER];
        byte[] res = new byte[buf.length + 32];
        long left = length;
        try {
            while (left > 0) {
                // The read is capped at the bytes still due, so the int cast never exceeds
                // buf.length.
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) {
                    throw new IOException("unexpected end of data");
                }
                left -= n;
                if (block != null) {
                    // processBytes returns how many bytes it produced, which can be fewer than n
                    // because an incomplete last block is held back.
                    out.write(res, 0, block.processBytes(buf, 0, n, res, 0));
                } else {
                    // A stream cipher produces exactly as many bytes as it consumes.
                    stream.processBytes(buf, 0, n, res, 0);
                    out.write(res, 0, n);
                }
            }
            if (block != null) {
                // doFinal pads and emits the held-back data. With PKCS#7 the output is always a
                // whole number of blocks larger than the input: a 100-byte file becomes 112 bytes
                // with SM4 (16-byte blocks) and 104 bytes with DESede (8-byte blocks).
                out.write(res, 0, block.doFinal(res, 0));
            }
        } catch (IOException e) {
            // I/O errors pass through unchanged; any other failure from the cipher is wrapped in
            // an IOException.
            throw e;
        } catch (Exception e) {
            throw new IOException("cipher failure: " + e.getMessage(), e);
        }
    }

    private static void decrypt(BufferedBlockCipher block, StreamCipher stream, ASN1Node node, OutputStream out, RandomAccessFile file) throws IOException {
        // A node without children holds the ciphertext in its own value. A constructed node
        // spreads it over child chunks, which are decrypted in order as one continuous stream.
        if (node.childNodes.isEmpty()) {
            // Seeking to valueOffset skips the tag and length bytes, so only content reaches the
            // cipher.
            file.seek(node.valueOffset);
            InputStream in = new RandomAccessFileInput(file);
            // No doFinal is done per chunk: padding exists only at the very end, and finalising
            // early would reset the cipher or reject a mid-stream block.
            pumpNoFinal(in, node.valueLength, block, stream, out);
        } else {
            for (int i = 0; i < node.childNodes.size(); i++) {
                ASN1Node chunk = (ASN1Node) node.childNodes.get(i);
                // Each chunk needs its own seek because RandomAccessFileInput reads from the
                // file's current position.
                file.seek(chunk.valueOffset);
                pumpNoFinal(new RandomAccessFileInput(file), chunk.valueLength, block, stream, out);
            }
        }
        if (block != null) {
            try {
                // 64 bytes is enough for the final block held back by processBytes.
                byte[] res = new byte[64];
                // doFinal checks and strips the PKCS#7 padding. A wrong key or damaged data shows
                // up here as a wrapped IOException, after earlier plaintext has already been
                // written to out.
                out.write(res, 0, block.doFinal(res, 0));
            } catch (Exception e) {
                throw new IOException("cipher failure: " + e.getMessage(), e);
            }
        }
        // out is flushed but not closed; the caller owns it.
        out.flush();
    }

    /**
     * Unlike pump, this method does not wrap cipher exceptions, so runtime exceptions from
     * processBytes reach the caller as they are.
     */
    private static void pumpNoFinal(InputStream in, long length, BufferedBlockCipher block, StreamCipher stream, OutputStream out) throws IOException {
        byte[] buf = new byte[FileAndBufferConfig.BIG_FILE_BUFFER];
        byte[] res = new byte[buf.length + 32];
        long left = length;
        while (left > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, left));
            if (n < 0) {
                throw new IOException("unexpected end of envelope");
            }
            left -= n;
            if (block != null) {
                out.write(res, 0, block.processBytes(buf, 0, n, res, 0));
            } else {
                stream.processBytes(buf, 0, n, res, 0);
                out.write(res, 0, n);
            }
        }
    }

    /**
     * Adapts the ASN1OutputStream to a plain OutputStream. Only the write methods are forwarded,
     * so flushing or closing the adapter does nothing to out.
     */
    private static OutputStream stream(final ASN1OutputStream out) {
        return new OutputStream() {
            public void write(int b) throws IOException {
                out.write(b);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }
        };
    }

    /** Reads a random access file from its current position. */
    private static final class RandomAccessFileInput extends InputStream {
        /**
         * Shares the file pointer with every other reader of the same RandomAccessFile. close is
         * not overridden, so dropping this wrapper leaves the file open.
         */
        private final RandomAccessFile file;

        RandomAccessFileInput(RandomAccessFile file) {
            this.file = file;
        }

        public int read() throws IOException {
            return file.read();
        }

        public int read(byte[] b, int off, int len) throws IOException {
            // At end of file this returns -1, which the pump loops turn into an "unexpected end"
            // IOException.
            return file.read(b, off, len);
        }
    }
}
