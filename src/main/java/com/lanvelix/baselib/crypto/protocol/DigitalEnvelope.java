/*
 * Seals data in a two-layer envelope. encode encrypts the payload with a fresh 168-bit DESede key,
 * encrypts that key with an RSA public key, and writes both as length-prefixed blocks. decode
 * reads the two blocks back in the same order, recovers the DESede key with the RSA private key
 * and decrypts the payload. The static block registers BouncyCastle before either method runs, and
 * any failure in either direction surfaces as DigitalEnvelopeException.
 */
package com.lanvelix.baselib.crypto.protocol;

import com.lanvelix.baselib.crypto.algorithm.DESede;
import com.lanvelix.baselib.crypto.algorithm.RSA;
import com.lanvelix.baselib.crypto.exception.DigitalEnvelopeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DigitalEnvelope {
    public static String SECURITY_PROVIDER = "BC";

    /**
     * 确保在使用之前已把 BouncyCastle 作为一个 security provider 加入；
     */
    static {
        // Registration is skipped when the provider is already installed, for example by another
        // class.
        if (Security.getProvider(SECURITY_PROVIDER) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static byte[] encode(byte[] source, byte[] publicKey) throws DigitalEnvelopeException {
        byte[] result = null;
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        try {
            // A new key is created on each call, so no two envelopes share a symmetric key.
            byte[] symmetricKey = DESede.createKey(DESede.DESEDE_KEY_168_BIT);
            byte[] securedData = DESede.encrypt(source, symmetricKey);
            byte[] securedKey = RSA.encrypt(symmetricKey, publicKey);
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            // Layout is a 4-byte big-endian length, the ciphertext, a 4-byte length, then the
            // wrapped key; a 32-byte ciphertext and a 256-byte wrapped key give 4+32+4+256 = 296
            // bytes.
            dos.writeInt(securedData.length);
            dos.write(securedData);
            dos.writeInt(securedKey.length);
            dos.write(securedKey);
            dos.flush();
            result = bos.toByteArray();
        } catch (Exception e) {
            // Failures from key creation, either cipher or the stream writes are all wrapped here.
            throw new DigitalEnvelopeException("fail to encapsulate digital envelope", e);
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception e) {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (Exception e1) {
                            // IGNORE THIS EXCEPTION 
                        }
                    }
                }
            }
        }

        if (result == null) {
            throw new DigitalEnvelopeException("unknown error inside encode function");
        }

        return result;
    }

    /**
     * Input must follow encode's layout with the data block first; bytes after the second block
     * are ignored.
     */
    public static byte[] decode(byte[] source, byte[] privateKey) throws DigitalEnvelopeException {
        byte[] result = null;
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try {
            bis = new ByteArrayInputStream(source);
            dis = new DataInputStream(bis);
            byte[] securedData = readBlock(dis);

            byte[] securedKey = readBlock(dis);

            // The private key must match the public key used in encode; otherwise this step or the
            // DESede step throws and the error is wrapped below.
            byte[] symmetricKey = RSA.decrypt(securedKey, privateKey);
            result = DESede.decrypt(securedData, symmetricKey);
        } catch (Exception e) {
            throw new DigitalEnvelopeException("fail to decapsulate digital envelope", e);
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e) {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (Exception e1) {
                            // IGNORE THIS EXCEPTION 
                        }
                    }
                }
            }
        }

        if (result == null) {
            throw new DigitalEnvelopeException("unknown error inside decode function");
        }

        return result;
    }

    private static byte[] readBlock(DataInputStream dis) throws IOException {
        int len = dis.readInt();
        // On a ByteArrayInputStream, available() is the count of unread bytes, so a length of 1000
        // with 200 bytes left is rejected before any array is allocated.
        if (len < 0 || len > dis.available()) {
            throw new EOFException("invalid block length: " + len);
        }
        byte[] block = new byte[len];
        dis.readFully(block);
        return block;
    }
}
