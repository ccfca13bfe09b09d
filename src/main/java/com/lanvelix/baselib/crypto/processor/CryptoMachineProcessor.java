/*
 * Combines two hex key components by XOR and encrypts the result under the fixed DES key in
 * mediakey. It also undoes a two-level DES wrapping to extract a length-prefixed key value.
 */
package com.lanvelix.baselib.crypto.processor;

import com.lanvelix.baselib.crypto.algorithm.DESDecrypt;
import com.lanvelix.baselib.crypto.algorithm.DESEncrypt;
import com.lanvelix.baselib.crypto.util.HexUtil;

public class CryptoMachineProcessor {
    String mediakey = "E28A33F365B86F84";
    
    /**
     * 密钥分量合成
     * 
     * @param component1 密钥分量1
     * @param component2 密钥分量2
     */
    public String merge(String component1,String component2) throws Exception{
        byte[] buf1 = HexUtil.hex2binary(component1);
        byte[] buf2 = HexUtil.hex2binary(component2);
        
        byte[] buf = new byte[buf1.length];
        
        // The loop runs over component1's length: a shorter component2 throws
        // ArrayIndexOutOfBoundsException, and extra bytes in a longer one are ignored. For
        // example, 0F XOR F0 gives FF.
        for(int i=0; i<buf.length; i++) {
            buf[i] = (byte)(buf1[i]^buf2[i]);
        }
                
        return DESEncrypt.doEncrypt(HexUtil.binary2hex(buf), mediakey);
    }
    
    public String decrypt(String keySchemaVal,String key) throws Exception{
        
        // The key argument is decrypted under mediakey first, and that result becomes the DES key
        // for keySchemaVal.
        String keyVal = DESDecrypt.doDecrypt(keySchemaVal, DESDecrypt.doDecrypt(key, mediakey));
         
        // 密钥长度
        int len =  "0123456789abcdef".indexOf(keyVal.substring(1,2)) ;
        
        return keyVal.substring(2, len+2);
    }
}
