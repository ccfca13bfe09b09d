/*
 * Converts an RSA public key's modulus and exponent to and from a DER SEQUENCE of two INTEGERs.
 * derEncode keeps no state and encodes only the numbers passed to it. derDecode parses such a
 * sequence and stores the two numbers in the modulus and exponent fields, which the getters then
 * return. The setters write those same fields, but derEncode does not read them. main decodes a
 * hex constant, prints the recovered fields, then encodes a separate hex pair and prints the
 * result.
 */
package com.lanvelix.baselib.crypto.algorithm;

import java.math.BigInteger;
import java.security.Security;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

/**
 * class name: RSAPublicKeyCoder
 * Comment:提供RSA公钥DER编解码处理
 * 该公钥DER编解码算法为非标准方式的com.lanvelix.baselib.crypto.algorithm.RSA 的两个公钥参数
 * modulus(模) 和exponent(幂)进行DER编解码处理
 */
public class RSAPublicKeyCoder {
	// 安全提供者名称，BouncyCastleDER编解码时使用。
	public static String SECURITY_PROVIDER = "BC";
	//静态注册
	static {
		if (null == Security.getProvider(SECURITY_PROVIDER)) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
	//模
	private byte modulus[] = null;
	//指数
	private byte exponent[] = null;

	/**
	 * 设置模原始数据
	 */
	public void setModulus(byte[] modulus) {
		this.modulus = modulus;
	}

	/**
	 * 设置模(long数据)
	 */
	public void setModulus(long modulus) {
		// A sign byte is kept whenever the top bit is set: 255 becomes {0x00, 0xFF}, while 3
		// becomes {0x03}.
		this.modulus = BigInteger.valueOf(modulus).toByteArray();
	}

	/**
	 * 设置模(BigInteger)
	 */
	public void setModulus(BigInteger modulus) {
		this.modulus = modulus.toByteArray();
	}

	/**
	 * 获取模原始数据
	 */
	public byte[] getModulus() {
		return this.modulus;
	}


	/**
	 * 设置指数(原始数据)
	 */
	public void setExponent(byte[] exponent) {
		this.exponent = exponent;
	}

	/**
	 * 设置指数(long数据)
	 */
	public void setExponent(long exponent) {
		this.exponent = BigInteger.valueOf(exponent).toByteArray();
	}

	/**
	 * 设置指数(BigInteger)
	 */
	public void setExponent(BigInteger exponent) {
		this.exponent = exponent.toByteArray();
	}

	/**
	 * 获取指数原始数据
	 */
	public byte[] getExponent() {
		return this.exponent;
	}

	/**
	 * DER编码(long数据)
	 */
	public byte[] derEncode(long modulus, long exponent) {
		return derEncode(BigInteger.valueOf(modulus), BigInteger
				.valueOf(exponent));
	}

	/**
	 * DER编码(BigInteger数据)
	 */
	public byte[] derEncode(BigInteger modulus, BigInteger exponent) {
		return derEncode(modulus.toByteArray(), exponent.toByteArray());
	}

	/**
	 * DER编码(原始数据)
	 */
	public byte[] derEncode(byte[] modulus, byte[] exponent) {
		//模
		DERInteger derModulus = new DERInteger(modulus);
		//指数
		DERInteger derExponent = new DERInteger(exponent);
		//ASN1实体
		ASN1EncodableVector derPublicKey = new ASN1EncodableVector();
		// The order matters, because derDecode takes the first element as the modulus and the
		// second as the exponent.
		derPublicKey.add(derModulus);
		derPublicKey.add(derExponent);
		//ASN1结构
		DERSequence seq = new DERSequence(derPublicKey);
		//DER编码
		byte[] derBytes = seq.getDEREncoded();
		return derBytes;
	}

	/**
	 * DER解码
	 * @param derBytes DER编码数据
	 * @return boolean 是否解码成功
	 */
	public boolean derDecode(byte[] derBytes) {
		ASN1InputStream input = null;
		try {
			//DER输入流
			input = new ASN1InputStream(derBytes);
			//ASN1结构
			ASN1Sequence seq = (ASN1Sequence) input.readObject();
			//ASN1结构中的模和指数
			Enumeration e = seq.getObjects();
			// Each field is assigned only when its element exists, so a missing element leaves the
			// earlier value in place. Elements after the second are ignored. If the second cast
			// fails, the modulus has already been overwritten even though false is returned.
			if (e.hasMoreElements()) {
				this.modulus = ((DERInteger) (DEREncodable) e.nextElement()).getValue()
						.toByteArray();
			}
			if (e.hasMoreElements()) {
				this.exponent = ((DERInteger) (DEREncodable) e.nextElement()).getValue()
						.toByteArray();
			}
			return true;
		} catch (Exception ex) {
			// Errors are printed and reported only through the false result; no exception reaches
			// the caller.
			ex.printStackTrace();
			return false;
		} finally {
			// Closing is attempted even after a failure, and an error from close is swallowed so
			// it cannot replace the result.
			if (null != input) {
				try {
					input.close();
				} catch (Exception ee) {
				}
			}
		}
	}

	public static void main(String[] args) {
		String publicKeyPlainTextEx = "308201080282010100DF79227EB30AFFA88B88E63DE278AC541272B1E97FAF5D3D83BBF15912916888452DCEBCDFB3EA0A392205A214512C4501CB92852A4EB911694BD337FFBF519A0BAD37792CD6022593D1B2B9A22A7F679A6767ADFD15A13A0899627B6DE71A488C1100C7D38D3321391CE72D42FC8A960A818971E44099A7DAF0D27D52C0383D9D01C283B48282871418F9D5AD287E210EEA5A08A67A152AEBAE9BBBBB473743298DFC81C871876DB7C426EB2B2CBE10DE4D4581CCC339C84BE7D04163D117D69B6A374EEDA9D69B95EDCEE9373F0E7614711311989CD86ACB9AC0C4F2F69E694ED95EB49DE28BCE84D666981D2B7D1314134A42BBAFF874802E019E79EF265D020103";
		System.out.println("publickey:" + publicKeyPlainTextEx);

		RSAPublicKeyCoder coder = new RSAPublicKeyCoder();

		// Hex.decode turns the string's ASCII bytes into the raw DER input. Output is printed only
		// if decoding succeeds, and each field only if it was found.
		if (coder.derDecode(Hex.decode(publicKeyPlainTextEx.getBytes()))) {
			if (coder.getModulus() != null) {
				System.out.println("modulus:"
						+ new String(Hex.encode(coder.getModulus())));
			}

			if (coder.getExponent() != null) {
				System.out.println("exponent:"
						+ new String(Hex.encode(coder.getExponent())));
			}
		}
		String publicKeyPlainTextModulus = "00df79227eb30affa88b88e63de278ac541272b1e97faf5d3d83bbf15912916888452dcebcdfb3ea0a392205a214512c4501cb92852a4eb911694bd337ffbf519a0bad37792cd6022593d1b2b9a22a7f679a6767adfd15a13a0899627b6de71a488c1100c7d38d3321391ce72d42fc8a960a818971e44099a7daf0d27d52c0383d9d01c283b48282871418f9d5ad287e210eea5a08a67a152aebae9bbbbb473743298dfc81c871876db7c426eb2b2cbe10de4d4581ccc339c84be7d04163d117d69b6a374eeda9d69b95edcee9373f0e7614711311989cd86acb9ac0c4f2f69e694ed95eb49de28bce84d666981d2b7d1314134a42bbaff874802e019e79ef265d";
		String publicKeyPlainTextExponent = "03";

		// The same hex decoding turns both strings into the modulus and exponent bytes, which go
		// straight to DER encoding.
		byte derbytes[] = coder.derEncode(Hex.decode(publicKeyPlainTextModulus
				.getBytes()), Hex.decode(publicKeyPlainTextExponent.getBytes()));
		if (null != derbytes) {
			System.out.println("DER PUBLIC KEY:"
					+ new String(Hex.encode(derbytes)));
		}
	}

}
