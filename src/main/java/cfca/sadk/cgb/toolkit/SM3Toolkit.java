/*
 * Computes 32-byte SM3 digests of a byte array or of a file's contents, optionally preceded by the
 * SM2 Z value of a public key so the result equals what SM2 signing hashes. The one-argument
 * overloads pass a null key and give a plain SM3 of the input; the two-argument forms feed Z first
 * and then the data into one digest.
 */
package cfca.sadk.cgb.toolkit;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM2PublicKey;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.PublicKey;

public final class SM3Toolkit {
	public static final byte[] SM3HashData(byte[] data) throws PKIException {
		return SM3HashData(null, data);
	}

	public static final byte[] SM3HashFile(String filePath) throws PKIException {
		return SM3HashFile(null, filePath);
	}

	public static final byte[] SM3HashData(PublicKey sm2PublicKey, byte[] data)
			throws PKIException {
		if (data == null) {
			throw new IllegalArgumentException("null not allowed for data");
		}
		try {
			byte[] md = new byte[32];
			cfca.sadk.algorithm.sm2.SM3Digest sm3 = new cfca.sadk.algorithm.sm2.SM3Digest();
			if (sm2PublicKey != null) {
				// A non-null key that is not an SM2PublicKey fails this cast, and the catch below
				// turns the ClassCastException into "hash message failure".
				SM2PublicKey pubKey = (SM2PublicKey) sm2PublicKey;
				byte[] p = pubKey.getDefaultZ();
				sm3.update(p, 0, p.length);
			}
			sm3.update(data, 0, data.length);
			sm3.doFinal(md, 0);
			return md;
		} catch (Exception e) {
			throw new PKIException("hash message failure", e);
		}
	}

	public static final byte[] SM3HashFile(PublicKey sm2PublicKey,
			String filePath) throws PKIException {
		if (filePath == null) {
			throw new IllegalArgumentException("null not allowed for filePath");
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			byte[] md = new byte[32];
			cfca.sadk.algorithm.sm2.SM3Digest sm3 = new cfca.sadk.algorithm.sm2.SM3Digest();
			if (sm2PublicKey != null) {
				SM2PublicKey pubKey = (SM2PublicKey) sm2PublicKey;
				byte[] p = pubKey.getDefaultZ();
				sm3.update(p, 0, p.length);
			}
			// The file is read in 64 KiB chunks, so it is never loaded whole; an empty file still
			// yields a 32-byte digest of Z alone or of no input.
			byte[] buffer = new byte[65536];
			int length = 0;
			while ((length = fis.read(buffer, 0, buffer.length)) != -1) {
				sm3.update(buffer, 0, length);
			}
			sm3.doFinal(md, 0);
			return md;
		} catch (FileNotFoundException fne) {
			throw new PKIException("hash file failure", fne);
		} catch (Exception e) {
			throw new PKIException("hash file failure", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
