/*
 * Encrypts and decrypts byte arrays and files with SM4 in CBC mode with PKCS7 padding. SM4Init
 * must run first: it stores the key and IV in the instance, and each later operation builds a
 * fresh cipher from those same parameters, so every message or file starts from the same IV until
 * SM4Init is called again. The four public methods only choose the direction and hand off to one
 * in-memory worker and one streaming worker.
 */
package cfca.sadk.cgb.toolkit;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.org.bouncycastle.crypto.modes.CBCBlockCipher;
import cfca.sadk.org.bouncycastle.crypto.paddings.PKCS7Padding;
import cfca.sadk.org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import cfca.sadk.org.bouncycastle.crypto.params.KeyParameter;
import cfca.sadk.org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class SM4Toolkit {
	private ParametersWithIV params = null;

	public final boolean SM4Init(byte[] key, byte[] iv) throws PKIException {
		// Key and IV must both be exactly 16 bytes, the SM4 key and block size.
		if ((key == null) || (key.length != 16)) {
			throw new IllegalArgumentException("null/length not allowed for key");
		}
		if ((iv == null) || (iv.length != 16)) {
			throw new IllegalArgumentException("null/length not allowed for iv");
		}

		this.params = new ParametersWithIV(new KeyParameter(key), iv);

		return true;
	}

	public final byte[] SM4EncryptData(byte[] data) throws PKIException {
		return SM4Message(true, data);
	}

	public final byte[] SM4DecryptData(byte[] data) throws PKIException {
		return SM4Message(false, data);
	}

	public final boolean SM4EncryptFile(String sourceFilePath, String targetFilePath)
			throws PKIException {
		return SM4File(true, sourceFilePath, targetFilePath);
	}

	public final boolean SM4DecryptFile(String sourceFilePath, String targetFilePath)
			throws PKIException {
		return SM4File(false, sourceFilePath, targetFilePath);
	}

	private final byte[] SM4Message(boolean isEncrypt, byte[] data)
			throws PKIException {
		if (data == null) {
			throw new IllegalArgumentException("null not allowed for data");
		}

		if (this.params == null) {
			throw new PKIException("params not inited");
		}
		try {
			PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
					new CBCBlockCipher(new cfca.sadk.algorithm.sm2.SM4Engine()), new PKCS7Padding());

			cipher.init(isEncrypt, this.params);

			// getOutputSize is an upper bound: encrypting 20 bytes sizes 32 and fills 32, but
			// decrypting those 32 also sizes 32 while processBytes emits 16 and doFinal 4, so
			// position ends at 20 and the array is trimmed below.
			byte[] out = new byte[cipher.getOutputSize(data.length)];

			int position = cipher.processBytes(data, 0, data.length, out, 0);
			position += cipher.doFinal(out, position);

			if (position < out.length) {
				byte[] odata = new byte[position];
				System.arraycopy(out, 0, odata, 0, position);
				return odata;
			}

			return out;
		} catch (Exception e) {
			throw new PKIException("SM4 operation failure", e);
		}
	}

	private final boolean SM4File(boolean isEncrypt, String sourceFilePath,
			String targetFilePath) throws PKIException {
		if (sourceFilePath == null) {
			throw new IllegalArgumentException("null not allowed for inFile");
		}
		if (targetFilePath == null) {
			throw new IllegalArgumentException("null not allowed for outFile");
		}
		if (this.params == null) {
			throw new PKIException("params not inited");
		}

		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			// The source is opened before the target, so a missing source fails before the target
			// file is created or truncated.
			fis = new FileInputStream(sourceFilePath);

			fos = new FileOutputStream(targetFilePath);

			PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
					new CBCBlockCipher(new cfca.sadk.algorithm.sm2.SM4Engine()), new PKCS7Padding());

			cipher.init(isEncrypt, this.params);

			byte[] buffer = new byte[65536];
			// A processBytes call can release the 64 KiB just read plus a block held back from
			// earlier input, hence the 16 spare bytes.
			byte[] out = new byte[buffer.length + 16];
			int length = 0;
			while ((length = fis.read(buffer, 0, buffer.length)) != -1) {
				int tmp = cipher.processBytes(buffer, 0, length, out, 0);
				fos.write(out, 0, tmp);
				fos.flush();
			}

			// Padding is added or stripped only here; a bad final block on decryption fails at
			// this step after earlier plaintext is already written, and the partial target file is
			// left in place.
			int tmp = cipher.doFinal(out, 0);
			if (tmp > 0) {
				fos.write(out, 0, tmp);
				fos.flush();
			}

			return true;
		} catch (FileNotFoundException fne) {
			throw new PKIException("SM4 operation failure", fne);
		} catch (Exception e) {
			throw new PKIException("SM4 operation failure", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {
				}
			}
			if (fos != null)
				try {
					fos.close();
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
		}
	}
}
