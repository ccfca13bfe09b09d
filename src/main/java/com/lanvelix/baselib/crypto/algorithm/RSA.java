/*
 * Wraps RSA key generation, public-key encryption, private-key decryption and raw private-key
 * signing with public-key recovery, all with PKCS#1 v1.5 padding and with keys passed as encoded
 * byte arrays. Encrypt and verify parse X.509-encoded public keys. Decrypt and sign parse
 * PKCS#8-encoded private keys, which matches what getEncoded returns on the two halves of a
 * generated KeyPair. Every cipher is fetched from the provider named by SECURITY_PROVIDER, and the
 * static block registers that provider when the class loads. A failure in any step is rethrown as
 * RSAException with the cause attached.
 */
package com.lanvelix.baselib.crypto.algorithm;

import com.lanvelix.baselib.crypto.exception.RSAException;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RSA {
	/**
	 * Read when the class initializes to register the provider, and read again on every
	 * Cipher.getInstance call below.
	 */
	public static String SECURITY_PROVIDER ="BC";
	public static int RSA_KEY_1024_BIT = 1024;
	public static int RSA_KEY_2048_BIT = 2048;
	static{
		// Bouncy Castle is added only when no provider of this name is installed yet, so loading
		// this class after another one that registered it adds nothing.
		if (null == Security.getProvider(SECURITY_PROVIDER)){
			Security.addProvider(new BouncyCastleProvider());
		}		
	}
	
	public static KeyPair generateRSAKeyPair() throws RSAException
	{
		return generateRSAKeyPair(RSA_KEY_1024_BIT);
	}
	
	public static KeyPair generateRSAKeyPair(int keySize) throws RSAException
	{
		// Only exactly 1024 or 2048 passes; any other size, such as 512 or 4096, is rejected
		// before a generator is created.
		if (keySize != RSA_KEY_1024_BIT && keySize != RSA_KEY_2048_BIT)
		{
			throw new RSAException("parameter keySize can only be " + RSA_KEY_1024_BIT
					+ " or " + RSA_KEY_2048_BIT + " bits");
		}

		try
		{
			// Generation uses the default provider order, not SECURITY_PROVIDER.
			KeyPairGenerator rsaKeyPairGen = KeyPairGenerator
					.getInstance("RSA");
			rsaKeyPairGen.initialize(keySize);
			KeyPair rsaKeyPair = rsaKeyPairGen.generateKeyPair();

			return rsaKeyPair;
		} catch (Exception e)
		{
			throw new RSAException("fail to generate RSA key pair", e);
		}
	}

	public static byte[] encrypt(byte[] message, byte[] key)
			throws RSAException
	{
		if (message == null)
		{
			throw new RSAException("parameter message cann't be null");
		}

		if (key == null)
		{
			throw new RSAException("parameter key cann't be null");
		}

		PublicKey publicKey = null;

		try
		{
			// key must hold X.509 SubjectPublicKeyInfo bytes, as returned by
			// PublicKey.getEncoded().
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			publicKey = keyFactory.generatePublic(keySpec);
		} catch (Exception e)
		{
			throw new RSAException("invalid rsa public key", e);
		}

		ByteArrayOutputStream bos = null;
		ByteArrayOutputStream infilebos = null;
		byte[] rsaenc;

		try
		{
			Cipher cipher = Cipher
					.getInstance("RSA/ECB/PKCS1Padding", SECURITY_PROVIDER);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);

			bos = new ByteArrayOutputStream();
			infilebos = new ByteArrayOutputStream();

			// The message is cut into n-byte chunks and each chunk is encrypted on its own. The
			// ciphertexts are concatenated in chunk order.
			int n = cipher.getBlockSize();
			int end = 0;
			for (int i = 0; i < message.length; i += n)
			{
				// end is the length of this chunk: for a 250-byte message and n = 100, the chunks
				// are 100, 100 and 50 bytes. An empty message skips the loop and returns an empty
				// array.
				end = (i + n) > message.length ? (message.length - i) : n;

				infilebos.write(message, i, end);

				bos.write(cipher.doFinal(infilebos.toByteArray()));

				// Cleared so the next chunk doesn't carry the previous chunk's bytes.
				infilebos.reset();
			}

			rsaenc = bos.toByteArray();

		} catch (Exception e)
		{
			throw new RSAException("fail to encrypt with rsa public key", e);
		} finally
		{
			if (bos != null)
			{
				try
				{
					bos.close();
				} catch (Exception e)
				{
				}
			}

			if (infilebos != null)
			{
				try
				{
					infilebos.close();
				} catch (Exception e)
				{
				}
			}
		}

		if (rsaenc != null)
		{
			return rsaenc;
		} else
		{
			throw new RSAException(
					"unknown error inside encrypt function");
		}
	}

	public static byte[] decrypt(byte[] cryptograph, byte[] key)
			throws RSAException
	{
		if (cryptograph == null) 
		{
			throw new RSAException("parameter cryptograph cann't be null");
		}

		if (key == null)
		{
			throw new RSAException("parameter key cann't be null");
		}

		PrivateKey privateKey = null;

		try
		{
			// key must hold PKCS#8 bytes, as returned by PrivateKey.getEncoded().
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			privateKey = keyFactory.generatePrivate(keySpec);
		} catch (Exception e)
		{
			throw new RSAException("invalid rsa private key", e);
		}

		ByteArrayOutputStream bos = null;
		ByteArrayOutputStream infilebos = null;
		byte[] rsadec;

		try
		{

			Cipher cipher = Cipher
					.getInstance("RSA/ECB/PKCS1Padding", SECURITY_PROVIDER);
			cipher.init(Cipher.DECRYPT_MODE, privateKey);

			bos = new ByteArrayOutputStream();
			infilebos = new ByteArrayOutputStream();

			int n = cipher.getBlockSize();
			// Exactly n bytes are read per step, so the input has to be a whole number of n-byte
			// blocks. A shorter tail makes write throw, and that surfaces as RSAException.
			for (int i = 0; i < cryptograph.length; i += n)
			{
				infilebos.write(cryptograph, i, n);

				bos.write(cipher.doFinal(infilebos.toByteArray()));

				infilebos.reset();
			}

			rsadec = bos.toByteArray();

		} catch (Exception e)
		{
			throw new RSAException("fail to decrypt with rsa private key", e);
		} finally
		{
			if (bos != null)
			{
				try
				{
					bos.close();
				} catch (Exception e)
				{
				}
			}

			if (infilebos != null)
			{
				try
				{
					infilebos.close();
				} catch (Exception e)
				{
				}
			}
		}

		if (rsadec != null)
		{
			return rsadec;
		} else
		{
			throw new RSAException(
					"unknown error inside decrypt function");
		}
	}

	public static byte[] sign(byte[] message, byte[] key) throws RSAException
	{
		if (message == null)
		{
			throw new RSAException("parameter message cann't be null");
		}

		if (key == null)
		{
			throw new RSAException("parameter key cann't be null");
		}

		PrivateKey privateKey;

		try
		{
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			privateKey = keyFactory.generatePrivate(keySpec);
		} catch (java.lang.Exception e)
		{
			throw new RSAException("invalid rsa private key", e);
		}

		byte[] output;

		try
		{
			Cipher cipher = Cipher
					.getInstance("RSA/ECB/PKCS1Padding", SECURITY_PROVIDER);
			// The private key is applied in ENCRYPT_MODE to the whole message in a single doFinal,
			// with no digest, so the message must fit in one padded block.
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);

			output = cipher.doFinal(message);

		} catch (java.lang.Exception e)
		{
			throw new RSAException("fail to sign with rsa private key", e);
		}

		if (output != null)
		{
			return output;
		} else
		{
			throw new RSAException(
					"unknown error inside sign function");
		}
	}

	public static byte[] verify(byte[] message, byte[] key)
			throws RSAException
	{
		PublicKey publicKey;
		try
		{
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			publicKey = keyFactory.generatePublic(keySpec);
		} catch (java.lang.Exception e)
		{
			throw new RSAException("invalid rsa public key", e);
		}

		byte[] output;

		try
		{
			Cipher cipher = Cipher
					.getInstance("RSA/ECB/PKCS1Padding", SECURITY_PROVIDER);
			// Returns the bytes that sign padded with the matching private key. Nothing here
			// compares them with an expected message, and unlike the other methods there are no
			// up-front null checks.
			cipher.init(Cipher.DECRYPT_MODE, publicKey);

			output = cipher.doFinal(message);

		} catch (java.lang.Exception e)
		{
			throw new RSAException("fail to verify with rsa public key", e);
		}

		if (output != null)
		{
			return output;
		} else
		{
			throw new RSAException(
					"unknown error inside verify function");
		}
	}

}
