/*
 * Writes a byte array to a file and reads a whole file back as bytes; the certificate tools use
 * both for keys, passwords, requests and stores.
 */
package com.lanvelix.baselib.crypto.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * @Description: 文件工具。
 */
public class FileUtil {
    /**
     * Creates or truncates the file and writes every byte. An error while closing is ignored, but
     * an error while opening or writing propagates.
     */
    public static void save2file(byte[] data, String file) throws Exception {
        FileOutputStream fos = null;
        
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
        } finally {
        	try {
        		if (fos != null)
        			fos.close();
        	} catch (Exception e) {
        		
        	}
        }
    }
    
    public static byte[] read4file(String file) throws Exception {
    	FileInputStream fis = null;
    	ByteArrayOutputStream bos = null;
    	
    	try {
    		fis = new FileInputStream(file);
    		bos = new ByteArrayOutputStream();
    		
    		byte[] buf = new byte[128];
    		int br = -1;
    		
    		// read returns -1 at end of file and, with a 128-byte buffer, never 0 here, so the
    		// loop runs to the end.
    		while ((br = fis.read(buf)) > 0)
    			bos.write(buf, 0, br);
    	} finally {
        	try {
        		if (fis != null)
        			fis.close();
        		if (bos != null)
        			bos.close();
        	} catch (Exception e) {
        		
        	}
    	}
    	
    	return bos.toByteArray();
    }
}
