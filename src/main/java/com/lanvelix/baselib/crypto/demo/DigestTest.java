/*
 * Hashes a password joined with a fresh 14-byte random salt using MD5 and prints the password,
 * salt, joined bytes, digest and elapsed time.
 */
package com.lanvelix.baselib.crypto.demo;

import com.lanvelix.baselib.crypto.util.CryptUtil;
import com.lanvelix.baselib.crypto.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

/**
 * <p>模块名称: 加密解密库</p>
 * <p>功能说明: 单向散列算法测试实例</p>
 */
public class DigestTest {
	
	public static void main(String[] args) throws Exception{
		final byte[] pwd = "dsfw32342342".getBytes();
		byte[] salt = new byte[14];
		SecureRandom saltGen = SecureRandom.getInstance("SHA1PRNG");
		// The salt is new each run, so the printed hash changes from run to run even though the
		// password is fixed.
		saltGen.nextBytes(salt);
		ByteArrayOutputStream p2s = null;
		try{
			long startTime = System.currentTimeMillis();
			p2s = new ByteArrayOutputStream();
			p2s.write(pwd);
			// Password bytes come first, then salt: 12 + 14 = 26 bytes go into the digest, which
			// for MD5 is 16 bytes.
			p2s.write(salt);
			byte[] hash = CryptUtil.digest(p2s.toByteArray(),"MD5");
			long endTime = System.currentTimeMillis();
			System.out.println("password:" + new String(pwd));
			System.out.println("salt:" + HexUtil.binary2hex(salt));
			System.out.println("password+salt:" + HexUtil.binary2hex(p2s.toByteArray()));
			System.out.println("hash result:" + HexUtil.binary2hex(hash));
			System.out.println("expended time:"+(endTime - startTime));
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(p2s != null)
				try{
					p2s.close();
				}catch(final Exception ex){
					//Do nothing here
				}
		}
	}
}
