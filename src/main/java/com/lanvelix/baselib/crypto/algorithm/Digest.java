/*
 * Computes message digests over byte arrays or input streams: SM3 is done by an SM3Digest, and
 * every other algorithm name is handed to MessageDigest.getInstance. The named helpers only pass a
 * lower-case algorithm name to digest(byte[], String) or digest(InputStream, String), which
 * validate inputs, pick the engine and wrap any failure in DigestException. hashWithSalt bounds
 * and concatenates a message and a salt before delegating to the array path.
 */
package com.lanvelix.baselib.crypto.algorithm;

import cfca.sadk.org.bouncycastle.crypto.digests.SM3Digest;

import com.lanvelix.baselib.crypto.exception.DigestException;

import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 杂凑算法工具类
 * 
 */
public class Digest {
	/**
	 * Matched with equalsIgnoreCase, so "SM3" also selects the SM3 branch. The other three names
	 * reach MessageDigest, whose algorithm lookup ignores case.
	 */
	static final String ALGORITHM_SM3 = "sm3";
    
    static final String ALGORITHM_SHA256 = "sha-256";
	
	static final String ALGORITHM_SHA1 = "sha1";
	
	static final String ALGORITHM_MD5 = "md5";
    
    /**
     * 计算SM3杂凑值
     * 
     * @param message 计算杂凑值消息字节数组。
     * @return        杂众值。
     * 
     * @throws DigestException
     *             计算过程中发生的异常
     */
    public static byte[] sm3(byte[] message) throws DigestException {
    	return Digest.digest(message, Digest.ALGORITHM_SM3);
    }
    
    public static byte[] sm3(InputStream is) throws DigestException {
    	return Digest.digest(is, Digest.ALGORITHM_SM3);
    }
    
    /**
     * 计算SHA-256杂凑值
     * 
     * @param message 计算杂凑值消息字节数组。
     * @return        杂众值。
     * 
     * @throws DigestException
     *             计算过程中发生的异常
     */
    public static byte[] sha256(byte[] message) throws DigestException {
    	return Digest.digest(message, Digest.ALGORITHM_SHA256);
    }
    
    public static byte[] sha256(InputStream is) throws DigestException {
    	return Digest.digest(is, Digest.ALGORITHM_SHA256);
    }

    /**
     * 计算SHA-1杂凑值
     * <p>
     * 此摘要算法不安全, 应该避免使用, 请使用 sm3, sha256
     * @param message 计算杂凑值消息字节数组。
     * @return        杂众值。
     * 
     * @throws DigestException
     *             计算过程中发生的异常
     */
    public static byte[] sha1(byte[] message) throws DigestException {
    	return Digest.digest(message, Digest.ALGORITHM_SHA1);
    }
    
    /**
     * 计算SHA-1杂凑值
     * <p>
     * 此摘要算法不安全, 应该避免使用, 请使用 sm3, sha256
     * @param is 计算杂凑值请求数据输入流。
     * @return   SHA-1杂凑值。
     * 
     * @throws DigestException
     *             计算过程中发生的异常
     */
	public static byte[] sha1(InputStream is) throws DigestException {
		return Digest.digest(is, Digest.ALGORITHM_SHA1);
	}

	/**
	 * 计算MD5杂凑值
	 * <p>
	 * 此摘要算法不安全, 应该避免使用, 请使用 sm3, sha256
	 * @param message 计算杂凑值消息字节数组。
	 * @return        杂众值。
	 * 
	 * @throws DigestException
	 *             计算过程中发生的异常
	 */
	public static byte[] md5(byte[] message) throws DigestException {
		return Digest.digest(message, Digest.ALGORITHM_MD5);
	}

	/**
	 * 计算MD5杂凑值
	 * <p>
	 * 此摘要算法不安全, 应该避免使用, 请使用 sm3, sha256
	 * @param is 计算杂凑值请求数据输入流。
	 * @return   MD5杂凑值。
	 * 
	 * @throws DigestException
	 *             计算过程中发生的异常
	 */
	public static byte[] md5(InputStream is) throws DigestException {
		return Digest.digest(is, Digest.ALGORITHM_MD5);
	}
    
    public static byte[] digest(byte[] message, String alg) throws DigestException {
    	if (message == null) {
    		throw new DigestException("计算消息摘要失败：消息字节数组入参为NULL");
    	}
    	// Rejects null and the empty string. An unknown name still passes here, fails at
    	// MessageDigest.getInstance and arrives as DigestException.
    	if (alg == null || "".equalsIgnoreCase(alg)) {
    		throw new DigestException("计算消息摘要失败：消息算法入参为NULL或者为空");
    	}
    	
    	try {
    		if (Digest.ALGORITHM_SM3.equalsIgnoreCase(alg)) {
    			//如果是国密sm3
            	byte[] resBuf = new byte[32];
                // SM3 yields 32 bytes, exactly the size of resBuf, which doFinal fills from offset
                // 0.
                SM3Digest sm3 = new SM3Digest();
                sm3.update(message, 0, message.length);
                sm3.doFinal(resBuf, 0);     
                return resBuf;
            } else {
            	// Each call gets a new MessageDigest, so no state carries over between calls.
            	MessageDigest messageDigest = MessageDigest.getInstance(alg);
            	messageDigest.update(message);
            
            	return messageDigest.digest();
            }
    		
        } catch (Exception e) {
        	throw new DigestException("计算消息摘要失败，摘要算法：" + alg, e);
        }
    }
    
    public static byte[] digest(InputStream is, String alg) throws DigestException {
    	if (is == null) {
    		throw new DigestException("计算消息摘要失败：输入流入参为NULL");
    	}
    	if (alg == null || "".equalsIgnoreCase(alg)) {
    		throw new DigestException("计算消息摘要失败：消息算法入参为NULL或者为空");
    	}
    	
    	try {
    		if (Digest.ALGORITHM_SM3.equalsIgnoreCase(alg)) {
    			byte[] resBuf = new byte[32];
                byte[] buf = new byte[4096];
                
                SM3Digest sm3 = new SM3Digest();
                while (true) {
                	buf = new byte[4096];
            		// read may return fewer than 4096 bytes, so only the first num bytes are fed
            		// to the digest; -1 marks the end of the stream.
            		int num = is.read(buf);
            		if (num == -1) {
            			break;
            		}
            		sm3.update(buf, 0, num);
            	}
                sm3.doFinal(resBuf, 0);     
                return resBuf;
    		}
    			
    		// Reached only for non-SM3 names, because the SM3 branch returns.
    		MessageDigest messageDigest = MessageDigest.getInstance(alg);
        	
        	byte[] buf = new byte[4096];
        	int num;
        	while ((num = is.read(buf)) != -1) {
        		messageDigest.update(buf, 0, num);
        	}
        	
        	// The stream is read to its end but not closed, so the caller keeps ownership of it.
        	return messageDigest.digest();
        } catch (Exception e) {
        	throw new DigestException("计算消息摘要失败，摘要算法：" + alg, e);
        }
    }
    
    public static byte[] hashWithSalt(byte[] message, byte[] saltData, String digestAlg) throws DigestException {
    	// Bounds: message up to 4096 bytes and salt up to 1024 bytes, and either may be empty. A
    	// null or longer array is rejected before hashing.
    	if (message == null || message.length > 4096) {
    		throw new DigestException("计算消息摘要失败：消息数组入参为NULL或超长");
    	}
    	if (saltData == null || saltData.length > 1024) {
    		throw new DigestException("计算消息摘要失败：盐值数组入参为NULL或超长");
    	}

    	// Hashes the message followed by the salt: a 10-byte message and a 4-byte salt give a
    	// 14-byte array with the salt at offsets 10 to 13. Swapping the order changes the digest.
    	byte[] total = new byte[message.length + saltData.length];
    	System.arraycopy(message, 0, total, 0, message.length);
    	System.arraycopy(saltData, 0, total, message.length, saltData.length);

    	// digestAlg is checked and resolved by digest, so a null or unknown name fails there.
    	return Digest.digest(total, digestAlg);
    }
    
}
